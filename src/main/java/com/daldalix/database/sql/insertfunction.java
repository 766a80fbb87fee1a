/*
 * Evaluates a four-argument string function that splices one string into another. The first
 * argument is the base text, the second a 1-based start, the third the number of characters to
 * replace, and the fourth the text put in their place. run evaluates the arguments against a row
 * and returns null if any of them is null. Otherwise it converts start and count to Integer with
 * asInteger and passes them through insertValue to spliceString. getColumnDetails builds the
 * single result column and stores the arguments' columns in existingColumns, which
 * getParameterInfo and getExistingColumnDetails read, so it must run before them.
 */
package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem.Datatype;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

import java.math.BigDecimal;
import java.util.ArrayList;

public class insertfunction implements StatementExecuter,charactervaluefunction,Datatypes,TypeConstants{
  /**
   * Syntax tokens and argument nodes of the call; clone and toString dereference each of them, so
   * none may be null.
   */
  public Srightparen_1874859514 rightParen;
  public charactervalueexpression fourthArgument;
  public Scomma94843605 comma3;
  public numericvalueexpression thirdArgument;
  public Scomma94843605 comma2;
  public numericvalueexpression secondArgument;
  public Scomma94843605 comma1;
  public charactervalueexpression firstArgument;
  public Sleftparen653880241 leftParen;
  public SRESERVEDWORD1206543922 functionName;
  /**
   * Made afresh on each getColumnDetails call; a clone shares the same object.
   */
  private ColumnDetails resultColumn;
  /**
   * The four arguments' columns concatenated in argument order; null until getColumnDetails runs.
   */
  ColumnDetails[] existingColumns;

  /**
   * Deep-clones the ten syntax nodes but shares resultColumn and existingColumns; the cached type
   * codes are not copied, so the copy starts at -1 and detects them again.
   */
  public Object clone()throws CloneNotSupportedException {
    SRESERVEDWORD1206543922 cloneFunctionName = (SRESERVEDWORD1206543922)functionName.clone();
    Sleftparen653880241 cloneLeftParen = (Sleftparen653880241)leftParen.clone();
    charactervalueexpression cloneFirstArgument = (charactervalueexpression)firstArgument.clone();
    Scomma94843605 cloneComma1 = (Scomma94843605)comma1.clone();
    numericvalueexpression cloneSecondArgument = (numericvalueexpression)secondArgument.clone();
    Scomma94843605 cloneComma2 = (Scomma94843605)comma2.clone();
    numericvalueexpression cloneThirdArgument = (numericvalueexpression)thirdArgument.clone();
    Scomma94843605 cloneComma3 = (Scomma94843605)comma3.clone();
    charactervalueexpression cloneFourthArgument = (charactervalueexpression)fourthArgument.clone();
    Srightparen_1874859514 cloneRightParen = (Srightparen_1874859514)rightParen.clone();
    insertfunction copy = new insertfunction();
    copy.functionName = cloneFunctionName;
    copy.leftParen = cloneLeftParen;
    copy.firstArgument = cloneFirstArgument;
    copy.comma1 = cloneComma1;
    copy.secondArgument = cloneSecondArgument;
    copy.comma2 = cloneComma2;
    copy.thirdArgument = cloneThirdArgument;
    copy.comma3 = cloneComma3;
    copy.fourthArgument = cloneFourthArgument;
    copy.rightParen = cloneRightParen;
    copy.resultColumn = resultColumn;
    copy.existingColumns = existingColumns;
    return copy;
  }

  public String toString(){
    StringBuffer sb = new StringBuffer();
    sb.append("  ");
    sb.append(functionName.toString());
    sb.append("  ");
    sb.append(leftParen.toString());
    sb.append("  ");
    sb.append(firstArgument.toString());
    sb.append("  ");
    sb.append(comma1.toString());
    sb.append("  ");
    sb.append(secondArgument.toString());
    sb.append("  ");
    sb.append(comma2.toString());
    sb.append("  ");
    sb.append(thirdArgument.toString());
    sb.append("  ");
    sb.append(comma3.toString());
    sb.append("  ");
    sb.append(fourthArgument.toString());
    sb.append("  ");
    sb.append(rightParen.toString());
    return sb.toString().trim();
  }


  /**
   * Stay -1 until the first run in which all four values are non-null; later rows reuse the codes
   * found then for the first and fourth arguments.
   */
  int firstType = -1;
  int secondType = -1;
  int thirdType = -1;
  int fourthType = -1;

