package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem.Datatype;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Parse node for LTRIM over one character value expression. Evaluation strips leading characters
 * at or below the space character and keeps the Java type of the value.
 */
public class ltrimfunction implements StatementExecuter, charactervaluefunction, Datatypes, TypeConstants {
  //Naming Convention of data members are:  Class name followed by the respective variable number (if required) starting from 0
  //to distinguish between two classes of same name.


  public Srightparen_1874859514 _Srightparen_18748595140;
  public charactervalueexpression _charactervalueexpression1;
  public Sleftparen653880241 _Sleftparen6538802412;
  public SNONRESERVEDWORD136444255 _SNONRESERVEDWORD1364442553;
//ColumnDetails to store the details of the ltrimfunction clause.
  private ColumnDetails resultColumn;
  ColumnDetails[] existingColumns;


  /*SNONRESERVEDWORD136444255.clone()
    Sleftparen653880241.clone()
    charactervalueexpression.clone()
    Srightparen_1874859514.clone()
    ltrimfunction.resultColumn = this.resultColumn
   */

  public Object clone() throws CloneNotSupportedException {
    // All four child nodes are cloned and must be non-null. resultColumn and existingColumns are
    // shared with the original rather than copied.
    SNONRESERVEDWORD136444255 clonedSNONRESERVEDWORD1364442553 = null;
     clonedSNONRESERVEDWORD1364442553 = (SNONRESERVEDWORD136444255) this.
         _SNONRESERVEDWORD1364442553.clone();

    Sleftparen653880241 clonedSleftparen6538802412 = null;
     clonedSleftparen6538802412 = (Sleftparen653880241) this.
         _Sleftparen6538802412.clone();

    charactervalueexpression clonedcharactervalueexpression1 = null;
     clonedcharactervalueexpression1 = (charactervalueexpression) this.
         _charactervalueexpression1.clone();

    Srightparen_1874859514 clonedSrightparen_18748595140 = null;
     clonedSrightparen_18748595140 = (Srightparen_1874859514) this.
         _Srightparen_18748595140.clone();

    ltrimfunction clonedltrimfunction = new ltrimfunction();
    clonedltrimfunction._SNONRESERVEDWORD1364442553 =
        clonedSNONRESERVEDWORD1364442553;

    clonedltrimfunction._Sleftparen6538802412 = clonedSleftparen6538802412;

    clonedltrimfunction._charactervalueexpression1 =
        clonedcharactervalueexpression1;

    clonedltrimfunction._Srightparen_18748595140 = clonedSrightparen_18748595140;

    clonedltrimfunction.resultColumn = this.resultColumn;
    clonedltrimfunction.existingColumns = this.existingColumns;
    return clonedltrimfunction;

  }

  /*
   Function call : SNONRESERVEDWORD136444255.toString()
                   Sleftparen653880241.toString()
                   charactervalueexpression.toString()
                   Srightparen_1874859514.toString()
   Expression    : SNONRESERVEDWORD136444255+Sleftparen653880241+charactervalueexpression+Srightparen_1874859514
   */

  public String toString() {
    StringBuffer s = new StringBuffer();
    s.append("  ");
    s.append(this._SNONRESERVEDWORD1364442553.toString());
    s.append("  ");
    s.append(this._Sleftparen6538802412.toString());
    s.append("  ");
    s.append(this._charactervalueexpression1.toString());
    s.append("  ");
    s.append(this._Srightparen_18748595140.toString());
    // Each part is preceded by two spaces; trim drops the leading pair, so the parts end up
    // separated by two spaces.
    return s.toString().trim();

  }

  /**
   *This method is used to get the LTRIM of the sub-expression.
   *@param run input is a java object  The input for selection
   *check the value of sub-expression is Valid or not.
   *If it is then calculate LTRIM of the value of the sub-expression.
   *@return Object  returns java  Object
   */
  public Object run(Object run_input) throws DException {
    //Calculating the value of charactervalueexpression.
    Object value = _charactervalueexpression1.run(run_input);
    // A null operand yields null before any type check, so getTypeCode never sees null.
    if (value == null)
      return null;
    //Calculating the type of charactervalueexpression.
    int typecode = getTypeCode(value);
    //Calculating the LTRIM of the value of charactervalueexpression.
    value = trimValue(typecode, value);
    return value;
  }

