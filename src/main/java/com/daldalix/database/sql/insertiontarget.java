/*
 * Holds the target table of an INSERT; run ignores its argument and returns the name from the
 * table's details, and clone deep-copies the tablename node.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

public class insertiontarget implements StatementExecuter{
  public tablename tableName;
  public Object clone()throws CloneNotSupportedException {
    tablename cloneTableName = (tablename)tableName.clone();
    insertiontarget copy = new insertiontarget();
    copy.tableName = cloneTableName;
    return copy;
  }

  /**
   * trim drops the leading spaces, leaving only the table name's text.
   */
  public String toString(){
    StringBuffer sb = new StringBuffer();
    sb.append("  ");
    sb.append(tableName.toString());
    return sb.toString().trim();
  }

  public Object run(Object myObj) throws DException{
    return (tableName.getTableDetails()).getNameOfTable();
  }

}
