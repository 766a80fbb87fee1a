package com.daldalix.database.sql;

import com.daldalix.database.general._SelectRetriever;
import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._SingleTableRetrievalSystem;
import com.daldalix.database.sqlinitiator.BooleanValueExpression;
import com.daldalix.database.sqlinitiator.Order;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * FROM, WHERE, GROUP BY, HAVING and ORDER BY of a query specification. It plans how the rows are
 * retrieved: one retriever per table of the FROM clause (an outer join of two as one), the whole
 * condition (WHERE and the ON conditions of inner joins) applied over their product, and the
 * condition of a single table also given to the table's own retriever.
 */
public class tableexpression implements StatementExecuter {

  public fromclause _fromclause4;

  public whereclause _Optwhereclause3;

  public groupbyclause _Optgroupbyclause2;

  public havingclause _Opthavingclause1;

  public orderbyclause _Optorderbyclause0;

  /**
   * The tables of the FROM clause in order, made on first use.
   */
  private TableDetails[] tableDetails;

  /**
   * The columns of the select list, as the query specification gives them.
   */
  private ColumnDetails[] selectColumns;

  /**
   * The columns of ORDER BY, resolved by syntaxChecking.
   */
  private ColumnDetails[] orderByColumns;

  /**
   * The expressions ORDER BY sorts by that the select list lacks, as items computed for each row.
   */
  private ArrayList hiddenItems;

  /**
   * The query specification checked with, whose aggregates ORDER BY may name.
   */
  private queryspecification querySpecification;