  public Object run(Object sourceTable) throws DException{
    // All four arguments are evaluated before the null test, so an exception from any of them
    // surfaces even when another is null.
    Object argument1 = firstArgument.run(sourceTable);
    Object argument2 = secondArgument.run(sourceTable);
    Object argument3 = thirdArgument.run(sourceTable);
    Object argument4 = fourthArgument.run(sourceTable);

    // A null argument in any position gives a SQL null result.
    if (argument1 == null || argument2 == null || argument3 == null || argument4 == null) return null;

    // On this first complete row, typeCodeOf rejects a value of any class outside the seven it
    // maps with DSE417.
    if (firstType == -1){
      firstType = typeCodeOf(argument1);
      secondType = typeCodeOf(argument2);
      thirdType = typeCodeOf(argument3);
      fourthType = typeCodeOf(argument4);
    }

    // Start and count go through asInteger on every row, e.g. a Double 2.9 becomes 2 and the
    // String "3" becomes 3.
    return insertValue(firstType,fourthType,argument1, asInteger(argument2),asInteger(argument3),argument4);
  }

  /**
   * Builds one result column of type 13 named after the call. If the function token runs to F and
   * the argument columns are "c1", "1", "2" and "x", the name is "F(c1,1,2,x)". An argument with
   * columns "a" and "b" contributes "ab", because joinColumnNames adds no separator.
   */
  public ColumnDetails[] getColumnDetails()throws DException{
    ColumnDetails[] cd1=firstArgument.getColumnDetails();
    ColumnDetails[] cd2=secondArgument.getColumnDetails();
    ColumnDetails[] cd3=thirdArgument.getColumnDetails();
    ColumnDetails[] cd4=fourthArgument.getColumnDetails();

    resultColumn = new ColumnDetails();
    requireShortColumn(cd1);
    requireShortColumn(cd2);
    requireShortColumn(cd3);
    requireShortColumn(cd4);
    String s1 = joinColumnNames(cd1);
    String s2 = joinColumnNames(cd2);
    String s3 = joinColumnNames(cd3);
    String s4 = joinColumnNames(cd4);

    String functionName = ((String)this.functionName.run(null));
    resultColumn.setFunctionType(functionName);
    resultColumn.setType(13);
    resultColumn.setColumnName(new String[]{functionName +"("+ s1 + "," + s2+","+s3+","+s4+")"});
    // The nested appends keep argument order, from the first argument's columns to the fourth's.
    existingColumns = appendColumns(appendColumns(appendColumns(cd1,cd2),cd3),cd4);
    resultColumn.setScalarFunction(this);
    return new ColumnDetails[]{resultColumn};
  }

  public ColumnDetails[] getExistingColumnDetails() throws DException{return existingColumns;}

  /**
   * If no argument column is named "?", the whole call is described as one CHARACTER parameter
   * named by its own text. Otherwise the arguments' infos are concatenated in order, e.g. lengths
   * 1, 0, 0 and 2 give an array of 3.
   */
  public ParameterInfo[] getParameterInfo()throws DException{
    if (!hasQuestionMarkColumn()) return defaultParameterInfo();
    ParameterInfo[] pi1=firstArgument.getParameterInfo();
    ParameterInfo[] pi2=secondArgument.getParameterInfo();
    ParameterInfo[] pi3=thirdArgument.getParameterInfo();
    ParameterInfo[] pi4=fourthArgument.getParameterInfo();
    ParameterInfo[] finalPI=new ParameterInfo[pi1.length
    +pi2.length+pi3.length+pi4.length];
    int iIndex=0;
    for(int i=0;i<pi1.length;i++) finalPI[iIndex++]=pi1[i];
    for(int i=0;i<pi2.length;i++) finalPI[iIndex++]=pi2[i];
    for(int i=0;i<pi3.length;i++) finalPI[iIndex++]=pi3[i];
    for(int i=0;i<pi4.length;i++) finalPI[iIndex++]=pi4[i];
    return finalPI;

  }

  private ParameterInfo[] defaultParameterInfo() throws DException {
    ParameterInfo pi = new ParameterInfo();
    pi.setName(toString());
    pi.setDataType(Datatype.CHARACTER);
    return new ParameterInfo[]{pi};
  }

