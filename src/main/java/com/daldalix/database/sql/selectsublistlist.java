/*
 * Stands for the comma-separated items of a select list and answers each question about the list
 * by asking every item in turn. The answers are concatenated with NodeBuilder.join, so results
 * keep the items' order. Column details and properties start from the first item. Parameters and
 * parameter info start from null, so they come out null when no item has any.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * The items of a select list, separated by commas.
 */
public class selectsublistlist implements StatementExecuter, selectlist {

  public selectsublist[] selectSublists;

  public Object clone() throws CloneNotSupportedException {
    selectsublistlist copy = new selectsublistlist();
    copy.selectSublists = (selectsublist[]) NodeBuilder.clone(selectSublists);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {selectSublists});
  }

  public Object run(Object object) throws DException {
    throw new UnsupportedOperationException("Method run() not yet implemented.");
  }

  /**
   * The columns every item uses, in order.
   */
  public ColumnDetails[] getColumnDetails() throws DException {
    // Indexing the first item means the list must hold at least one item.
    ColumnDetails[] columns = selectSublists[0].getColumnDetails();
    for (int i = 1; i < selectSublists.length; i++) {
      columns = (ColumnDetails[]) NodeBuilder.join(columns, selectSublists[i].getColumnDetails());
    }
    return columns;
  }

  public Properties[] getProperties() throws DException {
    Properties[] properties = selectSublists[0].getProperties();
    for (int i = 1; i < selectSublists.length; i++) {
      properties = (Properties[]) NodeBuilder.join(properties, selectSublists[i].getProperties());
    }
    return properties;
  }

  public void getColumnsIncluded(ArrayList columns) throws DException {
    for (int i = 0; i < selectSublists.length; i++) {
      selectSublists[i].getColumnsIncluded(columns);
    }
  }

  public void getTablesIncluded(ArrayList tables) throws DException {
    for (int i = 0; i < selectSublists.length; i++) {
      selectSublists[i].getTablesIncluded(tables);
    }
  }

  public Object[] getParameters(Object object) throws DException {
    Object[] parameters = null;
    for (int i = 0; i < selectSublists.length; i++) {
      // Joining in item order keeps the parameters in the order the items list them.
      parameters = NodeBuilder.join(parameters, selectSublists[i].getParameters(object));
    }
    return parameters;
  }

  public ParameterInfo[] getParameterInfo() throws DException {
    ParameterInfo[] info = null;
    for (int i = 0; i < selectSublists.length; i++) {
      info = (ParameterInfo[]) NodeBuilder.join(info, selectSublists[i].getParameterInfo());
    }
    return info;
  }
}
