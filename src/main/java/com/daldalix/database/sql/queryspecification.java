/*
 * Represents one SELECT query node. It checks the select list and table expression once, then
 * builds the chain of retrievers that yields the query's rows. syntaxChecking resolves the select
 * columns (with scalar functions flattened), the tables, including those borrowed from an
 * enclosing query through parent, the aggregate columns and the output properties, and it enforces
 * the group by and aggregate rules; a non-null columns array marks this work as done. run reuses
 * the retriever stored in the run-time variables, or has getSelectRetriever build one:
 * getRetrievers and its helpers fold join conditions into join retrievers, and temp index and
 * SelectOrder wrappers add group by and order by. The object field carries the run context; it is
 * cleared at the end of every check and set again before retrievers are built, and DISTINCT wraps
 * the result in a RetrieverUnion.
 */
package com.daldalix.database.sql;

import Debugger.D;

import com.daldalix.database.datadictionarysystem.Datatype;
import com.daldalix.database.general.SelectOrder;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._SelectRetriever;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.resource.DRuntimeException;
import com.daldalix.database.serversystem._SingleTableRetrievalSystem;
import com.daldalix.database.sqlinitiator.BooleanValueExpression;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.utility.TypeConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class queryspecification implements StatementExecuter, simpletable, TypeConstants, Datatypes {
  /**
   * Source of the tables, base retrievers, conditions, group by, order by and having data; many of
   * the methods below delegate to it or read from it.
   */
  public tableexpression _tableexpression0;
  /**
   * Gives the select columns, properties, parameters and parameter info. When it is a
   * selectsublistlist, its derived columns are checked against this node.
   */
  public selectlist _selectlist1;
  /**
   * Optional. When set, syntaxChecking appends a hidden rowNum property and run passes its fetch
   * size to the DISTINCT union.
   */
  public topfunction _Opttopfunction2;
  /**
   * Optional. run compares the string returned by its run with DISTINCT, ignoring case, to decide
   * whether to wrap the rows in a RetrieverUnion.
   */
  public setquantifier _Optsetquantifier3;
  /**
   * Required: clone and toString dereference it without a null check, and toString prints it
   * first.
   */
  public SRESERVEDWORD1206543922 _SRESERVEDWORD12065439224;
  /**
   * Select list columns after flattenScalarFunctions. Null until syntaxChecking succeeds; once
   * set, every later check returns at once.
   */
  private ColumnDetails[] columns;
  /**
   * Aggregate columns of the select list, order by and having, one per string form; filled by
   * getAllAggregateColumns during checking.
   */
  private ColumnDetails[] aggregateColumns;
  /**
   * Output column properties: the select list's, the table expression's hidden ones and, with a
   * top function, a trailing rowNum one. Its length is the column count.
   */
  private Properties[] properties;
  /**
   * Tables of this query's table expression followed by the parent tables its columns use;
   * getSequence and getTableNames index into this order.
   */
  public TableDetails[] tableDetails;
  /**
   * Enclosing query specification for a nested query, or null at top level. This node borrows its
   * table details and its object.
   */
  queryspecification parent;

  /**
   * Copies the syntax children deeply but shares with the clone the checked arrays, parent,
   * object, parameters and the very same parentTables list. A checked node therefore clones into a
   * checked node, and later additions to parentTables show in both. A DException from a child
   * clone becomes a CloneNotSupportedException.
   */
  public Object clone() throws CloneNotSupportedException {
    try {
      SRESERVEDWORD1206543922 sreservedword1206543922 = (SRESERVEDWORD1206543922) _SRESERVEDWORD12065439224.clone();
      setquantifier setquantifier = null;
      if (_Optsetquantifier3 != null) {
        setquantifier = (setquantifier) _Optsetquantifier3.clone();
      }
      selectlist selectlist = (selectlist) _selectlist1.clone();
      tableexpression tableexpression = (tableexpression) _tableexpression0.clone();
      queryspecification queryspecification = new queryspecification();
      queryspecification._SRESERVEDWORD12065439224 = sreservedword1206543922;
      if (_Optsetquantifier3 != null) {
        queryspecification._Optsetquantifier3 = setquantifier;
      }
      queryspecification._selectlist1 = selectlist;
      queryspecification._tableexpression0 = tableexpression;
      if (_Opttopfunction2 != null) {
        queryspecification._Opttopfunction2 = (topfunction) _Opttopfunction2.clone();
      }
      queryspecification.columns = this.columns;
      queryspecification.aggregateColumns = this.aggregateColumns;
      queryspecification.properties = this.properties;
      queryspecification.tableDetails = this.tableDetails;
      queryspecification.parent = this.parent;
      queryspecification.parentTables = this.parentTables;
      queryspecification.object = this.object;
      queryspecification.parameters = this.parameters;
      return queryspecification;
    }
    catch (DException ex) {
      throw new CloneNotSupportedException();
    }
  }

  /**
   * TableDetails of enclosing queries that this query's columns and aggregate arguments refer to,
   * as returned by SetColumnProperties; addParentTables appends them to tableDetails.
   */
  private ArrayList parentTables = new ArrayList(3);
  /**
   * Run context, cast both to _SingleTableRetrievalSystem and to _RunTimeVariables. Where a String
   * argument is received, the parent's context is used in its place.
   */
  public Object object;
  /**
   * variablecolumn copies of the parameters, rebuilt on each run from getParameters(null).
   */
  private variablecolumn[] parameters;
  public static boolean testing;
  public static boolean testing2;

  public queryspecification() throws DException {

  }

  /**
   * Puts two spaces before each part in the order keyword, quantifier, top, select list, table
   * expression. It skips the optional parts that are null and trims the leading spaces.
   */
  public String toString() {
    StringBuffer s = new StringBuffer();
    s.append("  ");
    s.append( (_SRESERVEDWORD12065439224).toString());
    if (_Optsetquantifier3 != null) {
      s.append("  ");
      s.append( (_Optsetquantifier3).toString());
    }
    if (_Opttopfunction2 != null) {
      s.append("  ");
      s.append( (_Opttopfunction2).toString());
    }
    s.append("  ");
    s.append( (_selectlist1).toString());
    s.append("  ");
    s.append( (_tableexpression0).toString());
    return s.toString().trim();
  }

  public void start() throws DException {
  }

  public void stop() throws DException {
  }

  private void markSystemSchemaQuery(Object parameters[]) {
    if (parameters == null || parameters.length != 3 ||
        parameters[0] == null ||
        parameters[1] == null ||
        parameters[2] == null ||
        ! (parameters[0] instanceof String) ||
        ! (parameters[1] instanceof String) ||
        ! (parameters[2] instanceof String) ||
        ! ( ( (
        String) parameters[0]).equalsIgnoreCase("system")) ||
        ! ( ( (String) parameters[1]).
           equalsIgnoreCase("Definition_schema")) ||
           ! ( ( (String) parameters[2]).
              equalsIgnoreCase("Schemata")))
      return;

    testing = true;
  }

  /**
   * Returns the retriever producing this query's rows for the given context. A String argument
   * makes the parent's context be used; any other argument must be _RunTimeVariables. A retriever
   * already mapped to this node in those variables is reused; otherwise getSelectRetriever builds
   * and maps one.
   */
  public Object run(Object object) throws DException {
    try {
      start();
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.run")) {
        D.push(this, new Object[] {
               "object", object});
      }
      try {
        // Parameter positions are set only once per run-time variables. A String context skips
        // this step, because it is swapped for the parent's context below.
        if (!(object instanceof String)) {
          _RunTimeVariables _variables = (_RunTimeVariables) object;
          if (!_variables.isPositionSet()) {
            _variables.setPosition(getParameters(null));
          }
        }
        // Each parameter must be a variablecolumn for the cast to succeed; a null result leaves
        // the previous array in place.
        Object parameters[] = getParameters(null);
        if (parameters != null) {
          int parameterLength = parameters.length;
          this.parameters = new variablecolumn[parameterLength];
          for (int i = 0; i < parameterLength; i++)
            this.parameters[i] = (variablecolumn) parameters[i];
        }

        // The parent's context must also be _RunTimeVariables, since it is cast below.
        if (object instanceof String)
          object = parent.object;
        this.object = object;
        _SelectRetriever _retriever = ( (_RunTimeVariables) object).
            getFromRetrieverMapping(this);
        _TableRetriever selectRetriever =
            _retriever == null
            ? getSelectRetriever(object)
            : (_TableRetriever) _retriever;
        // Only the quantifier DISTINCT, in any case, wraps the rows. With a top function the union
        // also gets its fetch size, since appendRowNumProperty leaves the fetch count unset when
        // DISTINCT is used.
        if (_Optsetquantifier3 != null
            &&
            ( (String) _Optsetquantifier3.run(object)).equalsIgnoreCase(
            SqlKeywords.DISTINCT)) {
          RetrieverUnion retrieverUnion;
          if (_Opttopfunction2 == null)
            retrieverUnion = new RetrieverUnion(new
                _TableRetriever[] {
                selectRetriever},
                new UnionKeyComparator(selectRetriever.getRecordReader()));
          else retrieverUnion = new RetrieverUnion(new
                _TableRetriever[] {
                selectRetriever},
                new UnionKeyComparator(selectRetriever.getRecordReader()),
                _Opttopfunction2.getFetchSize());
          return retrieverUnion;
        }

        stop();
        return selectRetriever;
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.run");
      }
    }
    catch (Throwable dse) {
      // sneakyThrow rethrows the caught Throwable itself, checked or not, so callers see the
      // original DException rather than a wrapper.
      throw sneakyThrow(dse);
    }
  }

  /**
   * Tables visible to this query: the parent chain's first, then this node's own, so the outermost
   * query's tables lead. For example, a parent with [A] and this node with [B, C] give [A, B, C].
   * A top-level node returns its own array itself, not a copy.
   */
  public TableDetails[] getTableDetails() throws DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.getTableDetails")) {
        D.push(this, new Object[] {
               null, null});
      }
      try {
        if (parent == null)
          return tableDetails;
        TableDetails[]
            td = parent.getTableDetails();
        TableDetails[]
            t = new TableDetails[td.length + tableDetails.length];
        System.arraycopy(td, 0, t, 0, td.length);
        System.arraycopy(tableDetails, 0, t, td.length, tableDetails.length);
        return t;
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.getTableDetails");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  /**
   * Joins the select list's parameters with the table expression's through NodeBuilder.join,
   * passing the select list's first. run uses the result both for the positions and for the
   * parameters field.
   */
  public Object[] getParameters(Object object) throws DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.getParameters")) {
        D.push(this, new Object[] {
               "object", object});
      }
      try {
        return NodeBuilder.join(_selectlist1.getParameters(object),
                                _tableexpression0.getParameters(object));
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.getParameters");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  /**
   * Returns a new array holding columns1 then columns2. With lengths 2 and 3 the result has 5
   * entries and columns2 starts at index 2. Neither argument may be null.
   */
  private ColumnDetails[] concatColumnDetails(ColumnDetails[] columns1,
      ColumnDetails[] columns2) {
    int columnCount1 = columns1.length;
    int columnCount2 = columns2.length;
    ColumnDetails[] clone = new
        ColumnDetails[columnCount1 + columnCount2];
    System.arraycopy(columns1, 0, clone, 0, columnCount1);
    System.arraycopy(columns2, 0, clone, columnCount1, columnCount2);
    return clone;
  }

  /**
   * Select columns, as flattened by syntaxChecking, followed by the table expression's columns;
   * columns must already be set.
   */
  public ColumnDetails[] getColumnDetails() throws DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.getColumnDetails")) {
        D.push(this, new Object[] {
               null, null});
      }
      try {
        return concatColumnDetails(columns,
                                   _tableexpression0.getColumnDetails());
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.getColumnDetails");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  public _BVE getWholeCondition() throws DException {
    return _tableexpression0.getWholeCondition();
  }

  public _Order getGroupByObject() throws DException {
    return _tableexpression0.getGroupByObject();
  }

  public _Order getOrderByObject() throws DException {
    return _tableexpression0.getOrderByObject();
  }

  private void checkNullArgs(Object object[]) throws DException {
    if (object == null)
      return;
  }

  /**
   * Keeps a context that is already set; otherwise a String means the parent's context. The checks
   * run only while columns is still null, so a call after a successful check only sets the
   * context.
   */
  public void syntaxChecking(Object object) throws DException {
    if (this.object == null) {
      if (object instanceof String)
        this.object = parent.object;
      else this.object = object;
    }
    if (columns == null)
      syntaxChecking();
  }

  /**
   * Links this node and its table expression to the parent and takes the parent's context before
   * checking. parent must not be null, as its object is read.
   */
  public void syntaxChecking(queryspecification parent) throws DException {
    if (D.pushCheck(
        "com.daldalix.database.sql.queryspecification.syntaxChecking")) {
      D.push(this, new Object[] {
             "parent", parent});
    }
    try {
      this.parent = parent;
      _tableexpression0.setParent(parent);
      object = parent.object;
      syntaxChecking();
    }
    finally {
      D.pop("com.daldalix.database.sql.queryspecification.syntaxChecking");
    }
  }

  /**
   * Builds, initialises and maps the retriever chain. The table expression's isRestrictionPossible
   * picks the strategy. A result of 0 joins the base retrievers with the final condition and may
   * reorder them instead of temp indexing. A result of 1 starts from restricted retrievers and the
   * condition left over. Any other value uses the whole condition. Each group by or order by stage
   * wraps the previous retriever in a new single-child SelectRetriever.
   */
  private
      _TableRetriever getSelectRetriever(Object object) throws DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.getSelectRetriever")) {
        D.push(this, new Object[] {
               null, null});
      }
      try {
        // syntaxChecking clears object in its finally block, so the context is set again right
        // after it; every helper below casts object.
        syntaxChecking();
        this.object = object;
        // Becomes true once a group by stage has wrapped the retriever. Later stages then pass
        // forGroup false, and in case 1 and the default case the order by stage gets no condition,
        // because the group by stage was given it.
        boolean isGroupByDone = false;
        SelectRetriever returningRetriever = null;
        _SelectRetriever _retr = null;
        HashMap hashMap = null;
        switch (_tableexpression0.isRestrictionPossible()) {
          case 0:
            /*
             No restricted retriever: the retrievers are built with the final
             condition, then temp index retrievers are added for group by and
             order by where needed.
             */
            returningRetriever = new SelectRetriever(this,
                getRetrievers(object),
                _tableexpression0.
                getFinalCondition(), 0);
            hashMap = _tableexpression0.getHashMap();
            // May be null or empty; both mean there is no group by stage.
            ColumnDetails groupByDetails[] = _tableexpression0.getGroupByColumns();
            if (groupByDetails != null && groupByDetails.length != 0) {
              // A temp index is chosen when canTempIndexUsed finds, across several tables, a
              // non-key column before the last group by column.
              if (canTempIndexUsed(returningRetriever, groupByDetails, object)) {
                _SelectRetriever _retr2 = maintainTempIndexing(returningRetriever,
                    _tableexpression0.getGroupByObject(), hashMap,
                    object, true, !isGroupByDone);
                isGroupByDone = true;
                returningRetriever = new SelectRetriever(this, new _SelectRetriever[] {
                    _retr2}, null, 0);
              }
              else {
                // handleTempIndexing returns null when the base retrievers can be rearranged into
                // the group by table order. Nothing is then wrapped and isGroupByDone stays false,
                // so the order by stage below still passes forGroup true.
                _SelectRetriever _retr2 = handleTempIndexing(groupByDetails,
                    returningRetriever,
                    hashMap,
                    true, object, !isGroupByDone);

                if (_retr2 != null) {
                  isGroupByDone = true;
                  returningRetriever = new SelectRetriever(this, new _SelectRetriever[] {
                      _retr2}, null, 0);
                }
              }
            }
            ColumnDetails[] orderByDetails = _tableexpression0.
                getOrderByColumns();
            if (orderByDetails != null && orderByDetails.length != 0) {
              // An order by on an aggregate or computed item sorts the rows the select retriever
              // produces, so the wrapper is built with level 2 instead of 0.
              if (hasAggregateColumn(orderByDetails)) {
                _retr = maintainSelectTempIndexing(returningRetriever,
                    _tableexpression0.getOrderByObject(),
                    hashMap,
                    object,
                    !isGroupByDone);
                returningRetriever = new SelectRetriever(this, new _SelectRetriever[] {
                    _retr},
                    null, 2);
              }
              else if (groupByDetails != null && groupByDetails.length != 0) {
                if (!isGroupByPrefixOfOrderBy(groupByDetails, orderByDetails)) {
                  _retr = whenGroupAndOrder(returningRetriever,
                                            _tableexpression0.getOrderByObject(),
                                            hashMap, !isGroupByDone);
                  returningRetriever = new SelectRetriever(this, new _SelectRetriever[] {
                      _retr}, null, 0);
                }
              }
              else if (canTempIndexUsed(returningRetriever, orderByDetails,
                                        object)
                       || _tableexpression0.canTempIndexUsed()) {
                _retr = maintainTempIndexing(returningRetriever,
                                             _tableexpression0.getOrderByObject(),
                                             hashMap, object, false, !isGroupByDone);
                returningRetriever = new SelectRetriever(this,
                    new _SelectRetriever[] {
                    _retr}, null, 0);
              }
              else {
                // As for group by, a null result means the base retrievers were rearranged to the
                // order by table sequence and no wrapper is needed.
                _retr = handleTempIndexing(orderByDetails, returningRetriever,
                                           hashMap, false, object, !isGroupByDone);
                if (_retr != null) {
                  returningRetriever = new SelectRetriever(this, new _SelectRetriever[] {
                      _retr}, null, 0);
                }
              }
            }
            // arrange runs only when both arrays are null; an empty array counts as present here.
            if (groupByDetails == null && orderByDetails == null) {
              returningRetriever.arrange();
            }
            break;
          case 1:
            /*
             Restricted retrievers: the retrievers are built from the restricted
             lists, and the remaining conditions are applied by the temp index
             retrievers.
             */
            ArrayList restrictedArrayList[] = getRestrictedLists();
            // Slot 0 holds the _SelectRetriever array and slot 1 the leftover condition, which may
            // be null.
            Object indexConditionRetriever[] =
                getRestrictedRetrieversAndCondition(restrictedArrayList, object);
            returningRetriever = new SelectRetriever(this,
                (_SelectRetriever[])
                indexConditionRetriever[0],
                (_BVE) indexConditionRetriever[1], 0);
            hashMap = _tableexpression0.getHashMap();
            ColumnDetails groupByColumns[] = _tableexpression0.
                getGroupByColumns();
            // Here group by always goes through a temp index that carries the leftover condition.
            if (groupByColumns != null && groupByColumns.length != 0) {
              _retr =
                  maintainTempIndexingWithCondition(returningRetriever,
                                                    _tableexpression0.
                                                    getGroupByObject(), hashMap,
                                                    object,
                                                    (_BVE)
                                                    indexConditionRetriever[1],
                                                    true, !isGroupByDone);
              returningRetriever = new SelectRetriever(this,
                                                       new _SelectRetriever[] {
                                                       _retr}, null,
                  0);
              isGroupByDone = true;
            }
            ColumnDetails[] columnDetails = _tableexpression0.
                getOrderByColumns();
            if (columnDetails != null && columnDetails.length != 0) {
              // Aggregate or computed order by items sort the select retriever's output, as in
              // case 0.
              if (hasAggregateColumn(columnDetails)) {
                _retr = maintainSelectTempIndexing(returningRetriever,
                    _tableexpression0.getOrderByObject(), hashMap,
                    object,
                    !isGroupByDone);
                returningRetriever = new SelectRetriever(this, new _SelectRetriever[] {
                    _retr},
                    null, 2);
              }
              else {
                // Once grouping has been given the leftover condition, the order by stage receives
                // null, so the condition is not passed twice.
                _BVE _bve = isGroupByDone ? null :
                    (_BVE) indexConditionRetriever[1];
                _retr = maintainTempIndexingWithCondition(returningRetriever,
                    _tableexpression0.getOrderByObject(), hashMap,
                    object, _bve, false, !isGroupByDone);
                returningRetriever = new SelectRetriever(this, new _SelectRetriever[] {
                    _retr}, null, 0);
              }
            }
            break;
          default:
            /*
             The retrievers are built with the whole condition; temp index
             retrievers are added for group by and then for order by.
             */
            returningRetriever = new SelectRetriever(this,
                getRetrievers(object),
                _tableexpression0.
                getWholeCondition(), 0);
            // In every branch, hashMap is read after the first SelectRetriever is built, and it is
            // handed to each initialiseRetrievers call.
            hashMap = _tableexpression0.getHashMap();
            groupByColumns = _tableexpression0.getGroupByColumns();
            // Unlike case 0, there is no rearranging and no aggregate test: group by and order by
            // each get a temp index with the whole condition.
            if (groupByColumns != null && groupByColumns.length != 0) {
              _retr =
                  maintainTempIndexingWithCondition(returningRetriever,
                                                    _tableexpression0.
                                                    getGroupByObject(), hashMap,
                                                    object,
                                                    _tableexpression0.
                                                    getWholeCondition(), true,
                                                    !isGroupByDone);
              returningRetriever = new SelectRetriever(this,
                                                       new _SelectRetriever[] {
                                                       _retr}, null,
                  0);
              isGroupByDone = true;
            }
            columnDetails = _tableexpression0.getOrderByColumns();
            if (columnDetails != null && columnDetails.length != 0) {
              // The whole condition goes to the order by stage only when no group by stage took
              // it.
              _BVE _bve = isGroupByDone ? null :
                  _tableexpression0.getWholeCondition();
              _retr = maintainTempIndexingWithCondition(returningRetriever,
                  _tableexpression0.getOrderByObject(), hashMap,
                  object, _bve,
                  false, !isGroupByDone);
              returningRetriever = new SelectRetriever(this, new _SelectRetriever[] {
                  _retr}, null, 0);
            }
        }

        // The context must implement both _SingleTableRetrievalSystem and _RunTimeVariables, as it
        // is passed as each.
        returningRetriever.initialiseRetrievers( (_SingleTableRetrievalSystem)
                                                object, hashMap,
                                                (_RunTimeVariables) object);
        ( (_RunTimeVariables) object).putInRetrieverMapping(this,
            returningRetriever);
        return returningRetriever;
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.getSelectRetriever");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  private Comparator newRowComparator() throws DException {
    return new RowComparator();
  }

  class RowComparator implements Comparator, java.io.Serializable {
    public RowComparator() throws DException {
    }

    public int compare(Object o1, Object o2) {
      if (o1 == null) {
        if (o2 == null) {
          return 0;
        }
        else {
          return -1;
        }
      } else {
        if (o2 == null) {
          return 1;
        }
      }
      Object []a = (Object[]) o1, b = (Object[]) o2;
      int result = 0;
      for ( int i = 0; i < a.length && result == 0; i++) {
        if( a[i] == null){
          if( b[i] == null){
            result = 0;
          }else{
            result = -1;
          }
        }else{
          if( b[i] == null){
            result = 1;
          }else{
            result = ((Comparable) a[i]).compareTo( b[i]);
          }
        }
      }
      return result;
    }
  }

  /**
   * Used when group by and order by differ. It arranges the base retrievers, builds a temp index
   * over them with the final condition and no group names, and returns a SelectOrder sorted by the
   * order by and then by the temp index's default order. group arrives as !isGroupByDone and
   * becomes SelectOrder's last argument.
   */
  private _SelectRetriever whenGroupAndOrder(SelectRetriever selectRetriever,
                                            _Order order, HashMap hashMap,
                                            boolean group) throws DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.whenGroupAndOrder")) {
        D.push(this, new Object[] {
               "selectRetriever", selectRetriever,
               "order", order,
               "hashMap", hashMap
        });
      }
      try {
        selectRetriever.arrange();
        TempIndexRetriever tempIndexRetriever = new TempIndexRetriever(selectRetriever.
            getRetrievers(),
            _tableexpression0.
            getFinalCondition(),
            null);
        tempIndexRetriever.initialiseRetrievers( (_SingleTableRetrievalSystem)
                                                object, hashMap,
                                                (_RunTimeVariables) object);
        return new SelectOrder(tempIndexRetriever,
                               getJoinOrder(order, tempIndexRetriever),
                               null, false, group);
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.whenGroupAndOrder");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  /**
   * Type 1 marks the columns getAllAggregateColumns collects as aggregates; a computed item (type
   * 12) is ordered as they are, by its value in the rows of the select retriever.
   */
  private boolean hasAggregateColumn(ColumnDetails[] columnDetails) throws
      DException {
    // Returns at the first item of type 1 or 12; an empty array gives false.
    for (int i = 0; i < columnDetails.length; i++) {
      if (columnDetails[i].getType() == 1 || columnDetails[i].getType() == 12) {
        return true;
      }
    }
    return false;
  }

  /*
   * Reuses the order of the existing retrievers when they can be rearranged,
   * otherwise builds a temp index retriever.
   */
  private _SelectRetriever handleTempIndexing(ColumnDetails[] columnDetails,
                                             SelectRetriever selectRetriever,
                                             HashMap hashMap, boolean group,
                                             Object object, boolean forGroup) throws
      DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.handleTempIndexing")) {
        D.push(this, new Object[] {
               "ColumnDetails", columnDetails,
               "SelectRetriever", selectRetriever,
               "HashMap", hashMap,
               "group", D.o(group)
        });
      }
      try {
        // getSequence turns each non-type-3 column into its table's index in tableDetails, which
        // is the order the retrievers would need.
        if (selectRetriever.canRearranged(getSequence(columnDetails), false)) {
          // When rearranging works, each table's hashMap entry gets that table's group by or order
          // by object in slot 2, and the null return tells the caller no wrapper is needed. Every
          // entry must be an Object[] of at least three slots, keyed by the table's name.
          TableDetails[] tables = tableDetails;
          for (int i = 0; i < tables.length; i++) {
            ( (Object[]) hashMap.get(tables[i].getNameOfTable()))[2] =
                group ? _tableexpression0.getGroupByObject(tables[i]) :
                _tableexpression0.getOrderByObject(tables[i]);
          }
          return null;
        }
        // Otherwise a temp index is built for the whole group by or order by object.
        return maintainTempIndexing(selectRetriever,
                                    group ? _tableexpression0.getGroupByObject() :
                                    _tableexpression0.getOrderByObject(),
                                    hashMap, object, group, forGroup);
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.handleTempIndexing");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  /*
   * Creates a select order retriever over a temp index built with the final condition.
   */
  private _SelectRetriever maintainTempIndexing(SelectRetriever selectRetriever,
                                               _Order order, HashMap hashMap,
                                               Object object,
                                               boolean group, boolean forGroup) throws
      DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.maintainTempIndexing")) {
        D.push(this, new Object[] {
               "SelectRetriever", selectRetriever,
               "Order", order
        });
      }
      try {
        if (D.isEnb("sqlArray.Retrievers")) {
          D.showArray(selectRetriever.getRetrievers());
        }
        // arrange runs before getRetrievers is read, so the temp index is built over the
        // retrievers as arranged.
        selectRetriever.arrange();
        TempIndexRetriever tempIndexRetriever = new
            TempIndexRetriever(selectRetriever.
                               getRetrievers(),
                               _tableexpression0.
                               getFinalCondition(),
                               group ? getGroupByColumnNames() : null);
        tempIndexRetriever.initialiseRetrievers( (_SingleTableRetrievalSystem)
                                                object, hashMap,
                                                (_RunTimeVariables) object);
        return new SelectOrder(tempIndexRetriever,
                               getJoinOrder(order, tempIndexRetriever),
                               getGroupByColumnNames(), group,
                               forGroup);
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.maintainTempIndexing");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  /*
   * Creates a select order retriever directly over the select retriever,
   * used when the order by contains aggregate columns.
   */
  private _SelectRetriever maintainSelectTempIndexing(SelectRetriever
                                                     selectRetriever,
      _Order order,
      HashMap hashMap,
      Object object, boolean group) throws
      DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.maintainSelectTempIndexing")) {
        D.push(this, new Object[] {
               "SelectRetriever", selectRetriever,
               "Order", order
        });
      }
      try {
        // Level 1 is set on the inner retriever before it is initialised; the caller wraps the
        // result in a SelectRetriever at level 2.
        selectRetriever.setLevel(1);
        selectRetriever.initialiseRetrievers( ( (_SingleTableRetrievalSystem)
                                               object), hashMap,
                                             ( (_RunTimeVariables) object));
        return new SelectOrder(selectRetriever,
                               getJoinOrder(order, selectRetriever),
                               getGroupByColumnNames(), false, group);
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.maintainSelectTempIndexing");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  private _SelectRetriever maintainSelectTempIndexing(SelectRetriever
                                                     selectRetriever,
      _Order order,
      HashMap hashMap,
      Object object, _BVE _bve, boolean group) throws
      DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.maintainSelectTempIndexing")) {
        D.push(this, new Object[] {
               "SelectRetriever", selectRetriever,
               "Order", order
        });
      }
      try {
        selectRetriever.arrange();
        selectRetriever.setCondition(_bve);
        selectRetriever.setLevel(1);
        selectRetriever.initialiseRetrievers( ( (_SingleTableRetrievalSystem)
                                               object), hashMap,
                                             ( (_RunTimeVariables) object));
        return new SelectOrder(selectRetriever,
                               getJoinOrder(order, selectRetriever),
                               getGroupByColumnNames(), false, group);
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.maintainSelectTempIndexing");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  /*
   * Creates a select order retriever over a temp index built with the given condition.
   */
  private
      _SelectRetriever maintainTempIndexingWithCondition(SelectRetriever
      selectRetriever, _Order order, HashMap hashMap,
      Object object, _BVE _bve, boolean group, boolean forGroup) throws
      DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.maintainTempIndexing")) {
        D.push(this, new Object[] {
               "SelectRetriever", selectRetriever,
               "Order", order
        });
      }
      try {
        if (D.isEnb("sqlArray.Retrievers")) {
          D.showArray(selectRetriever.getRetrievers());
        }
        // There is no arrange call here: the retrievers are used as they stand. _bve is null when
        // a group by stage has already been given the condition.
        TempIndexRetriever tempIndexRetriever = new
            TempIndexRetriever(selectRetriever.
                               getRetrievers(),
                               _bve,
                               group ? getGroupByColumnNames() : null);
        tempIndexRetriever.initialiseRetrievers( (_SingleTableRetrievalSystem)
                                                object, hashMap,
                                                (_RunTimeVariables) object);
        return new SelectOrder(tempIndexRetriever,
                               getJoinOrder(order, tempIndexRetriever),
                               getGroupByColumnNames(), group,
                               forGroup);
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.maintainTempIndexing");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  /**
   * Builds a JoinOrder from the requested order followed by the retriever's default order, in that
   * sequence.
   */
  private _Order getJoinOrder(_Order order1,
                             _SelectRetriever order2) throws DException {
    return new JoinOrder(new
                         _Order[] {
                         order1, order2.getDefaultOrder()
    });
  }

  /**
   * True only when no order by item is descending and the order by items left after dropping type
   * 3 ones equal the group by columns in count and order, with names compared ignoring case. GROUP
   * BY a, b with ORDER BY a, b gives true; ORDER BY a or ORDER BY b, a gives false.
   */
  private boolean isGroupByPrefixOfOrderBy(ColumnDetails[] groupByDetails,
                                          ColumnDetails[] orderByDetails) throws
      DException {
    if (_tableexpression0.checkForDesc())
      return false;
    ArrayList arrayList = new ArrayList();
    for (int i = 0; i < orderByDetails.length; i++) {
      if (orderByDetails[i].getType() == 3) {
        continue;
      }
      arrayList.add(orderByDetails[i]);
    }
    ColumnDetails details[] = (ColumnDetails[]) arrayList.
        toArray(new ColumnDetails[0]);
    if (details.length != groupByDetails.length) {
      return false;
    }
    for (int i = 0; i < groupByDetails.length; i++) {
      if (! (details[i].getColumn().equalsIgnoreCase(groupByDetails[i].
          getColumn()))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Decides whether sorting across joined tables needs a temp index. It is false with a single
   * table, with at most one non-type-3 column, or when every counted column but the last is a
   * primary key column; otherwise it is true. Example: ORDER BY id, name with id a primary key
   * gives false, while ORDER BY name, id gives true, because name is reached before the last
   * column.
   */
  private boolean canTempIndexUsed(SelectRetriever selectRetriever,
                                  ColumnDetails[] columnDetails,
                                  Object object) throws DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.canTempIndexUsed")) {
        D.push(this, new Object[] {
               "SelectRetriever", selectRetriever,
               "ColumnDetails", columnDetails});
      }

      try {
        // tableDetails includes the parent tables appended during checking, so a one-table
        // subquery that uses an outer table counts as two.
        if (tableDetails.length == 1) {
          D.out("TEMP INDEX CAN'T BE USED because table.length = 1");
          return false;
        }
        int refCount = 0;
        for (int i = 0; i < columnDetails.length; i++) {
          if (columnDetails[i].getType() != 3) {
            refCount++;
          }
        }
        if (refCount == 1) {
          D.out("TEMP INDEX CAN'T BE USED because refcount = 1");
          return false;
        }
        String[] primaryKeysName = null;
        try {

          // Primary key names come from the select retriever; any failure is printed and rethrown
          // as a RuntimeException carrying only its message.
          primaryKeysName = selectRetriever.getPrimaryKeys( (
              _SingleTableRetrievalSystem) object);
        }
        catch (Exception ex) {
          ex.printStackTrace();
          throw new RuntimeException(ex.getMessage());
        }

        for (int i = 0; i < columnDetails.length; i++) {
          if (columnDetails[i].getType() != 3) {
            // Post-decrement: the test is true at the last counted column, which is never checked,
            // so only the columns before it decide.
            if (refCount-- == 1) {
              break;
            }
            else if (isPrimary(columnDetails[i].getStringOfColumn(),
                               primaryKeysName)) {
              continue;
            }
            else {
              D.out("TEMP INDEX CAN BE USED");
              return true;
            }
          }
        }
        D.out("TEMP INDEX CAN'T BE USED");
        return false;
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.canTempIndexUsed");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  /**
   * Reads the session from object, which syntaxChecking clears, so it works only while a context
   * is set, as after getSelectRetriever.
   */
  public Object getSessionId() throws DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.getSessionId")) {
        D.push(this, new Object[] {
               null, null});
      }
      try {
        return ( (_SingleTableRetrievalSystem) object).getSessionId();

      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.getSessionId");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  /**
   * Matches against the key names ignoring case; a null array means there are no keys, so the
   * result is false.
   */
  private boolean isPrimary(String columnName, String[] primaryKeysName) throws
      DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.isPrimary")) {
        D.push(this, new Object[] {
               "ColumnName", columnName,
               "PrimaryKeys", D.print(primaryKeysName)});
      }
      try {
        if (primaryKeysName == null) {
          D.out("Primary keys are null returning false");
          return false;
        }
        for (int i = 0; i < primaryKeysName.length; i++) {
          if (columnName.equalsIgnoreCase(primaryKeysName[i])) {
            D.out("returning true");
            return true;
          }
        }
        D.out("returning false;");
        return false;
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.isPrimary");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  /**
   * Combines the table expression's retrievers using its join conditions; with none, they are
   * returned as they are. Otherwise each join condition holds two retriever indexes and a _BVE,
   * and allRetrievers becomes a list of groups, each an ArrayList of indexes ending in the join
   * retriever over them. Example with conditions (0,1,c1) and (1,2,c2): the first makes the group
   * [0, 1, J(r0, r1)]; the second is deferred and then extends it to [0, 1, 2, J(J(r0, r1), r2)].
   * The result holds the last element of each group.
   */
  private _SelectRetriever[] getRetrievers(Object object) throws DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.getRetrievers")) {
        D.push(this, new Object[] {
               null, null});
      }
      try {
        _SelectRetriever[] retrievers = _tableexpression0.getRetrievers();
        D.out("length of retrievers " + retrievers.length +
              "  retrievers are : " + D.print(retrievers));
        Object[][] array = _tableexpression0.getJoinCondition();
        if (array != null) {
          ArrayList allRetrievers = new ArrayList(5);
          // Conditions whose ends are both new start groups. The returned conditions touch an
          // existing group and are folded in below, in their original order.
          array = getDistinguishedRetrievers(retrievers, allRetrievers, array,
                                             object);
          for (int i = 0; i < array.length; i++) {
            Object[] join = getRelatedPosition(allRetrievers, array[i]);
            addJoinRetriever(allRetrievers, join, (_BVE) array[i][2],
                             retrievers, object);
          }
          // Indexes that no condition touched get singleton groups, so every retriever appears in
          // the result.
          addRemainingRetrievers(allRetrievers, retrievers);
          return getPositionedRetrievers(allRetrievers);
        }
        D.out("returning retrievers of length " + retrievers.length);
        return retrievers;
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.getRetrievers");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  private void addJoinRetriever(ArrayList allRetriviers, Object[] join,
                               _BVE condition,
                               _SelectRetriever[] retrievers, Object object) throws
      DException {
    // Integer.hashCode equals the int value, so hashCode here reads the group index.
    Integer[] i = (java.lang.Integer[]) join[0];
    if (i.length == 2 && i[0].hashCode() == i[1].hashCode()) { // condition on same retrievers
      // Both ends are in one group, so the condition is added to that group's join retriever,
      // which is its last element.
      ArrayList list = (ArrayList) allRetriviers.get(i[0].hashCode());
      _JoinRetriever jr = (_JoinRetriever) list.get(list.size() - 1);
      jr.addCondition(condition);
      int[] pos;
      // Compares the group's first index with the index just before the join retriever: for [0, 1,
      // J] this gives 0 < 1 and so positions {0, 1}.
      if (list.get(0).hashCode() < list.get(list.size() - 2).hashCode())
        pos = new int[] {
            0, 1}
            ;
      else
        pos = new int[] {
            1, 0}
            ;
      // The join retriever is rebuilt from its retrievers and the combined condition, so
      // newJoinRetriever can choose the optimal kind again.
      list.set(list.size() - 1,
               newJoinRetriever(jr.getRetrievers(), jr.getCondition(), object,
                                pos));
    }
    else
      makeNewJoinRetriever(allRetriviers, join, condition, retrievers, object);
  }

  /**
   * Walks the join conditions in order. A condition whose two ends appear in no group made so far,
   * including groups made earlier in this loop, becomes a new group [end0, end1, join retriever];
   * the rest are returned in order. Example: (0,1), (2,3), (1,2) give the groups [0,1,J] and
   * [2,3,K] and return only (1,2).
   */
  private Object[][] getDistinguishedRetrievers(_SelectRetriever[] retrievers,
      ArrayList result,
      Object[][] join,
      Object object) throws DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.getDistinguishedRetrievers")) {
        D.push(this, new Object[] {
               "retrievers", retrievers, "result", result,
               "join", join});
      }
      try {
        ArrayList list = new ArrayList();
        for (int i = 0; i < join.length; i++) {
          boolean add = true;
          for (int j = 0; j < result.size(); j++) {
            ArrayList arrayList = (ArrayList) result.get(j);
            if (arrayList.contains(join[i][0]) ||
                arrayList.contains(join[i][1])) {
              add = false;
              break;
            }
          }
          if (add) {
            ArrayList arrayList = new ArrayList();
            _SelectRetriever[] _array = null;
            // The retrievers are taken in the condition's end order, and position maps each one to
            // its row in ascending index order.
            _array = new _SelectRetriever[] {
                retrievers[join[i][0].hashCode()],
                retrievers[join[i][1].hashCode()]};

            arrayList.add(join[i][0]);
            arrayList.add(join[i][1]);
            int[] pos;
            // For the condition (2, 0) the retrievers are [r2, r0] and the positions {1, 0}, so
            // r0's row comes first in getJoinPositions.
            if (join[i][0].hashCode() < join[i][1].hashCode()) {
              pos = new int[] {
                  0, 1}
                  ;
            }
            else {
              pos = new int[] {
                  1, 0}
                  ;
            }

            arrayList.add(newJoinRetriever(_array, (_BVE) join[i][2], object, pos));
            result.add(arrayList);
          }
          else {
            list.add(join[i]);
          }
        }
        return ( (Object[][]) list.toArray(new Object[0][0]));
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.getDistinguishedRetrievers");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  /**
   * When the condition allows join optimisation (canUseJoinOptimisation(false) returns 0) and
   * getJoinPositions finds a usable order, a JoinRetrieverOptimal with a cloned condition is
   * returned; otherwise a JoinRetriever with the condition itself. A failed clone becomes
   * DException DSE925.
   */
  private _SelectRetriever newJoinRetriever(_SelectRetriever[] retrievers,
                                           _BVE _bve, Object object,
                                           int[] position) throws DException {
    try {
      if (_bve.canUseJoinOptimisation(false) == 0) {
        Object[][] array = getJoinPositions(retrievers,
                                            _bve.get_bve().getColumnDetails(),
                                            object, position);
        if (array != null) {
          return new JoinRetrieverOptimal(retrievers,
                                          new BooleanValueExpression( (
              booleanvalueexpression) _bve.get_bve().
                                                                    clone()),
                                          array);
        }

      }
      return new JoinRetriever(retrievers, _bve);
    }
    catch (CloneNotSupportedException ex) {
      throw new DException("DSE925", null);
    }
  }

  /**
   * Keeps, in their order, the names that isBelongTo reports for this retriever.
   */
  private String[] getBelongingNames(_SelectRetriever selectRetriever,
                                    String[] allNames, Object object) throws
      DException {
    ArrayList arrayList = new ArrayList(5);
    for (int i = 0; i < allNames.length; i++) {
      if (selectRetriever.isBelongTo(allNames[i], object)) {
        arrayList.add(allNames[i]);
      }

    }
    return (String[]) arrayList.toArray(new
                                        String[] {}
                                        );
  }

  /**
   * Builds one row per retriever, at the index position gives it. Slot 1 holds the ordered column
   * names isOrderAvailable adds to its list, or null when it adds none; slot 2 holds the condition
   * columns that belong to that retriever; slot 0 is never set here. A result of 3 from
   * isOrderAvailable for any retriever, or 2 for all of them, yields null.
   */
  private Object[][] getJoinPositions(_SelectRetriever[] retrievers,
                                     ColumnDetails[] columns, Object object,
                                     int[] position) throws DException {
    ArrayList list = new ArrayList(5);
    // Only the non-type-3 columns of the condition are matched against the retrievers.
    for (int i = 0; i < columns.length; i++)
      if (columns[i].getType() != 3)
        list.add(columns[i].getStringOfColumn());
    String[] allColumns = (String[]) list.toArray(new
                                                  String[] {});

    String[] belongingColumns;
    boolean canOptimise = false;
    int len = retrievers.length;
    Object[][] array = new Object[len][3];
    for (int i = 0; i < len; i++) {
      list = new ArrayList(5);
      belongingColumns = getBelongingNames(retrievers[i], allColumns, object);
      int value = retrievers[i].isOrderAvailable(belongingColumns, list, object);
      if (value == 3) {
        canOptimise = false;
        break;
      }
      else if (value != 2) {
        // Rows whose value is 2 keep slot 1 null but still get slot 2.
        array[position[i]][1] = list.size() == 0 ? null :
            (String[]) list.toArray(new String[] {});
        canOptimise = true;
      }
      array[position[i]][2] = belongingColumns;
    }
    if (canOptimise)
      return array;
    return null;
  }

  /**
   * Returns two values. The first is an Integer array of the groups holding either end of the
   * condition, listed group by group, with the first end checked before the second. The second is
   * the end found in no group, or null. Example: groups [[0,1,J]] and condition (1,2) give [[0],
   * 2]; both ends in group 0 give [[0, 0], null].
   */
  private Object[] getRelatedPosition(ArrayList allRetriviers,
                                     Object[] condition) throws DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.getRelatedPosition")) {
        D.push(this, new Object[] {
               "aList", allRetriviers, "object", condition
        });
      }
      try {
        ArrayList[] allDistinguishedList = (ArrayList[]) allRetriviers.toArray(new ArrayList[0]);
        Object[] values = new Object[2];
        ArrayList change = new ArrayList(2);
        boolean firstColumn = false;
        boolean secondColumn = false;
        for (int i = 0; i < allDistinguishedList.length; i++) {
          if (allDistinguishedList[i].contains(condition[0])) {
            firstColumn = true;
            change.add(new Integer(i));
          }
          if (allDistinguishedList[i].contains(condition[1])) {
            secondColumn = true;
            change.add(new Integer(i));
          }
        }
        values[0] = (Integer[]) change.toArray(new
                                               Integer[] {}
                                               );
        if (firstColumn == false) {
          values[1] = condition[0];
        }
        if (secondColumn == false) {
          values[1] = condition[1];
        }

        return values;
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.getRelatedPosition");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  private void makeNewJoinRetriever(ArrayList allRetriviers, Object[] object,
                                   _BVE _bve, _SelectRetriever[] retrievers,
                                   Object _object) throws DException {
    if (D.pushCheck(
        "com.daldalix.database.sql.queryspecification.makeNewJoinRetriever")) {
      D.push(this, new Object[] {
             "aList", allRetriviers, "array", object,
             "condition", _bve, "retrievers", retrievers});

    }
    try {
      Integer[] i = (java.lang.Integer[]) object[0];
      // One end is in group pos and the other, object[1], is a new table index. The new group
      // keeps the old indexes, adds that index and ends in a join of the group's retriever with
      // the new table's retriever; for [0,1,J] and table 2 the result is [0,1,2,J(J, r2)].
      if (i.length == 1) {
        int pos = i[0].hashCode();
        ArrayList arrayList = (ArrayList) allRetriviers.get(pos);
        int len = arrayList.size() - 1;
        ArrayList l = new ArrayList();
        // val holds the old indexes (len of them), the new index and the new join retriever, hence
        // len + 2 slots.
        Object[] val = new Object[len + 2];
        _SelectRetriever[] array = new _SelectRetriever[] {
            (_SelectRetriever) arrayList.get(len),
            retrievers[object[1].hashCode()]};
        int index = 0;
        for (; index < len; index++) {
          val[index] = arrayList.get(index);
        }
        val[index++] = object[1];
        int[] pos1;
        // The positions compare the group's first index with the new index.
        if (arrayList.get(0).hashCode() < object[1].hashCode()) {
          pos1 = new int[] {
              0, 1}
              ;
        }
        else {
          pos1 = new int[] {
              1, 0}
              ;
        }
        val[index] = newJoinRetriever(array, _bve, _object, pos1);
        l.addAll(Arrays.asList(val));
        allRetriviers.set(pos, l);
      }
      else {
        // The ends lie in two different groups, which are merged. getRelatedPosition lists groups
        // in ascending order, so pos is below pos1, and removing pos first shifts pos1 down by
        // one.
        int pos = i[0].hashCode();
        int pos1 = i[1].hashCode();
        ArrayList arrayList = (ArrayList) allRetriviers.remove(pos);
        ArrayList arrayList1 = (ArrayList) allRetriviers.remove(pos1 - 1);
        int len = arrayList.size();
        int len1 = arrayList1.size();
        // The merged list holds both groups' indexes without their join retrievers, plus one new
        // join retriever: (len - 1) + (len1 - 1) + 1 slots. [0,1,J] and [2,3,K] give [0,1,2,3,L],
        // where L joins J and K.
        Object[] val = new Object[len + len1 - 1];
        int index = 0;
        for (; index < len - 1; index++) {
          val[index] = arrayList.get(index);
        }
        for (int j = 0; j < len1 - 1; ) {
          val[index] = arrayList1.get(j);
          j++;
          index++;
        }
        int[] pos2;
        if (arrayList.get(0).hashCode() < arrayList1.get(0).hashCode()) {
          pos2 = new int[] {
              0, 1}
              ;
        }
        else {
          pos2 = new int[] {
              1, 0}
              ;
        }
        val[index] = newJoinRetriever(new
                                      _SelectRetriever[] {
                                      (_SelectRetriever) arrayList.
                                      get(arrayList.size() - 1),
                                      (_SelectRetriever) arrayList1.
                                      get(arrayList1.size() - 1)
        }, _bve, _object, pos2);
        ArrayList ll = new ArrayList();
        ll.addAll(Arrays.asList(val));
        // The merged group goes to the end of the list, so the group order no longer follows the
        // index order.
        allRetriviers.add(ll);
      }
    }
    finally {
      D.pop("com.daldalix.database.sql.queryspecification.makeNewJoinRetriever");
    }
  }

  /**
   * Takes the last element of every group: its join retriever or, for a singleton group, the plain
   * retriever. The result follows the group order.
   */
  private _SelectRetriever[] getPositionedRetrievers(ArrayList allRetriviers) throws
      DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.getPositionedRetrievers")) {
        D.push(this, new Object[] {
               "aList", allRetriviers});
      }
      try {
        Object[] a = allRetriviers.toArray();
        int len = a.length;
        _SelectRetriever[] retTemp = new _SelectRetriever[len];
        for (int i = 0; i < len; i++) {
          ArrayList arrayList = (ArrayList) a[i];
          retTemp[i] = (_SelectRetriever) arrayList.get(arrayList.size() - 1);
        }
        return retTemp;
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.getPositionedRetrievers");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  /**
   * Appends [index, retriever] for each retriever index found in no group. The snapshot taken
   * first is enough, since each index is checked only once.
   */
  private void addRemainingRetrievers(ArrayList allRetriviers,
                                     _SelectRetriever[] retrievers) throws
      DException {
    if (D.pushCheck(
        "com.daldalix.database.sql.queryspecification.addRemainingRetrievers")) {
      D.push(this, new Object[] {
             "allRetrievers", allRetriviers, "retrievers", retrievers});
    }
    try {
      Object aList[] = allRetriviers.toArray();
      int len = retrievers.length;
      for (int i = 0; i < len; i++) {
        boolean contains = false;
        Integer in = new Integer(i);
        for (int j = 0; j < aList.length; j++) {
          if ( ( (ArrayList) aList[j]).contains(in)) {
            contains = true;
            break;
          }
        }
        if (!contains) {
          ArrayList _list = new ArrayList(2);
          _list.add(in);
          _list.add(retrievers[i]);
          allRetriviers.add(_list);
        }
      }
    }
    finally {
      D.pop("com.daldalix.database.sql.queryspecification.addRemainingRetrievers");
    }
  }

  /**
   * Qualified names from tableDetails, parent tables included, with repeats dropped and first
   * appearances kept in order.
   */
  public String[] getTableNames() throws DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.getTableNames")) {
        D.push(this, new Object[] {
               null, null});
      }
      try {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < tableDetails.length; i++) {
          String s = tableDetails[i].getQualifiedTableName();
          if (! (arrayList.contains(s)))
            arrayList.add(s);
        }
        return (String[]) arrayList.toArray(new String[0]);
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.getTableNames");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  public _BVE getRestrictedCondition(String tableName) throws DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.getRestrictedCondition")) {
        D.push(this, new Object[] {
               "tableName", tableName});
      }
      try {
        return _tableexpression0.getRestrictedCondition(tableName);
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.getRestrictedCondition");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  public _BVE getHavingCondition() throws DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.getHavingCondition")) {
        D.push(this, new Object[] {
               null, null});
      }
      try {
        return _tableexpression0.getHavingCondition();
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.getHavingCondition");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  /**
   * True only when the table expression has exactly one table and no group by columns, with null
   * and empty both counting as none.
   */
  public boolean canUseClusterKey() throws DException {
    return (_tableexpression0.getTableDetails().length == 1 &&
            (_tableexpression0.getGroupByColumns() == null ||
             _tableexpression0.getGroupByColumns().length == 0));
  }

  /**
   * The table expression fills the list; its contents are returned as a String array.
   */
  public String[] getColumnsUsedInTableExpression() throws DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.getColumnsUsedInTableExpression")) {
        D.push(this, new Object[] {
               null, null});
      }
      try {
        ArrayList list = new ArrayList();
        _tableexpression0.getColumnsOfTableExpression(list);
        return (String[]) list.toArray(new String[0]);
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.getColumnsUsedInTableExpression");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  public com.daldalix.database.datadictionarysystem._ColumnCharacteristics
      getColumnCharacteristics(_SingleTableRetrievalSystem system)
      throws DException {
    // The retriever the query makes, with no row fetched, knows the columns of its result. The
    // parameters not set are null, so the parameters of the session's conditions take their
    // places after them.
    com.daldalix.database.sqlinitiator.RunTimeVariables variables =
        new com.daldalix.database.sqlinitiator.RunTimeVariables();
    Object[] parameters = getParameters(null);
    variables.setParameters(new Object[parameters == null ? 0 : parameters.length]);
    return ( (_TableRetriever) run(new com.daldalix.database.sqlinitiator.SelectRunnable(
        variables, system, null))).getColumnCharacteristics();
  }

  /**
   * Null until syntaxChecking has built it.
   */
  public Properties[] getProperties() throws DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.getProperties")) {
        D.push(this, new Object[] {
               null, null});
      }
      try {
        return properties;
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.getProperties");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  /**
   * One name per property, in order, so hidden and rowNum properties appear too; properties must
   * already be set by syntaxChecking.
   */
  public String[] getColumnUsedInSelectList() throws DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.getColumnUsedInSelectList")) {
        D.push(this, new Object[] {
               null, null});
      }
      try {
        String[] columnsUsedInSelectList;
        columnsUsedInSelectList = new String[properties.length];
        for (int i = 0; i < columnsUsedInSelectList.length; i++) {
          columnsUsedInSelectList[i] = properties[i].getColumnName();
        }
        return columnsUsedInSelectList;
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.getColumnUsedInSelectList");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  /**
   * Describes each property of column type 12, in order. One with a parent query becomes a
   * ParentColumnCharacteristics, the rowNum one a RowNumColumnCharacteristics, and any other a
   * FunctionalCharacteristics carrying its object. Type and size are Integers, whose hashCode is
   * their int value.
   */
  public FunctionalCharacteristics[] getFunctionalCharacteristics() throws
      DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.getFunctionalCharacteristics")) {
        D.push(this, new Object[] {
               null, null});
      }
      try {
        ArrayList arrayList = new ArrayList(5);
        for (int i = 0; i < properties.length; i++) {
          if (properties[i].getColumnType() == 12) {
            queryspecification parent = properties[i].getParent();
            if (parent != null) {
              ParentColumnCharacteristics pc = new
                  ParentColumnCharacteristics(
                      properties[i].getColumnName(),
                      properties[i].getType().hashCode(),
                      properties[i].getSize().hashCode(),
                      properties[i].getObject().
                      columnDetails, parent);

              arrayList.add(pc);
            }
            else if (! (properties[i].getRowNum())) {
              FunctionalCharacteristics fc = new
                  FunctionalCharacteristics(
                      properties[i].getColumnName(),
                      properties[i].getType().hashCode(),
                      properties[i].getSize().hashCode(),
                      properties[i].getObject().
                      columnDetails);
              fc.setObject(properties[i].getObject());
              arrayList.add(fc);
            }
            else {
              arrayList.add(new RowNumColumnCharacteristics(properties[i].
                  getColumnName(),
                  properties[i].getType().hashCode(),
                  properties[i].getSize().hashCode()));
            }
          }
        }

        FunctionalCharacteristics[] fc = (FunctionalCharacteristics[]) arrayList.
            toArray(
                new FunctionalCharacteristics[0]);

        return fc;
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.getFunctionalCharacteristics");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  /**
   * Maps each non-type-3 column to the index in tableDetails of the table whose name exactly
   * equals its appropriate table name. With tableDetails [A, B], the columns B.x and A.y give {1,
   * 0}. A table that is not found throws DSE547 with its name.
   */
  private int[] getSequence(ColumnDetails[] columnDetils) throws DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.getSequence")) {
        D.push(this, new Object[] {
               "columnDetils", D.print(columnDetils)});
      }
      try {
        int len = columnDetils.length;
        ArrayList seq = new ArrayList();
        outer:
        for (int i = 0; i < len; i++) {
          if (columnDetils[i].getType() != 3) {
            String tableName = columnDetils[i].getAppropriateTableName();
            for (int j = 0; j < tableDetails.length; j++) {
              if (tableName.equals(tableDetails[j].getNameOfTable())) {
                seq.add(new Integer(j));
                continue outer;
              }
            }
            throw new DException("DSE547", new Object[] {tableName});
          }
        }

        return toIntArray( (Integer[]) seq.toArray(new
            Integer[] {}
            ));
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.getSequence");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  /**
   * Integer.hashCode returns the wrapped value, so this unboxes each element.
   */
  private int[] toIntArray(Integer[] arrays) throws DException {
    int len = arrays.length;
    int[] intArray = new int[len];
    for (int i = 0; i < len; i++) {
      intArray[i] = arrays[i].hashCode();
    }
    return intArray;
  }

  /**
   * Counts every property, hidden and rowNum ones included.
   */
  public int getColumnCount() throws DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.getColumnCount")) {
        D.push(this, new Object[] {
               null, null});
      }
      try {
        return properties.length;
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.getColumnCount");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  /**
   * Synchronized and run once: when columns is already set it returns at once. The order of steps
   * matters. Select columns are flattened and handed to the table expression before it is checked.
   * Own table details are read before parent tables are appended. The compatibility, aggregate and
   * star checks run on the final column and table lists before the properties are built.
   */
  public synchronized void syntaxChecking() throws DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.syntaxChecking")) {
        D.push(this, new Object[] {
               null, null});
      }
      try {
        if (columns != null)
          return;
        columns = flattenScalarFunctions(_selectlist1.getColumnDetails());
        _tableexpression0.setColumnDetails(columns);
        // Parent table details are read before this node's own are computed, for use in resolving
        // columns against outer tables.
        TableDetails[] parentsTableDetails = parent == null ? null :
            parent.getTableDetails();
        tableDetails = _tableexpression0.getTableDetails();
        // The table expression is checked first with the context, then with the parent as the
        // scope, or with this node when there is no parent.
        _tableexpression0.syntaxChecking( (_SingleTableRetrievalSystem) object,
                                         this);
        if (parent != null) {
          _tableexpression0.syntaxChecking(parent, this);
        }
        else {
          _tableexpression0.syntaxChecking(this, this);
        }
        // Resolves the names and datatypes of the select columns against these tables and then the
        // parent's; any parent tables used come back and are kept.
        Object[] objs = SetColumnProperties.
            setTableNamesAndDatatypesOfAllColumns( (_SingleTableRetrievalSystem)
            object,
            columns, tableDetails,
            parentsTableDetails);
        if (objs != null)
          parentTables.addAll(Arrays.asList(objs));
        addParentTables();
        // Runs only when the select list is a selectsublistlist; each derived column's value
        // expression is checked with this node.
        for (int i = 0; _selectlist1 instanceof selectsublistlist
             && i < ( (selectsublistlist) _selectlist1).selectSublists.length; i++) {
          selectsublist item = ( (selectsublistlist) _selectlist1).selectSublists[i];
          if (item instanceof derivedcolumn)
            ( (derivedcolumn) item)._valueexpression1.syntaxChecking(this);
        }
        checkSelectListCompatibility();
        checkAggregateColumns( (_SingleTableRetrievalSystem) object,
                              tableDetails);
        checkStarInGroupBy();

        // Properties come from the select list, and from the expressions ORDER BY sorts by that it
        // lacks (not shown), only after every check has passed. With TOP, a
        // hidden rowNum property is appended and getColumnCount includes it.
        properties = (Properties[]) NodeBuilder.join(_selectlist1.getProperties(),
            _tableexpression0.getHiddenProperties());
        if (_Opttopfunction2 != null) {
          properties = appendRowNumProperty(properties);
        }
      }
      finally {
        // Always cleared, even on failure. getSelectRetriever sets it again after the checks, as
        // the retrievers it builds need it.
        object = null;
        D.pop("com.daldalix.database.sql.queryspecification.syntaxChecking");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  /**
   * Copies the properties and appends one for rowNum: type LONG, fixed size, marked rowNum and not
   * displayed. With 3 properties the result has 4, and rowNum is at index 3. The fetch count is
   * set only without DISTINCT; with DISTINCT, run gives the fetch size to the RetrieverUnion
   * instead.
   */
  private Properties[] appendRowNumProperty(Properties[] properties) throws
      DException {
    int length = properties.length;
    Properties[] props = new Properties[length + 1];
    System.arraycopy(properties, 0, props, 0, length);
    Properties property = new Properties();
    property.setColumnType(12);
    property.setColumnName("rowNum");
    property.setType(new Integer(Datatype.LONG));
    property.setSize(new Integer(Datatype.LONGSIZE));
    property.setIsFixed(Boolean.TRUE);
    property.setRowNum();
    property.setNotToDisplay();
    // The quantifier is run with a null context here.
    if (_Optsetquantifier3 == null ||
        ( (String) _Optsetquantifier3.run(null)).equalsIgnoreCase(SqlKeywords.
        DISTINCT) == false) {
      property.setToFetch(_Opttopfunction2.getFetchSize());
    }
    props[length] = property;
    return props;
  }

  private void checkStarInGroupBy() throws DException {
    if (D.pushCheck(
        "com.daldalix.database.sql.queryspecification.checkingForStar")) {
      D.push(this, new Object[] {
             null, null});
    }
    try {
      /*
           With a group by clause, a '*' column must cover exactly
           the group by columns.
       */
      ColumnDetails[] details = _tableexpression0.getGroupByColumns();
      // getColumnCount of a '*' column is the number of columns it stands for: with GROUP BY a, b,
      // a star covering three columns throws DSE261.
      for (int i = 0; i < columns.length; i++) {
        if (columns[i].getColumn().equals("*") &&
            (details != null && details.length != 0) &&
            details.length != columns[i].getColumnCount()) {
          throw new DException("DSE261" , new Object[]{columns[i].getStringOfColumn()});
        }
      }
    }
    finally {
      D.pop("com.daldalix.database.sql.queryspecification.checkingForStar");
    }
  }

  /*
   Replaces scalar function columns by the columns they are built from.
   */
  private ColumnDetails[] flattenScalarFunctions(ColumnDetails[] columnDetails) throws
      DException {
    ArrayList list = new ArrayList();
    for (int i = 0; i < columnDetails.length; i++) {
      // Type 13 entries are replaced in place by their underlying columns, recursively, and other
      // entries keep their order. For f(a, g(b)), c the list becomes a, b, c.
      if (columnDetails[i].getType() == 13) {
        addScalarFunctionColumns(columnDetails[i], list);
      }
      else
        list.add(columnDetails[i]);
    }
    return (ColumnDetails[]) list.toArray(new ColumnDetails[] {});
  }

  private void addScalarFunctionColumns(ColumnDetails columnDetail,
                                       ArrayList list) throws DException {
    ColumnDetails[] columns = columnDetail.getScalarFunction().getExistingColumnDetails();
    // A scalar function without existing column details contributes nothing, so it disappears from
    // the list.
    if (columns == null)
      return;
    for (int i = 0; i < columns.length; i++) {
      if (columns[i].getType() == 13) {
        addScalarFunctionColumns(columns[i], list);
      }
      else
        list.add(columns[i]);
    }
  }

  /**
   * Appends parentTables after this node's own tables, in a new tableDetails array; when there are
   * none, tableDetails stays as it is.
   */
  private void addParentTables() throws DException {
    if (D.pushCheck(
        "com.daldalix.database.sql.queryspecification.addParentTables")) {
      D.push(this, new Object[] {
             null, null});
    }
    try {
      if (parentTables.isEmpty())
        return;

      int len = parentTables.size();
      int tLen = tableDetails.length;
      TableDetails[] _td = (TableDetails[]) parentTables.toArray(new
          TableDetails[0]);
      TableDetails[] td = new TableDetails[tLen + len];
      for (int i = 0; i < tLen; i++) {
        td[i] = tableDetails[i];
      }
      for (int i = 0; i < _td.length; i++) {
        td[i + tLen] = _td[i];
      }
      tableDetails = td;
    }
    finally {
      D.pop("com.daldalix.database.sql.queryspecification.addParentTables");
    }
  }

  /**
   * Collects all aggregate columns and sets table names and datatypes
   * of the columns used in them.
   */
  private void checkAggregateColumns(_SingleTableRetrievalSystem
                                     selectRequirements,
                                     TableDetails[] tableDetails) throws
      DException {
    if (D.pushCheck(
        "com.daldalix.database.sql.queryspecification.syntaxCheckingForAggregateColumns")) {
      D.push(this, new Object[] {
             "selectRequirements", selectRequirements,
             "tableDetails", tableDetails});
    }
    try {

      // Fills aggregateColumns before the loop reads it.
      getAllAggregateColumns();
      for (int i = 0; i < aggregateColumns.length; i++) {
        valueexpression ve = aggregateColumns[i].getObject();
        // An aggregate with no value expression has no argument columns to resolve.
        if (ve == null)
          continue;
        ColumnDetails columnDetails[] = ve.getColumnDetails();
        Object[] objs = SetColumnProperties.
            setTableNamesAndDatatypesOfAllColumns(selectRequirements,
            columnDetails, tableDetails,
            this.parent == null ? null :
                parent.getTableDetails());
        if (objs != null)
          parentTables.addAll(Arrays.asList(objs));
        // SUM and AVG of a column that holds no numbers are refused.
        String function = aggregateColumns[i].getFunctionType();
        // The numeric test applies only when the argument is a plain columnreference, whose column
        // is columnDetails[0]; expressions such as a + b are not tested here.
        if ((function.equalsIgnoreCase(SqlKeywords.SUM) || function.equalsIgnoreCase(SqlKeywords.AVG))
            && ve instanceof columnreference
            && !comparisonpredicate.isNumeric(columnDetails[0].getDatatype()))
          throw new DException("DSE136", new Object[] {TypeConverter.getDataBaseTypeName(
              columnDetails[0].getDatatype()), function});
      }
    }
    finally {
      D.pop("com.daldalix.database.sql.queryspecification.syntaxCheckingForAggregateColumns");
    }
  }

  /**
   * Enforces the select list rules. With a group by, every select column other than type 1 or 3
   * must match a group by name, ignoring case, or DSE918 is thrown; the method then returns.
   * Without a group by, an order by with aggregate columns needs every select column to be of type
   * 1 or 3. Finally, type 1 columns may not be mixed with other non-type-3 columns: SELECT a,
   * COUNT(b) without GROUP BY throws DSE261, naming all select columns joined by commas.
   */
  private void checkSelectListCompatibility() throws DException {
    String columnsUsedInGroupBy[] = _tableexpression0.getGroupByColumnsNames();
    if (columnsUsedInGroupBy != null) {
      for (int i = 0; i < columns.length; i++) {
        if (columns[i].getType() == 1 ||
            columns[i].getType() == 3) {
          continue;
        }

        boolean isValid = false;
        for (int j = 0; j < columnsUsedInGroupBy.length; j++)
          if (columnsUsedInGroupBy[j].equalsIgnoreCase(columns[i].
              getStringOfColumn())) {
            isValid = true;
            break;
          }
        if (! (isValid))
          throw new DException("DSE918", new Object[] {columns[i].getStringOfColumn()});
      }
      return;
    }
    // check in case of order by aggregate column if group by column doesn't exist
    else if (_tableexpression0._Optorderbyclause0 != null) {
      String ogbaccn[] = _tableexpression0.getOrderByAggregatecolumnNames();
      if (ogbaccn != null && ogbaccn.length > 0) {
        for (int i = 0; i < columns.length; i++) {
          if (! (columns[i].getType() == 1 ||
                 columns[i].getType() == 3))
            throw new DException("DSE261" ,new Object[]{columns[i].getStringOfColumn()});
        }
      }

    }
    // Each non-type-3 column adds TRUE if it is of type 1 and FALSE otherwise; both values present
    // means a mix.
    ArrayList alList = new ArrayList();
    for (int i = 0; i < columns.length; i++) {
      int type = columns[i].getType();
      if (columnsUsedInGroupBy != null && columns[i].getColumn().equals("*")) {
        throw new DException("DSE261" , new Object[]{columns[i].getStringOfColumn()});
      }

      if (type == 3)
        continue;
      if (type == 1)
         alList.add(Boolean.TRUE);
      else
         alList.add(Boolean.FALSE);
    }
    if (alList.contains(Boolean.TRUE) && alList.contains(Boolean.FALSE)) {
      StringBuffer string = new StringBuffer();
      for (int i = 0; i < columns.length; i++) {
        string.append(columns[i].getStringOfColumn()).append(",");
      }
      string.deleteCharAt(string.length() - 1);
      throw new DException("DSE261" , new Object[]{string.toString()});
    }

  }

  /**
   * Collects the aggregate columns of the select list, the order by
   * and the having clause.
   */
  private void getAllAggregateColumns() throws DException {
    if (D.pushCheck(
        "com.daldalix.database.sql.queryspecification.getAllAggregateColumns")) {
      D.push(this, new Object[] {
             null, null});
    }
    try {

      // Unique by exact string form: select list aggregates first, then order by and having ones
      // not yet present. SUM(x) in both the select list and HAVING yields one entry.
      ArrayList arrayList = new ArrayList(5);
      for (int i = 0; i < columns.length; i++) {
        if (columns[i].getType() != 1 ||
            containsColumnNamed(arrayList, columns[i].getStringOfColumn())) {
          continue;
        }
        else {
          arrayList.add(columns[i]);
        }
      }

      addUniqueAggregateColumns(_tableexpression0.getOrderByAggregateColumns(),
                                arrayList);
      addUniqueAggregateColumns(_tableexpression0.getHavingAggregateColumns(),
                                arrayList);
      aggregateColumns = (ColumnDetails[]) arrayList.toArray(new
          ColumnDetails[0]);
    }
    finally {
      D.pop("com.daldalix.database.sql.queryspecification.getAllAggregateColumns");
    }
  }

  /**
   * Null until syntaxChecking has run getAllAggregateColumns.
   */
  public ColumnDetails[] getAggregateColumns() throws DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.getAggregateColumns")) {
        D.push(this, new Object[] {
               null, null});
      }
      try {
        return aggregateColumns;

      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.getAggregateColumns");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  /**
   * Both parts add to the given list, the select list first, then the table expression.
   */
  public void getColumnsIncluded(ArrayList columns) throws DException {
    _selectlist1.getColumnsIncluded(columns);
    _tableexpression0.getColumnsIncluded(columns);
  }

  public void getTablesIncluded(ArrayList list) throws DException {
    _selectlist1.getTablesIncluded(list);
    _tableexpression0.getTablesIncluded(list);
  }

  public boolean isAnyNonRestricted() {
    return _tableexpression0.isAnyNonRestricted();
  }

  /**
   * checkSelectListCompatibility treats a null result from this call as no group by.
   */
  public String[] getGroupByColumnNames() throws DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.getGroupByColumnNames")) {
        D.push(this, new Object[] {
               null, null});
      }
      try {
        return _tableexpression0.getGroupByColumnsNames();
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.getGroupByColumnNames");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  private void addUniqueAggregateColumns(ColumnDetails[] columns,
                                        ArrayList groupByColumns) throws
      DException {
    if (D.pushCheck(
        "com.daldalix.database.sql.queryspecification.addUniqueAggregateColumns")) {
      D.push(this, new Object[] {
             "columns", columns, "groupByColumns", groupByColumns});
    }
    try {
      // The list grows as entries are added, so repeats within columns itself are dropped too.
      for (int k = 0; k < columns.length; k++) {
        if (!containsColumnNamed(groupByColumns, columns[k].getStringOfColumn())) {
          groupByColumns.add(columns[k]);
        }
      }
    }
    finally {
      D.pop("com.daldalix.database.sql.queryspecification.addUniqueAggregateColumns");
    }
  }

  /**
   * Compares string forms exactly, with case, unlike the case-insensitive group by matching.
   */
  private boolean containsColumnNamed(ArrayList list, String name) throws
      DException {
    for (int i = 0; i < list.size(); i++) {
      if ( ( (ColumnDetails) list.get(i)).getStringOfColumn().equals(name)) {
        return true;
      }
    }
    return false;
  }

  /*
   * Returns the datatype and size of the aggregate column at the given index,
   * taken from the widest datatype of the columns it uses.
   */
  private int[] getAppropriateTypeAndSize(int index) throws DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.getAppropriateTypeAndSize")) {
        D.push(this, new Object[] {
               "index", D.o(index)});
      }
      try {
        valueexpression ve = aggregateColumns[index].getObject();
        if (ve == null)
          return new int[] {Datatype.LONG, Datatype.LONGSIZE};
        ColumnDetails[] columnDetails = ve.getColumnDetails();
        int maxType = 0;
        int maxPosition = 0;
        for (int i = 0; i < columnDetails.length; i++) {
          int datatype = columnDetails[i].getDatatype();
          if (datatype == Datatype.CHAR || datatype == Datatype.CHARACTER || datatype == Datatype.VARCHAR ||
              datatype == Datatype.CHARACTERVARYING || datatype == Datatype.CHARVARYING) {
            return new int[] {datatype, columnDetails[i].getSize()};
          }
          if (maxType < datatype) {
            maxType = datatype;
            maxPosition = i;
          }
        }
        switch (maxType) {
          case Datatype.BYTE:
            return new int[] {maxType, 1};
          case Datatype.SMALLINT:
          case Datatype.SHORT:
            return new int[] {maxType, 2};
          case Datatype.INT:
          case Datatype.INTEGER:
            return new int[] {maxType, 4};
          case Datatype.LONG:
            return new int[] {maxType, 8};
          case Datatype.REAL:
            return new int[] {maxType, 8};
          case Datatype.FLOAT:
          case Datatype.DOUBLE:
          case Datatype.DOUBLEPRECISION:
            return new int[] {maxType, 8};
          case Datatype.NUMERIC:
          case Datatype.DECIMAL:
          case Datatype.DEC:
          case Datatype.BIGDECIMAL:
            return new int[] {Datatype.BIGDECIMAL, columnDetails[maxPosition].getSize()};
          case Datatype.BOOLEAN:
            return new int[] {maxType, 1};
          case Datatype.DATE:
            return new int[] {maxType, 4};
          case Datatype.MODULE:
          case Datatype.SUM:
          case Datatype.ARRAY:
          case Datatype.RECORD:
          case Datatype.RECORDSET:
          case Datatype.BLOB:
          case Datatype.CLOB:
          case Datatype.REF:
          case Datatype.STRUCT:
          case Datatype.CHARACTERLARGEOBJECT:
          case Datatype.CHARLARGEOBJECT:
          case Datatype.BINARYLARGEOBJECT:
          case Datatype.BIT:
          case Datatype.BITVARYING:
            return new int[] {maxType, columns[maxPosition].getSize()};
          case Datatype.TIME:
          case Datatype.TIME_WITH_TIMEZONE:
            return new int[] {maxType, 3};
          case Datatype.TIMESTAMP:
          case Datatype.TIMESTAMP_WITH_TIMEZONE:
            return new int[] {maxType, 11};
          default:
            throw new DException("DSE473", new Object[] {new Integer(maxType)});
        }
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.getAppropriateTypeAndSize");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  private boolean compareRecord(Object[] addObject, Object[] object) throws DException {
    try {
      if (D.pushCheck(
          "com.daldalix.database.sql.queryspecification.compareRecord")) {
        D.push(this, new Object[] {
               "addObject", addObject, "object", object});
      }
      try {
        return Arrays.equals(addObject, object);
      }
      finally {
        D.pop("com.daldalix.database.sql.queryspecification.compareRecord");
      }
    }
    catch (Throwable dse) {
      throw sneakyThrow(dse);
    }
  }

  /**
   * Used by run for DISTINCT. The reader comes from the select retriever the union wraps, and each
   * key's value is read through it before the comparison.
   */
  private class UnionKeyComparator implements Comparator, Serializable {
    _RecordReader recordReader;

    UnionKeyComparator(_RecordReader recordReader) {
      this.recordReader = recordReader;
    }

    /**
     * Keys are compared through the rows their value holds, read via the reader.
     * Comparator cannot throw checked exceptions, so a DException is rethrown as DRuntimeException
     * with the same code and parameters.
     */
    public int compare(Object o1, Object o2) {
      try {
        UnionKey key1 = (UnionKey) o1;
        UnionKey key2 = (UnionKey) o2;
        return Check.getObject(recordReader.getObject(key1.value),
                               recordReader.getObject(key2.value));
      }
      catch (DException ex) {
        throw new DRuntimeException(ex.getDseCode(), ex.getParameters());
      }
    }
  }

  private class OrderedRowComparator implements Comparator, Serializable {
    boolean[] ascending;

    public OrderedRowComparator(boolean[] ascending) {
      this.ascending = ascending;
    }

    public int compare(Object o1, Object o2) {
      Object[] a = (Object[]) o1;
      Object[] b = (Object[]) o2;
      for (int i = 0; i < ascending.length; i++) {
        int result = a[i] == null ? (b[i] == null ? 0 : 1)
            : (b[i] == null ? -1 : ((Comparable) a[i]).compareTo(b[i]));
        if (result != 0) {
          return ascending[i] ? result : -result;
        }
      }
      return 1;
    }
  }

  /**
   * For a nested query the joined info is returned unfiltered and unnamed. At top level only
   * question-mark parameters are kept, and unnamed ones are named Expr0, Expr1 and so on, counting
   * only those; for the infos [unnamed ?, named ?, unnamed ?] the names become Expr0, the given
   * name, Expr1. An empty result gives null.
   */
  public ParameterInfo[] getParameterInfo() throws DException {
    ParameterInfo[] parameterInfo = (ParameterInfo[]) NodeBuilder.join(
        _selectlist1.getParameterInfo(), _tableexpression0.getParameterInfo());
    if (parameterInfo == null)
      return null;
    if (parent != null)
      return parameterInfo;
    int count = 0;
    ArrayList list = new ArrayList(5);
    for (int i = 0; i < parameterInfo.length; i++) {
      if (parameterInfo[i].getQuestionMark()) {
        if (parameterInfo[i].getName() == null) {
          parameterInfo[i].setName("Expr" + count++);
        }
        list.add(parameterInfo[i]);
      }
    }
    return list.size() == 0 ? null :
        (ParameterInfo[]) list.toArray(new ParameterInfo[0]);
  }

  public _BVE getTotalCondition() throws DException {
    return _tableexpression0.getTotalCondition();
  }

  private ArrayList[] getRestrictedLists() throws DException {
    return _tableexpression0.getRestrictedArrayList();
  }

  /*
   * Returns the restricted retrievers and the condition left to apply on them.
   */
  private Object[] getRestrictedRetrieversAndCondition(ArrayList[] restrictedLists,
      Object object) throws DException {
    _SelectRetriever[] retrievers = _tableexpression0.getRetrievers(restrictedLists,
        object);
    _BVE condition = null;
    // Entry 3 holds arrays whose slot 2 is a booleanvalueexpression and whose slot 3 is an
    // Integer. Those with 16 are left out and the rest are ANDed in list order, with the final
    // condition last. For example, entries c1 with code 5 and c2 with code 16, with final
    // condition F, give c1 AND F.
    if (restrictedLists != null && !restrictedLists[3].isEmpty()) {
      Object[][] conditions = (Object[][]) restrictedLists[3].toArray(new
          Object[0][]);
      for (int i = 0; i < conditions.length; i++) {
        if (!conditions[i][3].equals(new Integer(16))) {
          condition = andCondition(condition,
                                   (booleanvalueexpression) conditions[i][2]);
        }
      }
    }
    _BVE finalCondition = _tableexpression0.getFinalCondition();
    if (finalCondition != null) {
      condition = andCondition(condition, finalCondition.get_bve());
    }
    return new Object[] {retrievers, condition};
  }

  /**
   * Starts a condition from the expression when none exists; otherwise ANDs the existing
   * condition's expression with the new one.
   */
  private _BVE andCondition(_BVE condition, booleanvalueexpression expression) throws
      DException {
    if (condition == null) {
      return new BooleanValueExpression(expression);
    }
    return new BooleanValueExpression(new
        BooleanValueExpressionAndBooleanValueExpression(condition.get_bve(),
        expression, true));
  }

  /**
   * With a parent, links to it and uses the given context as it is, even a String. Without one,
   * defers to syntaxChecking(Object), which keeps a context that is already set.
   */
  public void syntaxChecking(queryspecification parent, Object object) throws
      DException {
    if (D.pushCheck(
        "com.daldalix.database.sql.queryspecification.syntaxChecking")) {
      D.push(this, new Object[] {
             "parent", parent});
    }
    try {
      if (parent != null) {
        this.parent = parent;
        _tableexpression0.setParent(parent);
        this.object = object;
        syntaxChecking();
      }
      else {
        syntaxChecking(object);
      }
    }
    finally {
      D.pop("com.daldalix.database.sql.queryspecification.syntaxChecking");
    }
  }

  public void setFilterClause(Object object) throws DException {
    _tableexpression0.setFilterClause(object);
  }

  public void setOrderClause(Object object) throws DException {
    _tableexpression0.setOrderClause(object);
  }

  /**
   * The unchecked cast to T lets any Throwable be thrown from a method that does not declare it.
   * The declared RuntimeException return type only lets callers write throw sneakyThrow(...).
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