  /**
   * Returns true at the first column named exactly "?"; an empty array gives false.
   */
  private boolean hasQuestionMarkColumn() throws DException {
    for (int i = 0; i < existingColumns.length; i++)
      if (existingColumns[i].getColumn().equals("?")) return true;
    return false;
  }

  /**
   * An argument with zero or one column passes. With two or more, DSE526 is thrown only when none
   * of them has type 3.
   */
  private void requireShortColumn(ColumnDetails[] cdlist)throws DException{
    if (cdlist.length>1){
      int k;
      for (k = 0; k < cdlist.length; k++){
        if (cdlist[k].getType() == 3) break;
      }
      if (k == cdlist.length)        throw new DException("DSE526",(Object[])null);
      return;
    }
  }

  private String joinColumnNames(ColumnDetails[] cd)throws DException{
    String colNames = "";
    for (int i=0; i<cd.length; i++) colNames += cd[i].getColumn();
    return colNames;
  }

  private ColumnDetails[] appendColumns(ColumnDetails[] cd1, ColumnDetails[] cd2) throws DException {
    ColumnDetails[] concat = new ColumnDetails[cd1.length + cd2.length];
    int k = 0;
    for (int i = 0; i < cd1.length; i++) concat[k++] = cd1[i];
    for (int i2 = 0; i2 < cd2.length; i2++) concat[k++] = cd2[i2];
    return concat;
  }

  /**
   * A null array from an argument counts as zero. If the four together give nothing, the result is
   * null, not an empty array: null, [], null, [] gives null, while null, [p], null, [q, r] gives
   * [p, q, r].
   */
  public Object[] getParameters(Object record)throws DException{
    Object[] param1 = firstArgument.getParameters(record);
    Object[] param2 = secondArgument.getParameters(record);
    Object[] param3 = thirdArgument.getParameters(record);
    Object[] param4 = fourthArgument.getParameters(record);
    int k = 0;
    if(param1 != null) k += param1.length;
    if(param2 != null) k += param2.length;
    if(param3 != null) k += param3.length;
    if(param4 != null) k += param4.length;

    if(k == 0) return null;

    Object[] params = new Object[k];
    k = 0;

    if(param1 != null) for (int i=0;i<param1.length;i++) params[k++] = param1[i];
    if(param2 != null) for (int i=0;i<param2.length;i++) params[k++] = param2[i];
    if(param3 != null) for (int i=0;i<param3.length;i++) params[k++] = param3[i];
    if(param4 != null) for (int i=0;i<param4.length;i++) params[k++] = param4[i];

    return params;
  }

  /**
   * Checks the arguments in order; the first one that throws stops the rest from being checked.
   */
  public void syntaxChecking(queryspecification context) throws DException {
    firstArgument.syntaxChecking(context);
    secondArgument.syntaxChecking(context);
    thirdArgument.syntaxChecking(context);
    fourthArgument.syntaxChecking(context);
  }

  public DefaultColumnValues getDefault(Object serverSession)throws DException {return null;}

  public String getClause()throws DException{return "";}

  // type code of a runtime argument value
  private int typeCodeOf(Object arg) throws DException {
    // Integer is tested first. Any class not listed here, such as java.util.Date, ends in DSE417
    // naming INSERT.
    if (arg instanceof Integer) return Datatype.INTEGER;
    if (arg instanceof Float) return Datatype.FLOAT;
    if (arg instanceof Double) return Datatype.DOUBLE;
    if (arg instanceof Long) return Datatype.LONG;
    if (arg instanceof String) return Datatype.CHARACTER;
    if (arg instanceof Short) return Datatype.SHORT;
    if (arg instanceof BigDecimal) return Datatype.BIGDECIMAL;
    throw new DException("DSE417",new Object[]{"INSERT"});
  }

  /**
   * Date, time and timestamp codes throw DSE142 for the first argument and DSE136 for the fourth.
   * The first switch has no default, so every other code falls through to the second, which
   * splices the toString text of both values, e.g. an Integer 12345 becomes "12345".
   */
  private Object insertValue( int argType1,int argType2 ,Object arg1, Integer arg2, Integer arg3 ,Object arg4)throws DException
  {
    int subStart = arg2.intValue();
    int length = arg3.intValue();
    // date, time and timestamp arguments are rejected
    switch (argType1)
    {
      case Datatype.DATE:
      throw new DException("DSE142", new Object[]{"DATE"});
      case Datatype.TIME:
      throw new DException("DSE142", new Object[]{"TIME"});
      case Datatype.TIMESTAMP:
      throw new DException("DSE142", new Object[]{"TIMESTAMP"});
    }

    switch (argType2)
    {
      case Datatype.DATE:
      throw new DException("DSE136", new Object[]{"DATE","INSERT"});
      case Datatype.TIME:
      throw new DException("DSE136", new Object[]{"TIME","INSERT"});
      case Datatype.TIMESTAMP:
      throw new DException("DSE136", new Object[]{"TIMESTAMP","INSERT"});
      default:
      return spliceString(arg1.toString(),subStart,length,arg4.toString());
    }
  }

