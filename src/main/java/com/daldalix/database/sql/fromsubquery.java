/*
 * Supplies the rows an INSERT takes from a query. run executes the query with the select runnable
 * of the statement's SyntaxChecking, fetches all rows, and turns each into its values through the
 * retriever's record reader. The written column list is returned alongside the values. Syntax
 * checking and parameters are handed straight to the query.
 */
package com.daldalix.database.sql;

import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * [(columns)] query: the rows an INSERT takes from a query.
 */
public class fromsubquery implements StatementExecuter, insertcolumnsandsource {

  public columnnamelist columns;

  public queryexpression _queryexpression0;

  public Object clone() throws CloneNotSupportedException {
    fromsubquery copy = new fromsubquery();
    copy.columns = (columnnamelist) NodeBuilder.clone(columns);
    copy._queryexpression0 = (queryexpression) NodeBuilder.clone(_queryexpression0);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {columns == null ? null : "(" + columns + ")", _queryexpression0});
  }

  /**
   * Given the SyntaxChecking of the statement: the column names (null when none are written) and
   * the values of the rows of the query.
   */
  public Object run(Object object) throws DException {
    _TableRetriever retriever = (_TableRetriever) _queryexpression0.run(
        ((SyntaxChecking) object).getSelectRunnable());
    Object[] rows = retriever.fetchAllRows(true);
    // A null from fetchAllRows counts as no rows, so the values array is then empty instead of the
    // loop failing.
    Object[] values = new Object[rows == null ? 0 : rows.length];
    _RecordReader reader = retriever.getRecordReader();
    for (int i = 0; i < values.length; i++) {
      values[i] = reader.getObject(rows[i]);
    }
    // The column names come first and are null when no list is written, the same shape
    // fromconstructor returns.
    return new Object[] {columns == null ? null : columns.run(null), values};
  }

  public void syntaxChecking(Object object) throws DException {
    _queryexpression0.syntaxChecking(object);
  }

  public Object[] getParameters(Object object) throws DException {
    return _queryexpression0.getParameters(object);
  }

  public ParameterInfo[] getParameterInfo() throws DException {
    ParameterInfo[] info = _queryexpression0.getParameterInfo();
    // A query without parameter information yields an empty array, so callers never receive null.
    return info == null ? new ParameterInfo[0] : info;
  }
}
