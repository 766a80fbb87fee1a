package com.daldalix.database.sql;

import java.io.Serializable;

/**
 * The value of a boolean literal, TRUE or FALSE, with the word it is written as.
 */
public class TRUEFALSE implements Serializable {

  public SRESERVEDWORD1206543922 _SRESERVEDWORD12065439220;

  public boolean booleanValue() {
    return "TRUE".equalsIgnoreCase(_SRESERVEDWORD12065439220.value);
  }

  public String toString() {
    return _SRESERVEDWORD12065439220.value;
  }
}