  /**
   *This method is used to get the column details of the given character value.
   *Return an object of type ColumnDetails contains characteristic of a column of sub-query
   *i.e type Name, Display size, scale etc.
   *@return ColumnDetails  returns ColumnDetails
   */

  public ColumnDetails[] getColumnDetails() throws DException {
    // Getting ColumnDetails of existing column on which we are going to apply LTRIM.
    ColumnDetails[] existingColumns = _charactervalueexpression1.
        getColumnDetails();
    //Creating a new ColumnDetails for storing Column Detail resulting from of LTRIM
    resultColumn = new ColumnDetails();
    //      Checking if the passed column can be used as a parameter for applying.
    checkRequiredType(existingColumns);
    // Column names are joined with no separator, e.g. columns a and b give "ab".
    String countInputColumns = concatenateColumnNames(existingColumns);
    String functionType = (String) _SNONRESERVEDWORD1364442553.run(null);

    //Other attributes of ColumnDetails of LTRIM Types.
    resultColumn.setFunctionType(functionType);
    // The result type is fixed here and does not depend on the operand's type.
    resultColumn.setType(13);

    String[] columnNames = new String[1];
    // With function type F and operand column c the result column is named "F(c)".
    columnNames[0] = functionType + "(" + countInputColumns + ")";
    resultColumn.setColumnName(columnNames);
    // Kept in the field because hasUnknownParameter reads it, so getParameterInfo needs
    // getColumnDetails to have run first.
    this.existingColumns = existingColumns;
    // The result column refers back to this node as its scalar function.
    resultColumn.setScalarFunction(this);
    return new ColumnDetails[] {
        resultColumn};
  }
  public ColumnDetails[] getExistingColumnDetails()throws DException{
    return this.existingColumns;
  }
  /**
   *This method is used to get the ParameterInfo for DataType
   *@param void
   *@return ParameterInfo[]  parameterInfo Information about parameter or input of query like name,
   *data Type, display size, nullable etc.
   */

  public ParameterInfo[] getParameterInfo() throws DException {
    // If any operand column is the "?" placeholder, parameter info comes from the sub-expression;
    // otherwise this node reports itself as a single parameter.
    if (hasUnknownParameter()) {
      return _charactervalueexpression1.getParameterInfo();
    }
    else {
      return getSelfParameterInfo();
    }
  }

  /**
   * ParameterInfo object containing information
   * about parameter of the sub-query.
   */
  private ParameterInfo[] getSelfParameterInfo() throws DException {
    ParameterInfo parameterInfo = new ParameterInfo();
    parameterInfo.setName(this.toString());
    // This is the same code getTypeCode returns for a String value.
    parameterInfo.setDataType(Datatype.CHARACTER);
    ParameterInfo[] parameterInfos = new ParameterInfo[] {
        parameterInfo};
    return parameterInfos;
  }

  private boolean hasUnknownParameter() throws DException {
    // Matches only when the column text is exactly "?".
    for (int i = 0; i < this.existingColumns.length; i++)
      if (this.existingColumns[i].getColumn().equals("?"))
        return true;
    return false;
  }

  private void checkRequiredType(ColumnDetails[] existingColumns) throws
      DException {

    // Zero or one column always passes; with more, at least one must have type 3 or DSE526 is
    // thrown.
    if (existingColumns.length > 1) {
      // With more than one argument, at least one of them must be of type 3.
      int identifierCount = 0;
      while (identifierCount < existingColumns.length) {
        if (existingColumns[identifierCount].getType() ==
            3) {
          break;
        }
        identifierCount++;
      }
      // Reaching the end of the array means no column of type 3 was found.
      if (identifierCount == existingColumns.length) {
        throw new DException("DSE526", null);
      }
    }
  }

  /**
   * @return String : return concatenated column name
   */
  private String concatenateColumnNames(ColumnDetails[] existingColumns) throws
      DException {
    String countInputColumns = "";
    for (int i = 0; i < existingColumns.length; i++) {
      countInputColumns += existingColumns[i].getColumn();
    }
    return countInputColumns;

  }

  /**
   * This method returns parameters of beneath of ltrim function.
   *@param parameters - row
   *@return Object[] returns Objects
   */

  public Object[] getParameters(Object parameters) throws DException {
    return _charactervalueexpression1.getParameters(parameters);
  }

  public void syntaxChecking(queryspecification select) throws DException {
    _charactervalueexpression1.syntaxChecking(select);

  }

