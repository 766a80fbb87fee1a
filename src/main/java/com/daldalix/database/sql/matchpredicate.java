/*
 * Holds a parsed match predicate: a row value expression, a required reserved-word token, two
 * optional parts and a table subquery. clone, toString and syntax checking walk these parts in
 * that order and skip the optional ones when they are null. The evaluation and planning methods
 * either throw DException (DSE22 naming Matchpredicate, DSE861 or DSE401), return null or -1, or
 * do nothing. As a result the predicate can be parsed, printed and syntax-checked, but it cannot
 * be run or optimised.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

import java.util.ArrayList;

public class matchpredicate implements StatementExecuter,
    predicate {
  //Naming Convention of data members are:  Class name followed by the respective variable number (if required) starting from 0
  //to distinguish between two classes of same name.


  public tablesubquery _tablesubquery0;
  /**
   * This field and the next are optional: when null they stay null in a clone and are left out of
   * toString.
   */
  public SNONRESERVEDWORD136444255SRESERVEDWORD1206543922SRESERVEDWORD1206543922 _OptSNONRESERVEDWORD136444255SRESERVEDWORD1206543922SRESERVEDWORD12065439221;
  public SRESERVEDWORD1206543922 _OptSRESERVEDWORD12065439222;
  public SRESERVEDWORD1206543922 _SRESERVEDWORD12065439223;
  public rowvalueexpressionwithoutboolean _rowvalueexpressionwithoutboolean4;



  /*rowvalueexpressionwithoutboolean.clone()
    SRESERVEDWORD1206543922.clone()
    If(_OptSRESERVEDWORD12065439222!=null)
     {

    SRESERVEDWORD1206543922.clone()
     }
    If(_OptSNONRESERVEDWORD136444255SRESERVEDWORD1206543922SRESERVEDWORD12065439221!=null)
     {

    SNONRESERVEDWORD136444255SRESERVEDWORD1206543922SRESERVEDWORD1206543922.clone()
     }
    tablesubquery.clone()   */
  public Object clone() throws CloneNotSupportedException {
     // The required parts are cloned without null checks, so the row expression, the token
     // numbered 3 and the subquery must all be set.
     rowvalueexpressionwithoutboolean clonedrowvalueexpressionwithoutboolean4 = null;
     clonedrowvalueexpressionwithoutboolean4 = (
         rowvalueexpressionwithoutboolean) this._rowvalueexpressionwithoutboolean4.
         clone();

    SRESERVEDWORD1206543922 clonedSRESERVEDWORD1206543922_3 = null;
     clonedSRESERVEDWORD1206543922_3 = (SRESERVEDWORD1206543922) this.
         _SRESERVEDWORD12065439223.clone();

    SRESERVEDWORD1206543922 clonedSRESERVEDWORD1206543922_2 = null;
    // An optional part is cloned only when present; otherwise the clone's field keeps its default
    // of null.
    if (this._OptSRESERVEDWORD12065439222 != null)
       clonedSRESERVEDWORD1206543922_2 = (SRESERVEDWORD1206543922) this.
          _OptSRESERVEDWORD12065439222.clone();

    SNONRESERVEDWORD136444255SRESERVEDWORD1206543922SRESERVEDWORD1206543922 clonedSNONRESERVEDWORD136444255SRESERVEDWORD1206543922SRESERVEDWORD12065439221 = null;
    if (this.
        _OptSNONRESERVEDWORD136444255SRESERVEDWORD1206543922SRESERVEDWORD12065439221 !=
        null)
      clonedSNONRESERVEDWORD136444255SRESERVEDWORD1206543922SRESERVEDWORD12065439221 = (
          SNONRESERVEDWORD136444255SRESERVEDWORD1206543922SRESERVEDWORD1206543922)
          this.
          _OptSNONRESERVEDWORD136444255SRESERVEDWORD1206543922SRESERVEDWORD12065439221.
          clone();

    tablesubquery clonedtablesubquery0 = null;
     clonedtablesubquery0 = (tablesubquery) this._tablesubquery0.clone();

    matchpredicate clonedmatchpredicate = new matchpredicate();
    clonedmatchpredicate._rowvalueexpressionwithoutboolean4 =
        clonedrowvalueexpressionwithoutboolean4;

    clonedmatchpredicate._SRESERVEDWORD12065439223 =
        clonedSRESERVEDWORD1206543922_3;
    if (this._OptSRESERVEDWORD12065439222 != null)
      clonedmatchpredicate._OptSRESERVEDWORD12065439222 =
          clonedSRESERVEDWORD1206543922_2;

    if (this._OptSNONRESERVEDWORD136444255SRESERVEDWORD1206543922SRESERVEDWORD12065439221 !=
        null)
      clonedmatchpredicate._OptSNONRESERVEDWORD136444255SRESERVEDWORD1206543922SRESERVEDWORD12065439221 =
          clonedSNONRESERVEDWORD136444255SRESERVEDWORD1206543922SRESERVEDWORD12065439221;

    clonedmatchpredicate._tablesubquery0 = clonedtablesubquery0;

    return clonedmatchpredicate;

  }

  /*
   Function call : rowvalueexpressionwithoutboolean.toString()
                   SRESERVEDWORD1206543922.toString()
                   If(_OptSRESERVEDWORD12065439222!=null)
                    {

                   SRESERVEDWORD1206543922.toString()
                    }
                   If(_OptSNONRESERVEDWORD136444255SRESERVEDWORD1206543922SRESERVEDWORD12065439221!=null)
                    {

                   SNONRESERVEDWORD136444255SRESERVEDWORD1206543922SRESERVEDWORD1206543922.toString()
                    }
                   tablesubquery.toString()
   Expression    : rowvalueexpressionwithoutboolean+SRESERVEDWORD1206543922+[SRESERVEDWORD1206543922]+[SNONRESERVEDWORD136444255SRESERVEDWORD1206543922SRESERVEDWORD1206543922]+tablesubquery
   */

  public String toString() {
    // Two spaces go before each piece that is present, and trim drops the leading pair, so with
    // both options null and pieces r, w, q the result is "r  w  q".
    StringBuffer s = new StringBuffer();
    s.append("  ");
    s.append(this._rowvalueexpressionwithoutboolean4.toString());
    s.append("  ");
    s.append(this._SRESERVEDWORD12065439223.toString());
    if (this._OptSRESERVEDWORD12065439222 != null) {
      s.append("  ");
      s.append(this._OptSRESERVEDWORD12065439222.toString());
    }
    if (this.
        _OptSNONRESERVEDWORD136444255SRESERVEDWORD1206543922SRESERVEDWORD12065439221 !=
        null) {
      s.append("  ");
      s.append(this._OptSNONRESERVEDWORD136444255SRESERVEDWORD1206543922SRESERVEDWORD12065439221.
               toString());
    }
    s.append("  ");
    s.append(this._tablesubquery0.toString());

    return s.toString().trim();

  }

  //Dummy Method to Implement predicate
  public String getClause() throws DException {
    // A clause is never produced; run, getColumnDetails, getSingleConditions,
    // splitIndexAndNonIndexConditions and checkDataType throw the same DSE22 error.
    throw new DException("DSE22", new Object[] {"Matchpredicate"});
  }
  /**
   * Adds no columns, not even those inside the row expression or the subquery.
   */
  public void getColumnsIncluded(java.util.ArrayList al)throws DException{}
  //Delegates syntax checking to the row value expression and the subquery.
  public void syntaxChecking(queryspecification select) throws DException {
    // The row expression is checked before the subquery, so when both are invalid the row
    // expression's error is the one that surfaces.
    this._rowvalueexpressionwithoutboolean4.syntaxChecking(select);
    this._tablesubquery0.syntaxChecking(select);

  }
 public Object run(Object obj) throws DException {
     throw new DException("DSE22", new Object[] {"Matchpredicate"});
     }



  public ColumnDetails[] getColumnDetails() throws DException {
    throw new DException("DSE22", new Object[] {"Matchpredicate"});
  }

  public int getSingleConditions(java.util.ArrayList singleConditions) throws
      DException {
    throw new DException("DSE22", new Object[] {"Matchpredicate"});
  }

  public ArrayList[] splitIndexAndNonIndexConditions(String[] tbleName) throws
      DException {
    throw new DException("DSE22", new Object[] {"Matchpredicate"});
  }

  public boolean checkDataType() throws DException {
    throw new DException("DSE22", new Object[] {"Matchpredicate"});
  }

  public Object restrict(ArrayList singleConditions,
                         ArrayList indexConditions,
                         ArrayList nonIndexConditions,
                         ArrayList messages) throws DException {
   // Uses its own code DSE861 with the phrase match predicate, unlike the methods that throw
   // DSE22.
   throw new DException("DSE861", new Object[] {"match predicate"});
  }

  public void getTablesIncluded(java.util.ArrayList includedTables) throws
      DException {}

  /**
   * Returns null rather than an empty array, as getDefault and getParameterInfo also do.
   */
  public Object[] getParameters(Object args) throws DException {
    return null;
  }

  public void setParentType(boolean isParent) throws DException {}

  public DefaultColumnValues getDefault(Object rr) throws DException {
    return null;
  }

  /**
   * Gives -1 for cardinality, and getDegree gives -1 as well, in place of a computed figure.
   */
  public int getCardinality(queryspecification qq) throws DException {
    return -1;
  }

  public int getDegree(queryspecification qq) throws DException {
    return -1;
  }

  /**
   * Always refuses join optimisation by throwing DSE401 with no arguments.
   */
  public int canUseJoinOptimisation(boolean joinOpt) throws DException {
    throw new DException("DSE401", null);
  }

  /**
   * A no-op, like getTablesIncluded and setParentType.
   */
  public void getTablesIncludedInOr(ArrayList tables) throws DException {}

  public ParameterInfo[] getParameterInfo() throws DException {

    return null;

  }

  public void syntaxChecking(queryspecification select, Object dd) throws
      DException {
    // Same order as the one-argument form, with dd passed unchanged to both parts.
    this._rowvalueexpressionwithoutboolean4.syntaxChecking(select, dd);
    this._tablesubquery0.syntaxChecking(select, dd);
  }

}
