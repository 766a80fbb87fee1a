package com.daldalix.database.sql;

import java.io.Serializable;

/**
 * Describes a parameter of a statement: its name and data type, whether it is a parameter marker
 * ("?"), and for a subquery the descriptions of the subquery's own parameters.
 */
public class ParameterInfo implements Serializable {

  private String name;

  private int dataType;

  private boolean questionMark;

  private boolean subQuery;

  private ParameterInfo[] parameterInfoArray;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getDataType() {
    return dataType;
  }

  public void setDataType(int dataType) {
    this.dataType = dataType;
  }

  public boolean getQuestionMark() {
    return questionMark;
  }

  public void setQuestionMark(boolean questionMark) {
    this.questionMark = questionMark;
  }

  public boolean getSubQuery() {
    return subQuery;
  }

  public void setSubQuery(boolean subQuery) {
    this.subQuery = subQuery;
  }

  public ParameterInfo[] getParameterInfoArray() {
    return parameterInfoArray;
  }

  public void setParameterInfoArray(ParameterInfo[] parameterInfoArray) {
    this.parameterInfoArray = parameterInfoArray;
  }
}
