package com.daldalix.database.sqlinitiator;

import com.daldalix.database.general.Record;
import com.daldalix.database.general.RecordVersion;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._SelectRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sql.queryspecification;
import com.daldalix.database.sql.variablecolumn;

import java.util.HashMap;

/**
 * This interface is not Serializable, yet SelectRunnable holds it in a non-transient field.
 * Serializing that holder therefore needs a serializable implementation, or it fails with
 * NotSerializableException.
 */
public interface _RunTimeVariables {
  /**
   * This method sets the record
   */
  public void setRecord(Record record) throws DException;

  /**
   * This method retrieves the record
   */
  public Record getRecord() throws DException;

  public Record getRecord(String tableName) throws DException;

  /**
   * This method sets the parameters
   */
  public void setParameters(Object[] parameters) throws DException;

  public void setParametersMap(HashMap parametersMap) throws DException;

  public Object[] getParameters() throws DException;

  public HashMap getParametersMap() throws DException;

  public Object getParameterValue(variablecolumn valeColumn) throws DException;

  public void setPosition(Object[] position) throws DException;

  public boolean isPositionSet() throws DException;

  /**
   * This method is used to push the pointer
   */
  public void pushRecord() throws DException;

  /**
   * This method is used to pop the pointer
   */
  public void popRecord() throws DException;

  public void setOldAlias(String oldAlias) throws DException;

  public void setNewAlias(String oldAlias) throws DException;

  /**
   * Arguments are positional. SelectRunnable passes oldValues then newValues, which reach
   * newParameter and oldParameter here in that order.
   */
  public void addParameters(Object[] newParameter, Object[] oldParameter) throws
      DException;

  public String getNewAliasName() throws DException;

  public String getOldAliasName() throws DException;

  public void setTriggerRecord(RecordVersion recordVersion) throws DException;

  /*
       * This method is used to add in the mapping
   */
  public void addInMapping(queryspecification sqlStatement, Record rec) throws
      DException;

  /**
   * This drops the record that addInMapping stored for the same statement.
   */
  public void removeFromMapping(queryspecification sqlStatement) throws
      DException;

  /**
   * This method is used to get the mapping
   */
  public Record getFromMapping(queryspecification sqlStatement) throws DException;

  public void addSessionCondition(boolean sessionCondition) throws DException;

  public boolean getSessionCondition() throws DException;

  /**
   * This method is used to get the clone object
   */
  public Object Clone() throws CloneNotSupportedException, /*for creating
                                                               reference*/
      DException;

  public void setNumber(long number);

  public long getNumber();

  /**
   * The value is typed Object here but is read back as _SelectRetriever, so values put in must be
   * of that type.
   */
  public void putInRetrieverMapping(Object sqlStatement, Object retriever);

  public _SelectRetriever getFromRetrieverMapping(Object sqlStatement);

  /**
   * Iterators are kept apart from retrievers, so the same key can hold one of each.
   */
  public void putInIteratorMapping(Object sqlStatement, TableIterator retriever);

  public TableIterator getFromIteratorMapping(Object sqlStatement);

  public void setColumnForValue(int columnPosition);

  public Object getValue() throws DException;
}
