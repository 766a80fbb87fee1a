/*
 * Arithmetic factor node: an optional sign applied to a numeric primary. Evaluation is built
 * lazily: the first run call finds no runner, inspects the primary's column details and the sign,
 * and installs either a constant holding the signed value or a variable evaluator that recomputes
 * each time; later calls reuse that runner. Column details are cached the same way on first
 * request. Most query hooks, such as parameters, cardinality, degree and syntax checks, delegate
 * straight to the numeric primary, while getDefault applies the sign itself.
 */
package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem.Datatype;
import com.daldalix.database.resource.DException;

import java.math.BigDecimal;

public class factor implements com.daldalix.database.productionrules.StatementExecuter, com.daldalix.database.sql.term,com.daldalix.database.sql.Datatypes, defaultoption {
  public sign sign;
  public numericprimary numericPrimary;
  /**
   * Null until the first run call builds it; after that every run goes through it.
   */
  private Runable runner;
  /**
   * Filled by the first getColumnDetails call and returned unchanged afterwards.
   */
  private ColumnDetails[] cachedColumnDetails;
  public Object clone() throws CloneNotSupportedException {
    // Only the primary and sign are copied; runner and the cached column details are not, so the
    // copy rebuilds both on first use.
    numericprimary numericprimaryVariable = (numericprimary)this.numericPrimary.
        clone();
    sign signVariable = null;
    if (this.sign != null) {
      signVariable = (sign)this.sign.clone();
    }

    factor factorVar = new factor();
    factorVar.numericPrimary = numericprimaryVariable;
    if (this.sign != null) {
      factorVar.sign = signVariable;
    }

    return factorVar;
  }

  public java.lang.String toString() {
    StringBuffer stringBuffer = new StringBuffer();
    // The sign, when present, comes first, so "-" with primary "5" renders as "-  5".
    if (this.sign != null) {
      stringBuffer.append("  ");
      stringBuffer.append(this.sign.toString());
    }
    stringBuffer.append("  ");
    stringBuffer.append(this.numericPrimary.toString());
    return stringBuffer.toString().trim();
  }
  public void syntaxChecking(queryspecification qs) throws DException {
    this.numericPrimary.syntaxChecking(qs);
  }

  public java.lang.Object run(java.lang.Object object) throws
      com.daldalix.database.resource.DException {
    try {
          // On the first call runner is null, so this dereference throws NullPointerException and
          // the catch below builds the runner.
          return runner.run(object);
      }
      catch (NullPointerException ex) {
          // runner is built on the first call: a constant for plain type-3 values, else evaluated each time
          ColumnDetails[] cd=getColumnDetails();
          // A missing sign counts as positive; otherwise the sign's run result must be the String
          // "+" for the value to stay positive.
          boolean isPositive=(sign==null)?true:((String)sign.run(object)).equals("+");
          // A constant is computed from the argument of this first call and reused for every later
          // call, whatever argument those calls pass; negation goes through Check.negate.
          runner=(cd[0].getType()!=3||cd[0].getQuestion())?new FactorVariable(numericPrimary,isPositive):isPositive?new FactorConstant(numericPrimary.run(object)):new FactorConstant(Check.negate(numericPrimary.run(object)));
          return runner.run(object);
      }
   }

  /**
   * Maps a Java value's class to a Datatype code by instanceof tests; any class not listed,
   * including BigDecimal, throws DException "DSE416".
   */
  private int typeCodeOf(Object obj)throws DException {
      if(obj instanceof Integer)
          return Datatype.INTEGER;
      else if(obj instanceof Float)
          return Datatype.FLOAT;
      else if(obj instanceof Double)
          return Datatype.DOUBLE;
      else if(obj instanceof Long)
          return Datatype.LONG;
      else if(obj instanceof Short)
          return Datatype.SHORT;
      else if(obj instanceof Boolean)
          return Datatype.BOOLEAN;
      else if(obj instanceof String)
          return Datatype.CHARACTER;
      else if(obj instanceof java.sql.Time)
          return Datatype.TIME;
      else if(obj instanceof java.sql.Timestamp)
          return Datatype.TIMESTAMP;
      else if(obj instanceof java.sql.Date)
          return Datatype.DATE;
      else if(obj instanceof Object[])
          return Datatype.ARRAY;
      else{
            throw new DException("DSE416",null);
      }

  }

  public ColumnDetails[] getColumnDetails() throws DException {
      // Asks the primary once and keeps the array; later changes to the primary are not seen.
      if(cachedColumnDetails==null){
            cachedColumnDetails=numericPrimary.getColumnDetails();
            return cachedColumnDetails;
      }
      else
            return cachedColumnDetails;
  }


  public Object[] getParameters(Object obj)throws com.daldalix.database.resource.DException {
      return this.numericPrimary.getParameters(obj);
  }

  public DefaultColumnValues getDefault(Object obj)throws DException {
    // Without a sign, the primary's own default object is returned as is.
    DefaultColumnValues dcv = this.numericPrimary.getDefault(obj);
    if(this.sign == null) {
        return dcv;
    }
    // When a sign is present, the primary's first default value is negated for "-".
    DefaultColumnValues dcv1 = new DefaultColumnValues();
    // Only the first default value is kept; a "-" sign turns a default of 5 into the negation of
    // 5, while any other sign result keeps 5.
    dcv1.setValues("-".equals(sign.run(obj)) ? Check.negate(dcv.getValues()[0]) : dcv.getValues()[0]);
    return dcv1;
  }

  public void getColumnsIncluded(java.util.ArrayList al)throws DException {
    numericPrimary.getColumnsIncluded(al);
  }

  /**
   * Adds nothing, unlike getColumnsIncluded, which forwards to the primary.
   */
  public void getTablesIncluded(java.util.ArrayList al)throws DException {
  }

    public int getCardinality(queryspecification qs)throws com.daldalix.database.resource.DException {
        return this.numericPrimary.getCardinality(qs);
    }

    public int getDegree(queryspecification qs)throws com.daldalix.database.resource.DException {
        return this.numericPrimary.getDegree(qs);
    }

    public ParameterInfo[] getParameterInfo()
			throws DException {
		return numericPrimary.getParameterInfo();
    }

    public void syntaxChecking(queryspecification qs,Object obj)throws com.daldalix.database.resource.DException {
        this.numericPrimary.syntaxChecking(qs,obj);
    }

}