  /**
   * intValue truncates toward zero (2.9 gives 2, -2.9 gives -2) and keeps only the low 32 bits of
   * a Long (4294967297 gives 1). A String must be a whole decimal number, or new Integer throws
   * NumberFormatException.
   */
  private Integer asInteger(Object value) throws DException {
    int instanceCode = typeCodeOf(value);
    switch (instanceCode) {
      case Datatype.SHORT:
      Short smallInt = (Short)value;
      return new Integer(smallInt.intValue());
      case Datatype.INTEGER:
      Integer leanInt = (Integer)value;
      return new Integer(leanInt.intValue());
      case Datatype.LONG:
      Long longInt = (Long)value;
      return new Integer(longInt.intValue());
      case Datatype.FLOAT:
      Float singlePrec = (Float)value;
      return new Integer(singlePrec.intValue());
      case Datatype.DOUBLE:
      Double bigDouble = (Double)value;
      return new Integer(bigDouble.intValue());
      case Datatype.CHARACTER:
      String string = (String)value;
      return new Integer(string);
      case Datatype.BIGDECIMAL:
      BigDecimal bigDec = (BigDecimal)value;
      return new Integer(bigDec.intValue());
      default: throw new DException("DSE106",new Object[]{"COUNT"});
    }
  }

  /**
   * With "abcdef", a start of 2, a count of 3 and the part "XY", the result is "aXYef". With start
   * 5 and count 4 the cut runs past the end, giving "abcdXY". Start 7 is past the last character,
   * so "abcdef" is returned unchanged.
   */
  private String spliceString( String original, int start, int count, String part)throws DException {
    // An empty original yields part, and an empty part removes the counted characters without
    // inserting anything.
    if (!isNonEmpty(original)) return part;
    if (part == null) return original;
    // This runs before the range checks, so a start past the end returns the original even when
    // the count is negative.
    if (original.length() <= start -1) return original;
    if (start < 0 || count < 0) throw new DException("DSE1160",(Object[])null);
    start = start - 1;
    // A start of 0 passes the earlier check but becomes -1 here, so any position below 1 ends in
    // DSE1160.
    if (start < 0) throw new DException("DSE1160",(Object[])null);
    String replaced = null;
    // A count that reaches exactly the end also drops the whole tail, e.g. "abcdef", 4, 3 gives
    // "abc" plus part.
    if(original.length() <= start + count ) {
      return original.substring(0,start).concat(part);
    }
    String trailingFragment = original.substring(start + count);
    String leadingFragment = original.substring(0, start);
    replaced = new StringBuffer(leadingFragment).append(part).append(trailingFragment).toString();
    return replaced;
  }
  private boolean isNonEmpty(String string) throws DException {
    return !(string == null || string.length() == 0);
  }

   /**
    * Each argument appends to the caller's list in argument order; nothing is removed as a
    * duplicate. getTablesIncluded does the same for tables.
    */
   public void getColumnsIncluded(java.util.ArrayList in) throws DException {
     firstArgument.getColumnsIncluded(in);
     secondArgument.getColumnsIncluded(in);
     thirdArgument.getColumnsIncluded(in);
     fourthArgument.getColumnsIncluded(in);
   }

  public void getTablesIncluded(java.util.ArrayList in) throws DException {
   firstArgument.getTablesIncluded(in);
   secondArgument.getTablesIncluded(in);
   thirdArgument.getTablesIncluded(in);
   fourthArgument.getTablesIncluded(in);
  }

  public void syntaxChecking(queryspecification arg1,Object arg2) throws DException{
    firstArgument.syntaxChecking(arg1,arg2);
    secondArgument.syntaxChecking(arg1,arg2);
    thirdArgument.syntaxChecking(arg1,arg2);
    fourthArgument.syntaxChecking(arg1,arg2);
  }
}
