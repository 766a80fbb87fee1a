/*
 * Wraps a keyword node and a searchcondition, and splits that condition by table. Most queries
 * pass straight to the search condition. setTableNames must run before getRestrictedConditions,
 * getFinalCondition, isAnyNonRestricted or getJoinConditions. It creates the restricted-condition
 * list, with one slot per table plus a final slot, and the join-condition list, then hands both to
 * the search condition's restrict. getJoinConditions converts the join entries and caches them on
 * first use.
 */
package com.daldalix.database.sql;

import Debugger.D;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.BooleanValueExpression;
import com.daldalix.database.sqlinitiator._BVE;

import java.util.ArrayList;

public class whereclause
    implements StatementExecuter, TypeConstants {

  /**
   * The search condition is deep-copied, but the four lists are shared by reference with the
   * source. tablesIncludedInOr and the cached join array are not carried over, so a copy's
   * getRestrictedArrayList has null at index 0 until setTableNames runs on it.
   */
  public Object clone() throws CloneNotSupportedException {
    SRESERVEDWORD1206543922 SRESERVEDWORD12065439221 = (SRESERVEDWORD1206543922)
        _SRESERVEDWORD12065439221.clone();
    searchcondition searchcondition0 = (searchcondition)
        _searchcondition0.clone();
    whereclause whereclause1 = new whereclause();
    whereclause1._SRESERVEDWORD12065439221 = SRESERVEDWORD12065439221;
    whereclause1._searchcondition0 = searchcondition0;

    whereclause1.restrictedConditions = restrictedConditions;
    whereclause1.joinConditionList = joinConditionList;
    whereclause1.singleConditions = singleConditions;
    whereclause1.tableNames = tableNames;
    return whereclause1;
  }

  public String toString() {
    StringBuffer stringbuffer = new StringBuffer();
    stringbuffer.append("  ");
    stringbuffer.append(_SRESERVEDWORD12065439221.toString());
    stringbuffer.append("  ");
    stringbuffer.append(_searchcondition0.toString());
    return stringbuffer.toString().trim();
  }

  /**
   * tableNames1 must be non-null because its size sets the slot count. Two tables give three null
   * slots: indexes 0 and 1 for the tables and 2 for the rest.
   */
  public void setTableNames(ArrayList tableNames1) throws DException {
    if (D.pushCheck("com.daldalix.database.sql.whereClause.setTableNames")) {
      D.push(this, null);
    }
    try {
      this.tableNames = tableNames1;
      // The list from getTablesIncludedInOr is gathered first because restrict takes it as its
      // first argument.
      tablesIncludedInOr = new ArrayList(5);
      getTablesIncludedInOr(tablesIncludedInOr);
      restrictedConditions = new ArrayList(5);
      // one slot per table plus a last slot for the remaining condition
      for (int i = 0; i <= tableNames1.size(); i++) {
        restrictedConditions.add(null);
      }
      // A new join list is created on each call, so entries from an earlier call are not kept.
      joinConditionList = new ArrayList(5);
      restrict(tablesIncludedInOr, tableNames1,
               restrictedConditions, joinConditionList);
      D.out("++++++++++++++++++++++++++++++++++++++++++++++++++++++++++" +
            restrictedConditions.size() + "   Tables included in or :: " +
            tablesIncludedInOr);
      // Converting to _BVE[] throws ArrayStoreException if restrict left a slot holding anything
      // other than a _BVE or null.
      D.outP("array ",
            (_BVE[]) restrictedConditions.toArray(new
          _BVE[0]));
      D.out("JOIN CONDITION ------------>>>>>>>>>>>>>>>>>>>");
      for (int j = 0; j < joinConditionList.size(); j++) {
        D.out("Join [" + j + "] = " +
              D.print(joinConditionList.get(j)));
      }
      D.out("++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
      this.restrictedConditions = restrictedConditions;
      this.joinConditionList = joinConditionList;
    }
    finally {
      // Being in the finally block, this runs even when restrict throws, pairing it with the
      // D.push above.
      D.pop("com.daldalix.database.sql.whereClause.setTableNames");
    }
  }

  public void syntaxChecking(queryspecification queryspecification) throws
      DException {
    _searchcondition0.syntaxChecking(queryspecification);
  }

  public Object run(Object object) throws DException {
    return _searchcondition0.run(object);
  }

  public void getTablesIncludedInOr(ArrayList list) throws DException {
    _searchcondition0.getTablesIncludedInOr(list);
  }

  public _BVE[] getRestrictedConditions() throws
      DException {
    // Returns a new array on each call. Slots that restrict left empty are null.
    return (_BVE[]) this.restrictedConditions.toArray(new
        _BVE[0]);
  }

  public void getSingleConditions(ArrayList list) throws DException {
    _searchcondition0.getSingleConditions(list);
  }

  public _BVE getFinalCondition() throws DException {
    // Returns the last slot, the remaining condition, which is null if restrict left it empty.
    // With two tables this reads index 2.
    return (_BVE) this.restrictedConditions.get(this.
        restrictedConditions.size() - 1);
  }

  public Object[][] getJoinConditions() throws DException {
    // Built once and cached. The third element of a copy of each join entry is replaced by a
    // BooleanValueExpression wrapper. With no join conditions this returns null.
    if (joinConditionArray == null && joinConditionList.size() > 0) {
      ArrayList arrayListObj = new ArrayList();
      joinConditionArray = (Object[][]) joinConditionList.toArray(new
          Object[0][]);
      for (int i = 0; i < joinConditionArray.length; i++) {
        // Array clone is shallow, so replacing element 2 changes only this copy and leaves the
        // arrays in joinConditionList untouched. Element 2 must be a booleanvalueexpression, or
        // the cast fails.
        joinConditionArray[i] = joinConditionArray[i].clone();
        BooleanValueExpression boolExp = new BooleanValueExpression(( (
            booleanvalueexpression) (joinConditionArray[i][2])));

        joinConditionArray[i][2] = boolExp;
      }
      return joinConditionArray;
    }
    else {
      return joinConditionArray;
    }
  }

  public Object restrict(ArrayList list, ArrayList list1,
                         ArrayList list2,ArrayList list3) throws DException {
    return _searchcondition0.restrict(list, list1, list2, list3);
  }

  public ColumnDetails[] getColumnDetails() throws DException {
    return _searchcondition0.getColumnDetails();
  }

  public boolean checkDataType() throws DException {
    return _searchcondition0.checkDataType();
  }

  public _BVE getWholeCondition() throws DException {
    // A new BooleanValueExpression wrapper is built on each call.
    return new BooleanValueExpression(_searchcondition0.getWholeCondition());

  }

  public Object[] getParameters(Object object) throws DException {
    return _searchcondition0.getParameters(object);
  }

  public void getColumnsIncluded(ArrayList list) throws DException {
    _searchcondition0.getColumnsIncluded(list);
  }

  public void getTablesIncluded(ArrayList list) throws DException {
    _searchcondition0.getTablesIncluded(list);
  }

  public ParameterInfo[] getParameterInfo() throws DException {
    return _searchcondition0.getParameterInfo();
  }

  public boolean isAnyNonRestricted() {
    // True when the final slot holds a remaining condition or at least one join condition was
    // found. It needs setTableNames to have run first.
    return this.restrictedConditions.get(this.restrictedConditions.size() - 1) !=
        null || !this.joinConditionList.isEmpty();
  }

  public _BVE getTotalCondition() throws DException {
    return new BooleanValueExpression(_searchcondition0.getTotalCondition());
  }

  public ArrayList[] getRestrictedArrayList() throws DException {
    // The index order is fixed: 0 for tables from getTablesIncludedInOr, 1 for table names, 2 for
    // restricted slots and 3 for join entries. These are the live lists, so changes a caller makes
    // show up here.
    ArrayList[] arrayList = new ArrayList[4];
    arrayList[0] = tablesIncludedInOr;
    arrayList[1] = tableNames;
    arrayList[2] = restrictedConditions;
    arrayList[3] = joinConditionList;
    return arrayList;
  }

  public void syntaxChecking(queryspecification queryspecification, Object object) throws
      DException {
    _searchcondition0.syntaxChecking(queryspecification, object);
  }

  public SRESERVEDWORD1206543922 _SRESERVEDWORD12065439221;
  public searchcondition _searchcondition0;
  private ArrayList restrictedConditions; //ArrayList of BooleanValueExpressions seperated according to Restricted tables
  private ArrayList joinConditionList; // ArrayList of Arrays containing Join Conditions
  private ArrayList singleConditions;
  private ArrayList tableNames;
  private ArrayList tablesIncludedInOr;
  /**
   * Filled by the first getJoinConditions call that finds join entries.
   */
  private Object[][] joinConditionArray;

}
