/*
 * Evaluates a week-of-year function over one inner datetime value expression and describes its
 * result column. run evaluates the inner expression and returns null for a null value. Otherwise
 * it maps the value's runtime class to a Datatype code and turns the value into a calendar week
 * number. getColumnDetails asks the inner expression for its columns, stores them in columnDetails
 * and builds one result column that refers back to this object. getParameterInfo and
 * getExistingColumnDetails read that stored array, so on a fresh instance getColumnDetails has to
 * run first.
 */
package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem.Datatype;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class weekfunction
    implements StatementExecuter, datetimevaluefunction, TypeConstants,
    Datatypes {
  /**
   * The four child nodes are deep-copied through clone, but columnDetails and resultColumnDetails
   * are copied as references. The copy and the source therefore share the same array and
   * result-column object.
   */
  public Object clone() throws CloneNotSupportedException {
    SNONRESERVEDWORD136444255 SNONRESERVEDWORD1364442553 = (SNONRESERVEDWORD136444255)
        _SNONRESERVEDWORD1364442553.clone();
    Sleftparen653880241 sleftparen653880241 = (Sleftparen653880241) _Sleftparen6538802412.
        clone();
    datetimevalueexpression datetimevalueexpression1 = (datetimevalueexpression)
        _datetimevalueexpression1.clone();
    Srightparen_1874859514 _Srightparen_18748595140 = (Srightparen_1874859514)
        this._Srightparen_18748595140.clone();
    weekfunction weekfunction1 = new weekfunction();
    weekfunction1._SNONRESERVEDWORD1364442553 = SNONRESERVEDWORD1364442553;
    weekfunction1._Sleftparen6538802412 = sleftparen653880241;
    weekfunction1._datetimevalueexpression1 = datetimevalueexpression1;
    weekfunction1._Srightparen_18748595140 = _Srightparen_18748595140;
    weekfunction1.columnDetails = columnDetails;
    weekfunction1.resultColumnDetails = resultColumnDetails;
    return weekfunction1;
  }

  /**
   * Parts are joined with two spaces, and the leading spaces are trimmed, as in the other nodes.
   */
  public String toString() {
    StringBuffer stringbuffer = new StringBuffer();
    stringbuffer.append("  ");
    stringbuffer.append(_SNONRESERVEDWORD1364442553.toString());
    stringbuffer.append("  ");
    stringbuffer.append(_Sleftparen6538802412.toString());
    stringbuffer.append("  ");
    stringbuffer.append(_datetimevalueexpression1.toString());
    stringbuffer.append("  ");
    stringbuffer.append(_Srightparen_18748595140.toString());
    return stringbuffer.toString().trim();
  }

  public Object run(Object object) throws DException {
    // A null inner value returns null before any type lookup, so getDataTypeOf is never given
    // null.
    Object value = _datetimevalueexpression1.run(object);
    if (value == null) {
      return null;
    }
    return this.computeWeekOfYear(getDataTypeOf(value), value);
  }

  /**
   * This method returns the ColumnDetails of result columns of this expression
   * @return ColumnDetails[]
   */
  public ColumnDetails[] getColumnDetails() throws DException {
    ColumnDetails[] cd = _datetimevalueexpression1.getColumnDetails();
    resultColumnDetails = new ColumnDetails();
    // With more than one inner column, at least one must have type code 3 or DSE526 is thrown.
    checkHasShortColumn(cd);
    String colName = concatColumnNames(cd);
    ColumnDetails[] result = null;
    String function = "";
    // The function word comes from running the _SNONRESERVEDWORD1364442553 node with a null
    // argument. The same word is recorded as the function type and starts the column name.
    function = (String) _SNONRESERVEDWORD1364442553.run(null);
    resultColumnDetails.setFunctionType(function);
    resultColumnDetails.setType(13);
    // The inner column names are run together without separators inside the parentheses. If the
    // word is "WEEK" and the inner columns are a and b, the name becomes "WEEK(ab)".
    resultColumnDetails.setColumnName(new String[] {
                                      function + "(" + colName + ")"});
    columnDetails = cd;
    resultColumnDetails.setScalarFunction(this);
    result = new ColumnDetails[1];
    result[0] = resultColumnDetails;
    return result;
  }

  public ColumnDetails[] getExistingColumnDetails() throws DException {
    return columnDetails;
  }

  /**
   * Passes with zero or one column. Otherwise it scans for the first column whose type code is 3
   * and throws DSE526 if the scan reaches the end, so types {1, 3} pass and {1, 1} fail.
   */
  private void checkHasShortColumn(ColumnDetails[] cd) throws DException {
    int len = cd.length;
    if (len <= 1) {
      return;
    }
    int index = 0;
    for (index = 0; index < len; index++) {
      if (cd[index].getType() == 3) {
        break;
      }
    }
    if (index == len) {
      throw new DException("DSE526", null);
    }
  }

  /**
   * Names are appended with no separator, and an empty array gives an empty string.
   */
  private String concatColumnNames(ColumnDetails[] cd) throws DException {
    String colName = "";
    for (int i = 0; i < cd.length; i++) {
      colName = colName + cd[i].
          getColumn();
    }
    return colName;
  }

  public Object[] getParameters(Object object) throws DException {
    return _datetimevalueexpression1.
        getParameters(object);
  }

  public void syntaxChecking(queryspecification queryspecification) throws
      DException {
    _datetimevalueexpression1.syntaxChecking(queryspecification);
  }

  /**
   * This method is used to get Metadata of parameters used in a select query.
   * @return ParameterInfo[]
   */
  public ParameterInfo[] getParameterInfo() throws DException {
    // When no stored inner column is named "?", a single entry describing this whole call is
    // produced. Otherwise the inner expression supplies the parameter metadata.
    if (!hasParameterMarker()) {
      return createParameterInfo();
    }
    return _datetimevalueexpression1.getParameterInfo();
  }

  /**
   * creates the parameterInfo Array
   * @return ParameterInfo[]
   * @throws DException
   */
  private ParameterInfo[] createParameterInfo() throws DException {
    // The entry is named by the call's printed text from toString, and its type is INTEGER because
    // computeWeekOfYear always returns an Integer.
    ParameterInfo pInfo = new ParameterInfo();
    String functionName = this.toString();
    pInfo.setName(functionName);
    pInfo.setDataType(Datatype.INTEGER);
    return new ParameterInfo[] {
        pInfo};
  }

  /**
   * Compares each stored column name with "?" exactly. Before getColumnDetails has set
   * columnDetails, the array is null and this throws NullPointerException.
   */
  private boolean hasParameterMarker() throws DException {
    for (int index = 0; index < columnDetails.length; index++) {
      if (columnDetails[index].getColumn().equals("?")) {
        return true;
      }
    }
    return false;
  }

  public DefaultColumnValues getDefault(Object columnDetail) throws DException {
    return null;
  }

  public void getColumnsIncluded(ArrayList list) throws DException {
    _datetimevalueexpression1.getColumnsIncluded(list);
  }

  public void getTablesIncluded(ArrayList list) throws DException {
    _datetimevalueexpression1.getTablesIncluded(list);
  }

  /**
   * Checks the runtime class in a fixed order and returns the matching Datatype code. None of the
   * three java.sql date types is a subclass of another, so their order does not matter. Any other
   * class, including a plain java.util.Date, raises DSE417 naming WEEK.
   */
  private int getDataTypeOf(Object object) throws DException {
    if (object instanceof Integer) {
      return Datatype.INTEGER;
    }
    if (object instanceof Float) {
      return Datatype.FLOAT;
    }
    if (object instanceof Double) {
      return Datatype.DOUBLE;
    }
    if (object instanceof Long) {
      return Datatype.LONG;
    }
    if (object instanceof String) {
      return Datatype.CHARACTER;
    }
    if (object instanceof Short) {
      return Datatype.SHORT;
    }
    if (object instanceof BigDecimal) {
      return Datatype.BIGDECIMAL;
    }
    if (object instanceof Date) {
      return Datatype.DATE;
    }
    if (object instanceof Time) {
      return Datatype.TIME;
    }
    if (object instanceof Timestamp) {
      return Datatype.TIMESTAMP;
    }
    if (object instanceof Byte) {
      return Datatype.BYTE;
    }
    throw new DException("DSE417",
                         new Object[] {"WEEK"});
  }

  private Object computeWeekOfYear(int type, Object myObj) throws DException {
    // A new GregorianCalendar starts at the current moment in the default time zone and locale.
    // Week numbering therefore follows that locale's first day of the week, and numeric inputs are
    // read against the current month and year.
    Calendar cal = new GregorianCalendar();
    switch (type) {
      case Datatype.DATE: {
        cal.setTime( (Date) myObj);
        return new Integer(cal.get(Calendar.WEEK_OF_YEAR));
      }

      case Datatype.TIME: {
        // The Time is rewrapped as a java.sql.Date from its millisecond value, so only that
        // instant decides the week.
        java.util.Date date = (Time) myObj;
        cal.setTime(new Date(date.getTime()));
        return new Integer(cal.get(Calendar.WEEK_OF_YEAR));
      }

      case Datatype.TIMESTAMP: {
        java.util.Date date = (java.sql.Timestamp) myObj;
        cal.setTime(new Date(date.getTime()));
        return new Integer(cal.get(Calendar.WEEK_OF_YEAR));
      }

      case Datatype.INTEGER: {
        // Numeric inputs set only the day of the current month. The calendar is lenient by
        // default, so out-of-range days roll over: 40 in a 30-day month becomes day 10 of the next
        // month, and 0 becomes the last day of the previous month.
        cal.set(Calendar.DAY_OF_MONTH, ( (Integer) myObj).intValue());
        return new Integer(cal.get(Calendar.WEEK_OF_YEAR));
      }

      case Datatype.BYTE: {
        cal.set(Calendar.DAY_OF_MONTH, ( (Byte) myObj).intValue());
        return new Integer(cal.get(Calendar.WEEK_OF_YEAR));
      }

      case Datatype.SHORT: {
        cal.set(Calendar.DAY_OF_MONTH, ( (Short) myObj).intValue());
        return new Integer(cal.get(Calendar.WEEK_OF_YEAR));

      }
      case Datatype.DOUBLE: {
        // Fractional values are truncated by intValue, so 3.9 counts as day 3.
        cal.set(Calendar.DAY_OF_MONTH, ( (Double) myObj).intValue());
        return new Integer(cal.get(Calendar.WEEK_OF_YEAR));

      }
      case Datatype.LONG: {
        // A Long beyond the int range is narrowed by intValue to its low 32 bits before it is used
        // as a day.
        cal.set(Calendar.DAY_OF_MONTH, ( (Long) myObj).intValue());
        return new Integer(cal.get(Calendar.WEEK_OF_YEAR));

      }
      case Datatype.FLOAT: {
        cal.set(Calendar.DAY_OF_MONTH, ( (Float) myObj).intValue());
        return new Integer(cal.get(Calendar.WEEK_OF_YEAR));
      }
      case Datatype.BIGDECIMAL: {
        cal.set(Calendar.DAY_OF_MONTH, ( (BigDecimal) myObj).intValue());
        return new Integer(cal.get(Calendar.WEEK_OF_YEAR));
      }
      case Datatype.CHARACTER: {
        // A string is read as a date; one that is none is refused.
        try {
          // Date.valueOf accepts only the yyyy-[m]m-[d]d form and throws IllegalArgumentException
          // for anything else, which becomes DSE537.
          cal.setTime(Date.valueOf((String) myObj));
        } catch (IllegalArgumentException ex) {
          throw new DException("DSE537", null);
        }
        return new Integer(cal.get(Calendar.WEEK_OF_YEAR));
      }
      default: {
        // Every code getDataTypeOf can return has its own case above. Because run is the only
        // caller, this branch is reached only if another code is passed.
        throw new DException("DSE114",
                             new Object[] {"WEEK"});
      }

    }
  }

  public void syntaxChecking(queryspecification queryspecification, Object object) throws
      DException {
    _datetimevalueexpression1.syntaxChecking(queryspecification, object);
  }

  public SNONRESERVEDWORD136444255 _SNONRESERVEDWORD1364442553;
  public Sleftparen653880241 _Sleftparen6538802412;
  public datetimevalueexpression _datetimevalueexpression1;
  public Srightparen_1874859514 _Srightparen_18748595140;
  /**
   * Set by getColumnDetails and shared with clones. It is read by hasParameterMarker and
   * getExistingColumnDetails.
   */
  ColumnDetails[] columnDetails;
  /**
   * A new instance is created on each getColumnDetails call.
   */
  private ColumnDetails resultColumnDetails;
}
