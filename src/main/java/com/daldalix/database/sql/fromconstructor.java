package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._SingleTableRetrievalSystem;

import java.util.ArrayList;

/**
 * [(columns)] VALUES rows of an INSERT. run, given the SyntaxChecking of the statement, returns
 * the column names (null when none are written) and the rows of values.
 */
public class fromconstructor implements StatementExecuter, insertcolumnsandsource {

  public columnnamelist columns;

  public rowvalueconstructor[] rows;

  public Object clone() throws CloneNotSupportedException {
    fromconstructor copy = new fromconstructor();
    copy.columns = columns;
    copy.rows = (rowvalueconstructor[]) NodeBuilder.clone(rows);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {columns == null ? null : "(" + columns + ")",
        "VALUES", rows});
  }

  public Object run(Object object) throws DException {
    Object variables = ((SyntaxChecking) object).getSelectRunnable();
    Object[] values = new Object[rows.length];
    for (int i = 0; i < rows.length; i++) {
      Object[] row = new Object[rows[i].values.length];
      for (int j = 0; j < row.length; j++) {
        row[j] = rows[i].values[j].run(variables);
      }
      values[i] = row;
    }
    return new Object[] {columns == null ? null : columns.run(null), values};
  }

  /**
   * The values are written in the statement: a name among them reads no column (DSE508), unless
   * it reads the row of the trigger the statement runs for (OLD, NEW or their aliases).
   */
  public void syntaxChecking(Object object) throws DException {
    for (int i = 0; i < rows.length; i++) {
      SetColumnProperties.setTableNamesAndDatatypesOfAllColumns(
          (_SingleTableRetrievalSystem) object, rows[i].getColumnDetails(), new TableDetails[0],
          null);
    }
  }

  public Object[] getParameters(Object object) throws DException {
    Object[] parameters = null;
    for (int i = 0; i < rows.length; i++) {
      parameters = NodeBuilder.join(parameters, rows[i].getParameters(object));
    }
    return parameters;
  }

  /**
   * One entry for each value; a parameter marker is named after its column, or has no name when
   * no columns are written.
   */
  public ParameterInfo[] getParameterInfo() throws DException {
    String[] names = columns == null ? null : (String[]) columns.run(null);
    ArrayList info = new ArrayList();
    for (int i = 0; i < rows.length; i++) {
      for (int j = 0; j < rows[i].values.length; j++) {
        ParameterInfo[] value = rows[i].values[j].getParameterInfo();
        for (int k = 0; k < value.length; k++) {
          if (value[k].getQuestionMark()) {
            value[k].setName(names == null || j >= names.length ? null : names[j]);
          }
          info.add(value[k]);
        }
      }
    }
    return (ParameterInfo[]) info.toArray(new ParameterInfo[0]);
  }
}
