package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem.Datatype;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Accumulates the aggregate columns of a query (SUM, COUNT, AVG, MIN, MAX and COUNT(*)) over the
 * records of one group. Null values are left out; COUNT(*) counts the records, and an aggregate of
 * DISTINCT values takes each value once.
 */
public class FunctionRecord {

  private ColumnDetails[] aggregateColumns;

  /**
   * The sum, or the least or greatest value so far, of each column.
   */
  private Object[] values;

  /**
   * The number of values (of records for COUNT(*)) so far of each column.
   */
  private long[] counts;

  /**
   * The values so far of each aggregate of DISTINCT values, compared as conditions compare them;
   * null for the others.
   */
  private TreeSet[] distinctValues;

  public FunctionRecord(ColumnDetails[] aggregateColumns) throws DException {
    this.aggregateColumns = aggregateColumns;
    values = new Object[aggregateColumns.length];
    counts = new long[aggregateColumns.length];
    distinctValues = new TreeSet[aggregateColumns.length];
    for (int i = 0; i < aggregateColumns.length; i++) {
      generalsetfunction function = aggregateColumns[i].getSqlObject();
      if (function != null && function.quantifier != null
          && SqlKeywords.DISTINCT.equalsIgnoreCase((String) function.quantifier.run(null))) {
        distinctValues[i] = new TreeSet(new Order(null, null, new boolean[] {true}).getComparator());
      }
    }
  }

  /**
   * One functional column per aggregate column, named as the column. COUNT gives a LONG, AVG a
   * DOUBLE, MIN and MAX the type of their value, SUM a LONG, DOUBLE or BIGDECIMAL by that type.
   */
  public FunctionalCharacteristics[] getFunctionalCharacteristics() throws DException {
    FunctionalCharacteristics[] characteristics =
        new FunctionalCharacteristics[aggregateColumns.length];
    for (int i = 0; i < characteristics.length; i++) {
      ColumnDetails column = aggregateColumns[i];
      String function = column.getFunctionType();
      ColumnDetails[] details = column.getObject() == null ? null
          : column.getObject().getColumnDetails();
      int type = details == null || details.length == 0 ? Datatype.LONG : details[0].getDatatype();
      int size = details == null || details.length == 0 ? Datatype.LONGSIZE : details[0].getSize();
      if (function.equalsIgnoreCase(SqlKeywords.COUNT)) {
        type = Datatype.LONG;
        size = Datatype.LONGSIZE;
      } else if (function.equalsIgnoreCase(SqlKeywords.AVG)) {
        type = Datatype.DOUBLE;
        size = Datatype.DOUBLESIZE;
      } else if (function.equalsIgnoreCase(SqlKeywords.SUM) && type <= Datatype.DOUBLEPRECISION) {
        type = type <= Datatype.BIGINT ? Datatype.LONG : Datatype.DOUBLE;
        size = 8;
      } else if (function.equalsIgnoreCase(SqlKeywords.SUM)) {
        type = Datatype.BIGDECIMAL;
      }
      characteristics[i] = new FunctionalCharacteristics(column.getColumn(), type, size,
          column.columnDetails);
    }
    return characteristics;
  }

  /**
   * Adds the record held by the run time variables to the accumulators.
   */
  public void addRecord(_RunTimeVariables runTimeVariables) throws DException {
    for (int i = 0; i < aggregateColumns.length; i++) {
      valueexpression argument = aggregateColumns[i].getObject();
      Object value = argument == null ? Boolean.TRUE : argument.run(runTimeVariables);
      if (value == null || distinctValues[i] != null && !distinctValues[i].add(value)) {
        continue;
      }
      counts[i]++;
      String function = aggregateColumns[i].getFunctionType();
      if (function.equalsIgnoreCase(SqlKeywords.SUM) || function.equalsIgnoreCase(SqlKeywords.AVG)) {
        values[i] = add(values[i] == null ? new Long(0) : values[i], value);
      } else if (function.equalsIgnoreCase("MAX") || function.equalsIgnoreCase("MIN")) {
        int comparison = values[i] == null ? 0 : Check.getObject(value, values[i]);
        if (values[i] == null || (function.equalsIgnoreCase("MAX") ? comparison > 0 : comparison < 0)) {
          values[i] = value;
        }
      }
    }
  }

  /**
   * The aggregate values of the group, in column order; the accumulators start again.
   */
  public Object[] Finalize() throws DException {
    Object[] result = new Object[aggregateColumns.length];
    for (int i = 0; i < result.length; i++) {
      String function = aggregateColumns[i].getFunctionType();
      if (function.equalsIgnoreCase(SqlKeywords.COUNT)) {
        result[i] = new Long(counts[i]);
      } else if (function.equalsIgnoreCase(SqlKeywords.AVG)) {
        result[i] = counts[i] == 0 ? null
            : new Double(((Number) values[i]).doubleValue() / counts[i]);
      } else {
        result[i] = values[i];
      }
      values[i] = null;
      counts[i] = 0;
      if (distinctValues[i] != null) {
        distinctValues[i].clear();
      }
    }
    return result;
  }

  /**
   * The events that keep the aggregate columns of a result up to date: one per SUM, MAX, MIN and
   * COUNT column.
   */
  public _AggregateEvent[] getAggregateEvents() throws DException {
    ArrayList events = new ArrayList(aggregateColumns.length);
    for (int i = 0; i < aggregateColumns.length; i++) {
      ColumnDetails column = aggregateColumns[i];
      String function = column.getFunctionType();
      if (function.equalsIgnoreCase(SqlKeywords.SUM)) {
        events.add(new SumEvent(column.getObject(), column.getSqlObject(), column.getColumn(), false));
      } else if (function.equalsIgnoreCase("MAX")) {
        events.add(new MaxEvent(column.getObject(), column.getSqlObject(), column.getColumn(), false));
      } else if (function.equalsIgnoreCase("MIN")) {
        events.add(new MinEvent(column.getObject(), column.getSqlObject(), column.getColumn(), false));
      } else if (function.equalsIgnoreCase(SqlKeywords.COUNT)) {
        events.add(new CountEvent(column.getColumn(), false));
      }
    }
    return (_AggregateEvent[]) events.toArray(new _AggregateEvent[0]);
  }

  /**
   * The sum of two numbers (null counts as nothing): a BigDecimal if either is one, else a Double
   * if either is a Double or Float, else a Long.
   */
  static Object add(Object first, Object second) {
    if (first == null || second == null) {
      return first == null ? second : first;
    }
    Number a = (Number) first;
    Number b = (Number) second;
    if (a instanceof BigDecimal || b instanceof BigDecimal) {
      return new BigDecimal(a.toString()).add(new BigDecimal(b.toString()));
    }
    if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
      return new Double(a.doubleValue() + b.doubleValue());
    }
    return new Long(a.longValue() + b.longValue());
  }
}
