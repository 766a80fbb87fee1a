/*
 * Holds one fetched row together with the index of the retriever that produced it.
 */
package com.daldalix.database.sql;

import java.io.Serializable;

public class UnionKey implements Serializable {
  int retrieverIndex;
  Object value;
  public String toString(){
    return "Retriever position [ "+retrieverIndex+" ] "+" value is "+value;
  }
}
