/*
 * A leaf executer holding a string literal: run ignores its argument and returns the stored value,
 * and toString gives that value trimmed.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * <p>Description: Inherits StatementExecuter interface and it is our leaf execuer class.</p>
 */

public class StringLiteralExecuterE implements StatementExecuter {

  public String value;

  public StringLiteralExecuterE() {
  }

  public String toString(){
    StringBuffer sb=new StringBuffer();
    // value must be set first, or this throws NullPointerException.
    sb.append(value.toString());

    return sb.toString().trim();
  }

  public Object run (Object object) throws DException {
    return value;
  }


	/**
	 * Unlike the executers that return themselves, this clone builds a new instance. The copy
	 * shares the String, but since a String cannot change, setting value on one leaves the other
	 * as it was.
	 */
	public Object clone() throws CloneNotSupportedException {
		StringLiteralExecuterE copy = new StringLiteralExecuterE();
		copy.value = value;
		return copy;
	}
}