  /**
   * The copy shares the tables and the checked columns, as the query specification's copy does.
   */
  public Object clone() throws CloneNotSupportedException {
    tableexpression copy = new tableexpression();
    copy._fromclause4 = (fromclause) _fromclause4.clone();
    copy._Optwhereclause3 = (whereclause) NodeBuilder.clone(_Optwhereclause3);
    copy._Optgroupbyclause2 = (groupbyclause) NodeBuilder.clone(_Optgroupbyclause2);
    copy._Opthavingclause1 = (havingclause) NodeBuilder.clone(_Opthavingclause1);
    copy._Optorderbyclause0 = (orderbyclause) NodeBuilder.clone(_Optorderbyclause0);
    copy.tableDetails = tableDetails;
    copy.selectColumns = selectColumns;
    copy.orderByColumns = orderByColumns;
    copy.hiddenItems = hiddenItems;
    copy.querySpecification = querySpecification;
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {_fromclause4, _Optwhereclause3, _Optgroupbyclause2,
        _Opthavingclause1, _Optorderbyclause0});
  }

  public Object run(Object object) throws DException {
    throw new UnsupportedOperationException("Method run() not yet implemented.");
  }

  /**
   * The columns of the conditions of WHERE and HAVING.
   */
  public ColumnDetails[] getColumnDetails() throws DException {
    ColumnDetails[] columns = _Optwhereclause3 == null ? new ColumnDetails[0]
        : _Optwhereclause3.getColumnDetails();
    return _Opthavingclause1 == null ? columns : (ColumnDetails[]) NodeBuilder.join(columns,
        _Opthavingclause1._searchcondition0.getColumnDetails());
  }

  public void setColumnDetails(ColumnDetails[] columnDetails) throws DException {
    selectColumns = columnDetails;
  }

  public TableDetails[] getTableDetails() throws DException {
    if (tableDetails == null) {
      ArrayList tables = new ArrayList();
      for (int i = 0; i < _fromclause4.tableReferences.length; i++) {
        addTableDetails(_fromclause4.tableReferences[i], tables);
      }
      tableDetails = (TableDetails[]) tables.toArray(new TableDetails[0]);
    }
    return tableDetails;
  }

  private void addTableDetails(tablereference reference, ArrayList tables) throws DException {
    if (reference instanceof qualifiedjoin) {
      addTableDetails(((qualifiedjoin) reference).left, tables);
      addTableDetails(((qualifiedjoin) reference).right, tables);
      return;
    }
    tableprimary primary = (tableprimary) reference;
    TableDetails table = primary._tablename1.getTableDetails();
    if (primary._Optasclause0 != null) {
      table.setAliasName(new String[] {(String) primary._Optasclause0.run(null)});
    }
    tables.add(table);
  }

  /**
   * Nothing is kept of the enclosing query: its columns are resolved through the query
   * specification.
   */
  public void setParent(queryspecification parent) throws DException {
  }

  /**
   * Reads the columns of the tables (DSE954 for a table named twice) and resolves the columns of
   * the conditions, GROUP BY and ORDER BY against them; HAVING may read only grouped columns.
   */
  public void syntaxChecking(_SingleTableRetrievalSystem retrievalSystem,
                             queryspecification querySpecification) throws DException {
    TableDetails[] tables = getTableDetails();
    SetColumnProperties.checkingForAmbuityForTableNames(retrievalSystem, tables,
        querySpecification);
    ArrayList columns = new ArrayList();
    addColumns(columns, getJoinColumns());
    addColumns(columns, _Optwhereclause3 == null ? null : _Optwhereclause3.getColumnDetails());
    addColumns(columns, getGroupByColumns());
    addColumns(columns, _Opthavingclause1 == null ? null
        : _Opthavingclause1._searchcondition0.getColumnDetails());
    orderByColumns = getOrderByItems(querySpecification);
    this.querySpecification = querySpecification;
    addColumns(columns, orderByColumns);
    for (int i = 0; i < hiddenItems.size(); i++) {
      addColumns(columns, ((derivedcolumn) hiddenItems.get(i)).getColumnDetails());
    }
    SetColumnProperties.setTableNamesAndDatatypesOfAllColumns(retrievalSystem,
        (ColumnDetails[]) columns.toArray(new ColumnDetails[0]), tables, null);
    checkHavingColumns();
  }

  /**
   * A column of HAVING outside an aggregate must be one of GROUP BY (DSE918).
   */
  private void checkHavingColumns() throws DException {
    ColumnDetails[] having = _Opthavingclause1 == null ? null
        : _Opthavingclause1._searchcondition0.getColumnDetails();
    String[] grouped = getGroupByColumnsNames();
    for (int i = 0; having != null && i < having.length; i++) {
      boolean found = having[i].getType() != 2;
      for (int j = 0; !found && grouped != null && j < grouped.length; j++) {
        found = grouped[j].equalsIgnoreCase(having[i].getStringOfColumn());
      }
      if (!found) {
        throw new DException("DSE918", new Object[] {having[i].getStringOfColumn()});
      }
    }
  }

  private static void addColumns(ArrayList list, ColumnDetails[] columns) {
    for (int i = 0; columns != null && i < columns.length; i++) {
      if (columns[i].getType() != 1 && columns[i].getType() != 12) {
        list.add(columns[i]);
      }
    }
  }

  public void syntaxChecking(queryspecification parent, queryspecification querySpecification) throws DException {
    if (_Optwhereclause3 != null) {
      _Optwhereclause3.syntaxChecking(querySpecification);
    }
    if (_Opthavingclause1 != null) {
      _Opthavingclause1._searchcondition0.syntaxChecking(querySpecification);
    }
  }

  /**
   * The parameter markers of the ON, WHERE and HAVING conditions, in text order.
   */
  public Object[] getParameters(Object object) throws DException {
    Object[] parameters = null;
    searchcondition[] joins = getJoinConditions(false);
    for (int i = 0; i < joins.length; i++) {
      parameters = NodeBuilder.join(parameters, joins[i].getParameters(object));
    }
    parameters = NodeBuilder.join(parameters,
        _Optwhereclause3 == null ? null : _Optwhereclause3.getParameters(object));
    return NodeBuilder.join(parameters,
        _Opthavingclause1 == null ? null : _Opthavingclause1._searchcondition0.getParameters(object));
  }

  public ParameterInfo[] getParameterInfo() throws DException {
    ParameterInfo[] info = new ParameterInfo[0];
    searchcondition[] joins = getJoinConditions(false);
    for (int i = 0; i < joins.length; i++) {
      info = (ParameterInfo[]) NodeBuilder.join(info, joins[i].getParameterInfo());
    }
    if (_Optwhereclause3 != null) {
      info = (ParameterInfo[]) NodeBuilder.join(info, _Optwhereclause3.getParameterInfo());
    }
    return _Opthavingclause1 == null ? info : (ParameterInfo[]) NodeBuilder.join(info,
        _Opthavingclause1._searchcondition0.getParameterInfo());
  }

  /**
   * The columns of the WHERE, GROUP BY, HAVING and ORDER BY clauses.
   */
  public void getColumnsIncluded(ArrayList columns) throws DException {
    if (_Optwhereclause3 != null) {
      _Optwhereclause3.getColumnsIncluded(columns);
    }
    for (int i = 0; _Optgroupbyclause2 != null && i < _Optgroupbyclause2.columns.length; i++) {
      _Optgroupbyclause2.columns[i].getColumnsIncluded(columns);
    }
    if (_Opthavingclause1 != null) {
      _Opthavingclause1._searchcondition0.getColumnsIncluded(columns);
    }
    for (int i = 0; _Optorderbyclause0 != null && i < _Optorderbyclause0.sortSpecifications.length; i++) {
      _Optorderbyclause0.sortSpecifications[i]._valueexpression1.getColumnsIncluded(columns);
    }
  }

  /**
   * The tables of the FROM clause.
   */
  public void getTablesIncluded(ArrayList tables) throws DException {
    for (int i = 0; i < _fromclause4.tableReferences.length; i++) {
      _fromclause4.tableReferences[i].getTablesIncluded(tables);
    }
  }

  /**
   * The names of the columns of WHERE, as resolved.
   */
  public void getColumnsOfTableExpression(ArrayList columns) throws DException {
    ColumnDetails[] details = _Optwhereclause3 == null ? null : _Optwhereclause3.getColumnDetails();
    for (int i = 0; details != null && i < details.length; i++) {
      if (details[i].getType() == 2) {
        columns.add(details[i].getStringOfColumn());
      }
    }
  }

  /**
   * The plan that applies the whole condition over the retrievers of the tables (2), or plan 0,
   * the one that orders by aggregates and computed items, when ORDER BY names one.
   */
  public int isRestrictionPossible() throws DException {
    for (int i = 0; orderByColumns != null && i < orderByColumns.length; i++) {
      if (orderByColumns[i].getType() == 1 || orderByColumns[i].getType() == 12) {
        return 0;
      }
    }
    return 2;
  }

  public _BVE getFinalCondition() throws DException {
    return getWholeCondition();
  }

  /**
   * WHERE and the ON conditions of the inner joins, ANDed; null when there is none.
   */
  public _BVE getWholeCondition() throws DException {
    booleanvalueexpression condition = _Optwhereclause3 == null ? null
        : _Optwhereclause3._searchcondition0;
    searchcondition[] joins = getJoinConditions(true);
    for (int i = 0; i < joins.length; i++) {
      condition = condition == null ? joins[i]
          : new BooleanValueExpressionAndBooleanValueExpression(joins[i], condition, true);
    }
    return condition == null ? null : new BooleanValueExpression(condition);
  }

  public _BVE getTotalCondition() throws DException {
    return getWholeCondition();
  }

  public _BVE getHavingCondition() throws DException {
    return _Opthavingclause1 == null ? null
        : new BooleanValueExpression(_Opthavingclause1._searchcondition0);
  }

  /**
   * The whole condition when the query reads the one table named, else null.
   */
  public _BVE getRestrictedCondition(String tableName) throws DException {
    TableDetails[] tables = getTableDetails();
    return tables.length == 1 && tables[0].getNameOfTable().equalsIgnoreCase(tableName)
        ? getWholeCondition() : null;
  }

  public ArrayList[] getRestrictedArrayList() throws DException {
    throw new UnsupportedOperationException("Method getRestrictedArrayList() not yet implemented.");
  }

  /**
   * No join is made of the conditions: the retrievers are combined as they are.
   */
  public Object[][] getJoinCondition() throws DException {
    return null;
  }

  /**
   * True when a condition remains for the product of the tables.
   */
  public boolean isAnyNonRestricted() {
    try {
      return _Optwhereclause3 != null || getJoinConditions(true).length > 0;
    } catch (DException e) {
      throw new RuntimeException(e);
    }
  }

  public _SelectRetriever[] getRetrievers() throws DException {
    ArrayList retrievers = new ArrayList();
    int[] position = new int[1];
    for (int i = 0; i < _fromclause4.tableReferences.length; i++) {
      addRetrievers(_fromclause4.tableReferences[i], retrievers, position);
    }
    return (_SelectRetriever[]) retrievers.toArray(new _SelectRetriever[0]);
  }

  /**
   * The tables of an inner join each add their retriever; the whole condition joins them.
   */
  private void addRetrievers(tablereference reference, ArrayList retrievers, int[] position) throws
      DException {
    if (isInnerJoin(reference)) {
      addRetrievers(((qualifiedjoin) reference).left, retrievers, position);
      addRetrievers(((qualifiedjoin) reference).right, retrievers, position);
    } else {
      retrievers.add(getRetriever(reference, position));
    }
  }

  private static boolean isInnerJoin(tablereference reference) throws DException {
    return reference instanceof qualifiedjoin && (((qualifiedjoin) reference).joinType == null
        || "INNER".equalsIgnoreCase((String) ((qualifiedjoin) reference).joinType.run(null)));
  }

  /**
   * The retriever of a table, or of a join within an outer join: LEFT keeps every row of the left
   * side, RIGHT of the right side.
   */
  private _SelectRetriever getRetriever(tablereference reference, int[] position) throws DException {
    if (!(reference instanceof qualifiedjoin)) {
      return new SingleTableRetriever(getTableDetails()[position[0]], position[0]++);
    }
    qualifiedjoin join = (qualifiedjoin) reference;
    _SelectRetriever left = getRetriever(join.left, position);
    _SelectRetriever right = getRetriever(join.right, position);
    if (isInnerJoin(join)) {
      return new JoinRetriever(new _SelectRetriever[] {left, right},
          new BooleanValueExpression(join.condition));
    }
    boolean leftJoin = "LEFT".equalsIgnoreCase((String) join.joinType.run(null));
    return new LeftRightJoin(leftJoin ? new _SelectRetriever[] {left, right}
        : new _SelectRetriever[] {right, left},
        new BooleanValueExpression(join.condition), leftJoin ? 5 : 6);
  }

  public _SelectRetriever[] getRetrievers(ArrayList[] restrictedLists, Object object) throws DException {
    throw new UnsupportedOperationException("Method getRetrievers() not yet implemented.");
  }

  /**
   * {null, condition, order} of each table under the name the query calls it by. A query of one
   * table gives the table its whole condition.
   */
  public HashMap getHashMap() throws DException {
    HashMap map = new HashMap();
    TableDetails[] tables = getTableDetails();
    for (int i = 0; i < tables.length; i++) {
      map.put(tables[i].getNameOfTable(), new Object[] {null,
          tables.length == 1 ? getWholeCondition() : null, null});
    }
    return map;
  }

  /**
   * The columns of GROUP BY; null without GROUP BY.
   */
  public ColumnDetails[] getGroupByColumns() throws DException {
    if (_Optgroupbyclause2 == null) {
      return null;
    }
    ColumnDetails[] columns = new ColumnDetails[_Optgroupbyclause2.columns.length];
    for (int i = 0; i < columns.length; i++) {
      columns[i] = _Optgroupbyclause2.columns[i].getColumnDetails()[0];
    }
    return columns;
  }

  public String[] getGroupByColumnsNames() throws DException {
    ColumnDetails[] columns = getGroupByColumns();
    if (columns == null) {
      return null;
    }
    String[] names = new String[columns.length];
    for (int i = 0; i < names.length; i++) {
      names[i] = columns[i].getStringOfColumn();
    }
    return names;
  }

  public _Order getGroupByObject() throws DException {
    ColumnDetails[] columns = getGroupByColumns();
    return columns == null ? null : getOrder(columns, new boolean[columns.length], null);
  }

  public _Order getGroupByObject(TableDetails tableDetails) throws DException {
    ColumnDetails[] columns = getGroupByColumns();
    return columns == null ? null : getOrder(columns, new boolean[columns.length], tableDetails);
  }

  /**
   * The columns of ORDER BY; null without ORDER BY.
   */
  public ColumnDetails[] getOrderByColumns() throws DException {
    return orderByColumns;
  }

  public _Order getOrderByObject() throws DException {
    return orderByColumns == null ? null : getOrder(orderByColumns, getDescending(), null);
  }

  public _Order getOrderByObject(TableDetails tableDetails) throws DException {
    return orderByColumns == null ? null : getOrder(orderByColumns, getDescending(), tableDetails);
  }

  /**
   * The aggregates ORDER BY sorts by.
   */
  public ColumnDetails[] getOrderByAggregateColumns() throws DException {
    return getAggregates(orderByColumns);
  }

  public String[] getOrderByAggregatecolumnNames() throws DException {
    ColumnDetails[] columns = getOrderByAggregateColumns();
    String[] names = new String[columns.length];
    for (int i = 0; i < names.length; i++) {
      names[i] = columns[i].getColumn();
    }
    return names;
  }

  public ColumnDetails[] getHavingAggregateColumns() throws DException {
    return getAggregates(_Opthavingclause1 == null ? null
        : _Opthavingclause1._searchcondition0.getColumnDetails());
  }

  private static ColumnDetails[] getAggregates(ColumnDetails[] columns) {
    ArrayList list = new ArrayList();
    for (int i = 0; columns != null && i < columns.length; i++) {
      if (columns[i].getType() == 1) {
        list.add(columns[i]);
      }
    }
    return (ColumnDetails[]) list.toArray(new ColumnDetails[0]);
  }

  public boolean checkForDesc() throws DException {
    boolean[] descending = getDescending();
    for (int i = 0; i < descending.length; i++) {
      if (descending[i]) {
        return true;
      }
    }
    return false;
  }

  /**
   * Sorting always goes through a temporary index.
   */
  public boolean canTempIndexUsed() throws DException {
    return true;
  }

  public void setFilterClause(Object object) throws DException {
    throw new UnsupportedOperationException("Method setFilterClause() not yet implemented.");
  }

  public void setOrderClause(Object object) throws DException {
    throw new UnsupportedOperationException("Method setOrderClause() not yet implemented.");
  }

  /**
   * The ON conditions of the FROM clause: of the inner joins the whole condition applies, or all.
   */
  private searchcondition[] getJoinConditions(boolean innerOnly) throws DException {
    ArrayList conditions = new ArrayList();
    for (int i = 0; i < _fromclause4.tableReferences.length; i++) {
      addJoinConditions(_fromclause4.tableReferences[i], conditions, innerOnly);
    }
    return (searchcondition[]) conditions.toArray(new searchcondition[0]);
  }

  /**
   * Of the inner joins only those whose tables the whole condition joins, not those within an
   * outer join.
   */
  private static void addJoinConditions(tablereference reference, ArrayList conditions,
                                        boolean innerOnly) throws DException {
    if (reference instanceof qualifiedjoin && (!innerOnly || isInnerJoin(reference))) {
      qualifiedjoin join = (qualifiedjoin) reference;
      addJoinConditions(join.left, conditions, innerOnly);
      addJoinConditions(join.right, conditions, innerOnly);
      conditions.add(join.condition);
    }
  }

  private ColumnDetails[] getJoinColumns() throws DException {
    searchcondition[] joins = getJoinConditions(false);
    ColumnDetails[] columns = null;
    for (int i = 0; i < joins.length; i++) {
      columns = (ColumnDetails[]) NodeBuilder.join(columns, joins[i].getColumnDetails());
    }
    return columns;
  }

  /**
   * The column of each sort specification: a column, an aggregate, or the select item its
   * number or alias names or its text repeats; a computed item, or an expression the select list
   * lacks, gives a column of type 12 whose object is the item's expression.
   */
  private ColumnDetails[] getOrderByItems(queryspecification querySpecification) throws DException {
    hiddenItems = new ArrayList();
    if (_Optorderbyclause0 == null) {
      return null;
    }
    sortspecification[] sorts = _Optorderbyclause0.sortSpecifications;
    ColumnDetails[] columns = new ColumnDetails[sorts.length];
    for (int i = 0; i < sorts.length; i++) {
      valueexpression sort = sorts[i]._valueexpression1;
      ColumnDetails column = sort.getColumnDetails()[0];
      derivedcolumn item;
      if (column.getType() == 3 && !column.getQuestion() && sort.getColumnDetails().length == 1
          && sort.run(null) instanceof Number) {
        int position = ((Number) sort.run(null)).intValue();
        if (position < 1 || position > selectColumns.length) {
          throw new DException("DSE508", new Object[] {column.getColumn()});
        }
        item = getSelectItem(querySpecification, position, null, null);
        column = item == null ? selectColumns[position - 1] : item.getColumnDetails()[0];
      } else {
        item = getSelectItem(querySpecification, 0, column.getType() == 2
            && column.getColumnName().length == 1 ? column.getColumn() : null, sort.toString());
        column = item == null ? column : item.getColumnDetails()[0];
      }
      if (item == null && !(sort instanceof columnreference || sort instanceof generalsetfunction
          || sort instanceof literal || sort instanceof variablecolumn)) {
        item = new derivedcolumn();
        item._valueexpression1 = sort;
        hiddenItems.add(item);
      }
      if (item != null && isComputed(item)) {
        column = new ColumnDetails();
        column.setType(12);
        column.setObject(item._valueexpression1);
        column.setColumn(new String[] {item.toString()});
      }
      columns[i] = column;
    }
    return columns;
  }

  /**
   * The properties of the expressions ORDER BY sorts by that the select list lacks, not shown.
   */
  public Properties[] getHiddenProperties() throws DException {
    Properties[] properties = new Properties[hiddenItems.size()];
    for (int i = 0; i < properties.length; i++) {
      properties[i] = ((derivedcolumn) hiddenItems.get(i)).getProperties()[0];
      properties[i].setNotToDisplay();
    }
    return properties;
  }

  /**
   * The item of the select list at the position (from 1, counted up to the first asterisk), with
   * the alias, or computed and written as the text; null when there is none.
   */
  private static derivedcolumn getSelectItem(queryspecification querySpecification, int position,
                                             String alias, String text) throws DException {
    if (!(querySpecification._selectlist1 instanceof selectsublistlist)) {
      return null;
    }
    selectsublist[] items = ((selectsublistlist) querySpecification._selectlist1).selectSublists;
    for (int i = 0; i < items.length && (position == 0 || items[i] instanceof derivedcolumn); i++) {
      derivedcolumn item = items[i] instanceof derivedcolumn ? (derivedcolumn) items[i] : null;
      if (item != null && (position == i + 1 || alias != null && item._Optasclause0 != null
          && alias.equalsIgnoreCase((String) item._Optasclause0.run(null))
          || isComputed(item) && item._valueexpression1.toString().equalsIgnoreCase(text))) {
        return item;
      }
    }
    return null;
  }

  /**
   * True for an item computed for each row, as derivedcolumn describes it (column type 12).
   */
  private static boolean isComputed(derivedcolumn item) {
    return !(item._valueexpression1 instanceof columnreference)
        && !(item._valueexpression1 instanceof generalsetfunction);
  }

  private boolean[] getDescending() throws DException {
    if (_Optorderbyclause0 == null) {
      return new boolean[0];
    }
    sortspecification[] sorts = _Optorderbyclause0.sortSpecifications;
    boolean[] descending = new boolean[sorts.length];
    for (int i = 0; i < sorts.length; i++) {
      descending[i] = sorts[i]._Optorderingspecification0 != null
          && "DESC".equalsIgnoreCase((String) sorts[i]._Optorderingspecification0.run(null));
    }
    return descending;
  }

  /**
   * The index of an aggregate in the rows of the query's select retriever: after the columns of
   * all the tables, among the aggregates, each AVG after the SUM and COUNT it is made of; of a
   * computed item after them and the COUNT(*) that ends them, among the computed items but
   * ROWNUM.
   */
  private int getAggregateIndex(ColumnDetails column) throws DException {
    TableDetails[] tables = getTableDetails();
    int index = 0;
    for (int j = 0; j < tables.length; j++) {
      index += tables[j].getColumnCount();
    }
    ColumnDetails[] aggregates = querySpecification.getAggregateColumns();
    for (int i = 0; i < aggregates.length; i++) {
      index += aggregates[i].getFunctionType().equalsIgnoreCase(SqlKeywords.AVG) ? 2 : 0;
      if (aggregates[i] == column
          || aggregates[i].getColumn().equalsIgnoreCase(column.getColumn())) {
        return index;
      }
      index++;
    }
    index += aggregates.length == 0 && getGroupByColumns() == null ? 0 : 1;
    Properties[] properties = querySpecification.getProperties();
    for (int i = 0; column.getType() == 12 && i < properties.length; i++) {
      if (properties[i].getColumnType() == 12 && !properties[i].getRowNum()) {
        if (properties[i].getObject() != null
            && properties[i].getObject().getObject() == column.getObject()) {
          return index;
        }
        index++;
      }
    }
    throw new DException("DSE508", new Object[] {column.getColumn()});
  }

  /**
   * The order of the columns: over the one table given, by the indexes of its rows, else by
   * their indexes in the rows of all the tables one after another, aggregates and computed items
   * by their indexes after them.
   */
  private _Order getOrder(ColumnDetails[] columns, boolean[] descending, TableDetails table) throws
      DException {
    TableDetails[] tables = getTableDetails();
    ArrayList names = new ArrayList();
    ArrayList indexes = new ArrayList();
    ArrayList ascending = new ArrayList();
    for (int i = 0; i < columns.length; i++) {
      if ((columns[i].getType() == 1 || columns[i].getType() == 12) && table == null) {
        names.add(columns[i].getStringOfColumn());
        indexes.add(new Integer(getAggregateIndex(columns[i])));
        ascending.add(Boolean.valueOf(!descending[i]));
        continue;
      }
      int start = 0;
      int j = 0;
      while (j < tables.length
             && !tables[j].getNameOfTable().equals(columns[i].getAppropriateTableName())) {
        start += tables[j++].getColumnCount();
      }
      if (j == tables.length || table != null && tables[j] != table) {
        continue;
      }
      names.add(columns[i].getStringOfColumn());
      indexes.add(new Integer((table == null ? start : 0) + columns[i].getIndex()));
      ascending.add(Boolean.valueOf(!descending[i]));
    }
    boolean[] order = new boolean[ascending.size()];
    for (int i = 0; i < order.length; i++) {
      order[i] = ((Boolean) ascending.get(i)).booleanValue();
    }
    return names.isEmpty() ? null : new Order((String[]) names.toArray(new String[0]),
        RetrieverCommon.getIntArray(indexes), order);
  }
}
