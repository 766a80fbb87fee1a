package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * Wraps one exact numeric literal and forwards evaluation and column details to it.
 */
public class mantissa implements StatementExecuter {
  //Naming Convention of data members are:  Class name followed by the respective variable number (if required) starting from 0
  //to distinguish between two classes of same name.


  public exactnumericliteral _mantissa0;



  /*exactnumericliteral.clone()   */
  public Object clone() throws CloneNotSupportedException {
     exactnumericliteral clonedexactnumericliteral0 = null;
     // The literal is cloned, so the copy does not share this child with the original.
     clonedexactnumericliteral0 = (exactnumericliteral) this._mantissa0.clone();

    mantissa clonedmantissa = new mantissa();
    clonedmantissa._mantissa0 = clonedexactnumericliteral0;

    return clonedmantissa;

  }

  /*
   Function call : exactnumericliteral.toString()
   Expression    : exactnumericliteral
   */

  public String toString() {
    StringBuffer s = new StringBuffer();
    s.append("  ");
    s.append(this._mantissa0.toString());

    return s.toString().trim();

  }
  /**
   *This method is used to run the  mantissa
   *@param run_input java object
   *@return Object  java object
   */

  public Object run(Object run_input) throws DException {
    // Returns whatever the literal evaluates to, unchanged.
    return this._mantissa0.run(run_input);
  }

  /**
   * Returns the column details of the exact numeric literal.
   * @return ColumnDetails[] column details of the literal.
   */

  public ColumnDetails[] getColumnDetails() throws DException {
    // The column details are those of the literal itself; no new ColumnDetails is built here.
    return _mantissa0.getColumnDetails();
  }
  //Dummy method used to implement Stmt Executer.
  public String getClause() throws DException {
    return "";
  }

  /**
   *This method is used to get the column included in the  expression.
   */

  public void getColumnsIncluded(ArrayList includedColumns) throws
      DException {

  }

  /**
   *This method is used to get the table included in the mantissa's expression.
   * @param includedTables ArrayList
   * @throws DException
   */
  public void getTablesIncluded(ArrayList includedTables) throws
      DException {}
}
