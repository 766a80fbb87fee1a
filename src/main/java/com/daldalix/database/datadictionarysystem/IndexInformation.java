/*
 * Holds what is known of one index: source and index table names, column names, column numbers and
 * sort orders, root cluster location, record count, a fixed/variable flag and a record condition.
 * The getters hand back these stored values. The constructor also builds comma-separated text
 * forms of the column names and sort orders. refresh zeroes only the count and root location
 * fields.
 */
package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.datasystem.BTreeRecordReader;
import com.daldalix.database.datasystem._IndexInformation;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;

public class IndexInformation implements _IndexInformation {
  public String sourceTableName;
  public String indexName;
  public String indexTableName;
  public String[] indexColumnName;
  public int[] indexColumnIndexes;
  public long rootClusterAddress;
  public int rootClusterSize;
  public int rootClusterRecordNumber;
  public int numberOfRecords;
  /**
   * Comma-joined column names, left empty when no names were given.
   */
  public String indexColumns;
  public String orderTypeColumn;
  public boolean[] orderType;
  public boolean fixedVariable;
  public UniqueParameterisedCondition recordCondition;

  /**
   *
   * @param sourceTableName String
   * @param indexName String
   * @param indexTableName String
   * @param indexColumnName String[]
   * @param rootClusterAddress long
   * @param rootClusterSize int
   * @param rootClusterRecordNumber int
   */
  public IndexInformation(String sourceTableName,
                          String indexName,
                          String indexTableName,
                          String[] indexColumnName,
                          int[] indexColumnIndexes, boolean[] orderType,
                          long rootClusterAddress,
                          int rootClusterSize,
                          int rootClusterRecordNumber,
                          int numberOfRecords,
                          boolean fixedVariable,
                          UniqueParameterisedCondition
                          recordCondition
                          ) {
    this.sourceTableName = sourceTableName;
    this.indexName = indexName;
    this.indexTableName = indexTableName;
    this.indexColumnName = indexColumnName;
    this.rootClusterAddress = rootClusterAddress;
    this.rootClusterSize = rootClusterSize;
    this.rootClusterRecordNumber = rootClusterRecordNumber;
    this.numberOfRecords = numberOfRecords;
    this.fixedVariable = fixedVariable;
    this.orderType = orderType;
    this.indexColumns = "";
    this.orderTypeColumn = "";
    this.indexColumnIndexes = indexColumnIndexes;
    this.recordCondition = recordCondition ;
    // Joins names with commas and no spaces, so {"id", "name"} becomes "id,name"; a non-null array
    // needs at least one element, because element 0 is always read.
    if (indexColumnName != null) {
      StringBuffer temp = new StringBuffer(50);
      temp.append(indexColumnName[0]);
      for (int counter = 1; counter < indexColumnName.length; ++counter) {
        temp.append(',');
        temp.append(indexColumnName[counter]);
      }
      indexColumns = temp.toString();
    }

    // Order flags are joined the same way, so {true, false} becomes "true,false"; a null array
    // leaves orderTypeColumn empty.
    if (orderType != null) {
      StringBuffer temp = new StringBuffer(50);
      temp.append(orderType[0]);
      for (int counter = 1; counter < orderType.length; ++counter) {
        temp.append(',');
        temp.append(orderType[counter]);
      }
      orderTypeColumn = temp.toString();
    }
  }

  /**
   * Returns the stored array itself, so changes made by the caller show up in this object.
   */
  public String[] getColumns() throws DException {
    return this.indexColumnName;
  }

  public boolean[] getOrderOfColumns() throws DException {
    return this.orderType;
  }

  public int[] getColumnIndexes() throws DException {
    return indexColumnIndexes;
  }

  public boolean isVariableColumn() throws DException {
    return this.fixedVariable;
  }

  /**
   * Builds a new BTreeRecordReader from the column names on every call.
   */
  public _RecordReader getRecordReader() throws DException {
    return new BTreeRecordReader(indexColumnName);
  }

  /**
   * Identifies the index by name alone, with catalog and schema null.
   */
  public QualifiedIdentifier getQualifiedIdentifier() throws DException {
    return new QualifiedIdentifier(null, null, indexName);
  }

  public double get_size() throws DException {
    return 8;
  }
  
  /**
   * Zeroes the record count and root cluster fields; names, columns, sort orders and the record
   * condition stay as they are.
   */
  public void refresh()
  {
    numberOfRecords = 0;
    rootClusterAddress = 0;
    rootClusterRecordNumber = 0;
    rootClusterSize = 0; 
    
    
  }
  
  public UniqueParameterisedCondition getRecordCondition()throws DException { return recordCondition ;}

}
