package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.resource.DRuntimeException;
import com.daldalix.database.serversystem._SingleTableRetrievalSystem;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.SelectRunnable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * left UNION / EXCEPT / INTERSECT [ALL] right: two queries combined by a set operator.
 */
public class setqueryexpression implements StatementExecuter, queryexpression {

  public queryexpression left;

  public SRESERVEDWORD1206543922 operator;

  public SRESERVEDWORD1206543922 all;

  public queryexpression right;

  public Object clone() throws CloneNotSupportedException {
    setqueryexpression copy = new setqueryexpression();
    copy.left = (queryexpression) NodeBuilder.clone(left);
    copy.operator = (SRESERVEDWORD1206543922) NodeBuilder.clone(operator);
    copy.all = (SRESERVEDWORD1206543922) NodeBuilder.clone(all);
    copy.right = (queryexpression) NodeBuilder.clone(right);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {left, operator, all, right});
  }

  /**
   * The rows of both queries: all (UNION ALL), without duplicates (UNION), or those of the left
   * also in the right, once each (INTERSECT) or as often as in both (INTERSECT ALL). EXCEPT is not
   * supported (DSE22).
   */
  public Object run(Object object) throws DException {
    String kind = (String) operator.run(null);
    if (kind.equalsIgnoreCase("EXCEPT")) {
      throw new DException("DSE22", new Object[] {kind});
    }
    _TableRetriever[] retrievers = new _TableRetriever[] {(_TableRetriever) left.run(object),
        (_TableRetriever) right.run(object)};
    Comparator comparator = new RowComparator(new _RecordReader[] {
        retrievers[0].getRecordReader(), retrievers[1].getRecordReader()});
    if (kind.equalsIgnoreCase("UNION")) {
      return all == null ? (Object) new RetrieverUnion(retrievers, comparator)
          : new UnionAll(retrievers);
    }
    return all == null ? (Object) new TableMergeIntersect(retrievers, comparator)
        : new TableMergeIntersectAll(retrievers, comparator);
  }

  /**
   * Compares UnionKeys by the values of their rows, each read through the reader of its query.
   */
  static class RowComparator implements Comparator, Serializable {

    private _RecordReader[] readers;

    RowComparator(_RecordReader[] readers) {
      this.readers = readers;
    }

    public int compare(Object o1, Object o2) {
      UnionKey key1 = (UnionKey) o1;
      UnionKey key2 = (UnionKey) o2;
      try {
        return Check.getObject(readers[key1.retrieverIndex].getObject(key1.value),
                               readers[key2.retrieverIndex].getObject(key2.value));
      }
      catch (DException ex) {
        throw new DRuntimeException(ex.getDseCode(), ex.getParameters());
      }
    }
  }

  /**
   * The columns of the left query name those of the result.
   */
  public Properties[] getProperties() throws DException {
    return left.getProperties();
  }

  public void getTablesIncluded(ArrayList tables) throws DException {
    left.getTablesIncluded(tables);
    right.getTablesIncluded(tables);
  }

  public void getColumnsIncluded(ArrayList columns) throws DException {
    left.getColumnsIncluded(columns);
    right.getColumnsIncluded(columns);
  }

  /**
   * Checks both queries; they must give as many columns (DSE214).
   */
  public void syntaxChecking(Object object) throws DException {
    left.syntaxChecking(object);
    right.syntaxChecking(object);
    if (left.getProperties().length != right.getProperties().length) {
      throw new DException("DSE214", null);
    }
  }

  public Object[] getParameters(Object object) throws DException {
    return NodeBuilder.join(left.getParameters(object), right.getParameters(object));
  }

  public ParameterInfo[] getParameterInfo() throws DException {
    ParameterInfo[] leftInfo = left.getParameterInfo();
    ParameterInfo[] rightInfo = right.getParameterInfo();
    return leftInfo == null ? rightInfo : rightInfo == null ? leftInfo
        : (ParameterInfo[]) NodeBuilder.join(leftInfo, rightInfo);
  }

  /**
   * Read from the retriever the query makes, with no row fetched.
   */
  public _ColumnCharacteristics getColumnCharacteristics(_SingleTableRetrievalSystem system)
      throws DException {
    return ((_TableRetriever) run(new SelectRunnable(new RunTimeVariables(), system, null)))
        .getColumnCharacteristics();
  }
}