  public DefaultColumnValues getDefault(Object parameters) throws DException {
    return null;
  }

  /**
   *This method is a name of the clause.
   *It has no use in this class.
   *It is used just to Implement Method of StatementExecuter
   */
  public String getClause() throws DException {
    return "";
  }

  /**
   *This method is used to get the type code of the given value.
   *We also check type of value is valid or not.
   *@return int  returns int
   */

  private int getTypeCode(Object value) throws DException {
    // Only these eight wrapper types are accepted; anything else, such as Boolean, raises DSE417
    // naming LTRIM.
    if (value instanceof Integer)
      return Datatype.INTEGER;
    else if (value instanceof Float)
      return Datatype.FLOAT;
    else if (value instanceof Double)
      return Datatype.DOUBLE;
    else if (value instanceof Long)
      return Datatype.LONG;
    else if (value instanceof String)
      return Datatype.CHARACTER;
    else if (value instanceof Short)
      return Datatype.SHORT;
    else if (value instanceof BigDecimal)
      return Datatype.BIGDECIMAL;
    else if (value instanceof Byte)
      return Datatype.BYTE;
    else
      throw new DException("DSE417", new Object[] {"LTRIM"});
  }

  /**
   *This method is used to get the LTRIM of the value of the given sub-expression.
   *@return Object  returns Object
   */
  private Object trimValue(int typecode, Object value) throws DException {
    // Numbers are turned into text, trimmed and parsed back into the same wrapper type, so the
    // result type always matches the input type.
    switch (typecode) {
      case Datatype.LONG:
        Long longvalue = (Long) value;
        longvalue = new Long(trimLeadingWhitespace(longvalue.toString()));
        return longvalue;
      case Datatype.BYTE:
        Byte bytevalue = (Byte) value;
        bytevalue = new Byte(trimLeadingWhitespace(bytevalue.toString()));
        return bytevalue;

      case Datatype.SHORT:
        Short shortvalue = (Short) value;
        shortvalue = new Short(trimLeadingWhitespace(shortvalue.toString()));
        return shortvalue;
      case Datatype.BIGDECIMAL:
        BigDecimal bigdecimalvalue = (BigDecimal) value;
        bigdecimalvalue = new BigDecimal(trimLeadingWhitespace(bigdecimalvalue.
            toString()));
        return bigdecimalvalue;
      case Datatype.INTEGER:
        Integer integervalue = (Integer) value;
        integervalue = new Integer(trimLeadingWhitespace(integervalue.toString()));
        return integervalue;
      case Datatype.FLOAT:
        Float floatvalue = (Float) value;
        floatvalue = new Float(trimLeadingWhitespace(floatvalue.toString()));
        return floatvalue;

      case Datatype.DOUBLE:
        Double doublevalue = (Double) value;
        doublevalue = new Double(trimLeadingWhitespace(doublevalue.toString()));
        return doublevalue;
      case Datatype.CHARACTER:
        return trimLeadingWhitespace( (String) value);

      default:
        // Not reached from run, since getTypeCode only returns codes handled above.
        throw new DException("DSE98", new Object[] {"LTRIM"});

    }
  }

  /**
   * Null and empty text come back unchanged. Only the left side is trimmed, e.g. "\t  ab " becomes
   * "ab ".
   */
  private String trimLeadingWhitespace(String text) throws DException {
    if (!isNonEmpty(text)) {
      return text;
    }

    int len = text.length();
    int st = 0;
    // Every char up to and including ' ' counts as whitespace, which also covers tab, newline and
    // other control characters.
    while (st < len && (text.charAt(st) <= ' ')) {
      st++;
    }
    // If every char is skipped, st equals len and the result is the empty string.
    return text.substring(st);
  }

  private boolean isNonEmpty(String value) throws DException {
    if (value == null || value.length() == 0) {
      return false;
    }
    else
      return true;
  }

  public void getColumnsIncluded(java.util.ArrayList includedColumns) throws
      DException {
    _charactervalueexpression1.getColumnsIncluded(includedColumns);
  }

  public void getTablesIncluded(java.util.ArrayList includedColumns) throws
      DException {
    _charactervalueexpression1.getTablesIncluded(includedColumns);
  }

  public void syntaxChecking(queryspecification select, Object dd) throws
      DException {
    _charactervalueexpression1.syntaxChecking(select, dd);
  }

}
