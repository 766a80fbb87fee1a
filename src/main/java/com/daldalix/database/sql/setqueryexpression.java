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
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.tablecache.MemoryTableRetriever;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * left UNION / EXCEPT / INTERSECT [ALL] right: two queries combined by a set operator.
 */
public class setqueryexpression implements StatementExecuter, queryexpression {

  public queryexpression left;

  public SRESERVEDWORD1206543922 operator;

  public SRESERVEDWORD1206543922 all;

  public queryexpression right;

  /**
   * The ORDER BY read with the last query, which orders the whole result.
   */
  private orderbyclause orderBy;

  public Object clone() throws CloneNotSupportedException {
    setqueryexpression copy = new setqueryexpression();
    copy.left = (queryexpression) NodeBuilder.clone(left);
    copy.operator = (SRESERVEDWORD1206543922) NodeBuilder.clone(operator);
    copy.all = (SRESERVEDWORD1206543922) NodeBuilder.clone(all);
    copy.right = (queryexpression) NodeBuilder.clone(right);
    copy.orderBy = (orderbyclause) NodeBuilder.clone(orderBy);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {left, operator, all, right, orderBy});
  }

  /**
   * The rows of both queries: all (UNION ALL), without duplicates (UNION), or those of the left
   * also in the right, once each (INTERSECT) or as often as in both (INTERSECT ALL), sorted by
   * ORDER BY when there is one. EXCEPT is not supported (DSE22).
   */
  public Object run(Object object) throws DException {
    // The parameters of both queries take their places in the values given, in text order.
    if (object instanceof _RunTimeVariables && !((_RunTimeVariables) object).isPositionSet()) {
      ((_RunTimeVariables) object).setPosition(getParameters(null));
    }
    syntaxChecking(object);
    String kind = (String) operator.run(null);
    if (kind.equalsIgnoreCase("EXCEPT")) {
      throw new DException("DSE22", new Object[] {kind});
    }
    _TableRetriever[] retrievers = new _TableRetriever[] {branch(left, object),
        branch(right, object)};
    Comparator comparator = new RowComparator(new _RecordReader[] {
        retrievers[0].getRecordReader(), retrievers[1].getRecordReader()});
    _TableRetriever result;
    if (kind.equalsIgnoreCase("UNION")) {
      result = all == null ? (_TableRetriever) new RetrieverUnion(retrievers, comparator)
          : new UnionAll(retrievers);
    } else {
      result = all == null ? (_TableRetriever) new TableMergeIntersect(retrievers, comparator)
          : new TableMergeIntersectAll(retrievers, comparator);
    }
    return orderBy == null ? result : sort(result, retrievers);
  }

  /**
   * The retriever of a query. The keys of one that leaves rows out as it fetches (DISTINCT, UNION,
   * INTERSECT) give all the rows it reads, so the rows it fetches are kept instead.
   */
  private static _TableRetriever branch(queryexpression query, Object object) throws DException {
    _TableRetriever retriever = (_TableRetriever) query.run(object);
    return retriever instanceof RetrieverUnion || retriever instanceof TableMergeIntersect
        ? rows(retriever, null, retriever.getOrder()) : retriever;
  }

  /**
   * The rows the retriever fetches, kept in memory in that order or sorted by the comparator,
   * under keys in that order, which is the order given.
   */
  private static _TableRetriever rows(_TableRetriever retriever, Comparator comparator,
                                      final _Order order) throws DException {
    ArrayList rows = new ArrayList();
    Navigator navigator = retriever.getNavigator();
    for (boolean more = navigator.top(); more; more = navigator.next()) {
      rows.add(navigator.getObject());
    }
    if (comparator != null) {
      Collections.sort(rows, comparator);
    }
    MemoryTableRetriever memory = new MemoryTableRetriever(retriever.getRecordReader(),
        retriever.getColumnCharacteristics()) {
      public _Order getOrder() {
        return order;
      }
    };
    for (int i = 0; i < rows.size(); i++) {
      memory.insert(rows.get(i));
    }
    return memory;
  }

  /**
   * The rows of the result in the order of ORDER BY, whose items name columns of the result by
   * number or name (DSE508 for another), rows alike in those columns in the result's order.
   */
  private _TableRetriever sort(_TableRetriever result, _TableRetriever[] retrievers)
      throws DException {
    sortspecification[] sorts = orderBy.sortSpecifications;
    _ColumnCharacteristics characteristics = result.getColumnCharacteristics();
    int[] columns = new int[sorts.length];
    boolean[] ascending = new boolean[sorts.length];
    for (int i = 0; i < sorts.length; i++) {
      valueexpression item = sorts[i]._valueexpression1;
      Object number = item instanceof literal ? item.run(null) : null;
      columns[i] = number instanceof Integer ? ((Integer) number).intValue() - 1
          : item instanceof columnreference
          ? characteristics.getColumnIndex(item.getColumnDetails()[0].getColumn()) : -1;
      if (columns[i] < 0 || columns[i] >= characteristics.getColumnCount()) {
        throw new DException("DSE508", new Object[] {item});
      }
      ascending[i] = sorts[i]._Optorderingspecification0 == null
          || !"DESC".equalsIgnoreCase((String) sorts[i]._Optorderingspecification0.run(null));
    }
    _RecordReader reader = result.getRecordReader();
    ((RecordReaderUnion) reader).setSortColumns(columns);
    _Order[] orders = new _Order[] {new UnionAll.UnionOrder(new _Order[] {
        retrievers[0].getOrder(), retrievers[1].getOrder()}, ascending)};
    _TableRetriever sorted = rows(result, new PlaceComparator(reader, orders[0].getComparator()),
        orders[0]);
    return new RetrieverUnion(new _TableRetriever[] {sorted}, new PlaceComparator(
        new RecordReaderUnion(new _RecordReader[] {reader}, characteristics, orders),
        new UnionAll.UnionOrder(orders)));
  }

  /**
   * Compares rows by their places (RecordReaderUnion.PLACE) in an order, where no two rows are
   * alike.
   */
  static class PlaceComparator implements Comparator, Serializable {

    private _RecordReader reader;

    private Comparator order;

    PlaceComparator(_RecordReader reader, Comparator order) {
      this.reader = reader;
      this.order = order;
    }

    public int compare(Object o1, Object o2) {
      try {
        return order.compare(new Object[] {reader.getInternalObject(RecordReaderUnion.PLACE, o1)},
            new Object[] {reader.getInternalObject(RecordReaderUnion.PLACE, o2)});
      }
      catch (DException ex) {
        throw new DRuntimeException(ex.getDseCode(), ex.getParameters());
      }
    }
  }

  /**
   * The last query of the expression, which the parser gives the ORDER BY of the whole.
   */
  private queryspecification lastQuery() {
    queryexpression query = right;
    while (query instanceof setqueryexpression) {
      query = ((setqueryexpression) query).right;
    }
    return query instanceof queryspecification ? (queryspecification) query : null;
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
   * Takes the ORDER BY of the last query for the whole, then checks both queries; they must show
   * as many columns (DSE214), each comparable with the one in its place, as a comparison decides
   * (DSE363).
   */
  public void syntaxChecking(Object object) throws DException {
    queryspecification last = lastQuery();
    if (last != null && last._tableexpression0._Optorderbyclause0 != null) {
      orderBy = last._tableexpression0._Optorderbyclause0;
      last._tableexpression0._Optorderbyclause0 = null;
    }
    left.syntaxChecking(object);
    right.syntaxChecking(object);
    ArrayList first = displayed(left.getProperties());
    ArrayList second = displayed(right.getProperties());
    if (first.size() != second.size()) {
      throw new DException("DSE214", null);
    }
    for (int i = 0; i < first.size(); i++) {
      Properties one = (Properties) first.get(i);
      Properties other = (Properties) second.get(i);
      if (!comparisonpredicate.isComparable(one.getType().intValue(), other.getType().intValue())) {
        throw new DException("DSE363", new Object[] {one.getColumnName(), other.getColumnName()});
      }
    }
  }

  /**
   * The columns a query shows (TOP adds one it does not).
   */
  private static ArrayList displayed(Properties[] properties) throws DException {
    ArrayList list = new ArrayList();
    for (int i = 0; i < properties.length; i++) {
      if (!properties[i].isNotToDisplay()) {
        list.add(properties[i]);
      }
    }
    return list;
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
