package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.cluster.BasicRow;
import com.daldalix.database.cluster.Row;
import com.daldalix.database.cluster.VarLengthRow;
import com.daldalix.database.general.ByteConverter;
import com.daldalix.database.general.PrimaryKey;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Reads and writes column values held in Row objects, decoding stored byte arrays into values when
 * they are read.
 */
public class RecordReader implements _RecordReader, Externalizable {

    protected _ColumnCharacteristics columnCharacteristics;
    protected int[] columnIndexes;
    boolean fixedTable;

    /**
     * This is a parameterised constructor to initialize the column characteristics and column indexes.
     * @param columnCharacteristics _ColumnCharacteristics.
     * @param columnIndexes int[], all columns when null.
     * @throws DException
     */
    public RecordReader(_ColumnCharacteristics columnCharacteristics ,
                        int[] columnIndexes
                        ) throws DException {
        this.columnCharacteristics = columnCharacteristics;
        this.columnIndexes = columnIndexes;
        // Null means all columns in table order. Example: 3 columns give {0, 1, 2}.
        if (this.columnIndexes == null) {
            this.columnIndexes = new int[this.columnCharacteristics.
                                        getColumnCount()];
            for (int i = 0; i < this.columnIndexes.length; i++)
                this.columnIndexes[i] = i;
        }
        // Decides whether getBlankRow builds a BasicRow or a VarLengthRow.
        fixedTable = ColumnCharacteristicsUtilities.isFixedTable(
            this.columnCharacteristics);
    }

    /**
     * Needed by Externalizable. readExternal fills the fields afterwards.
     */
    public RecordReader() throws DException {
    }

    /**
     * This method accepts a columnName and a row and returns the Object corresponding to that
     * columnName.
     * @param columnName String.
     * @param row Object.
     * @throws DException
     * @return Object.
     */
    public Object getObject(String columnName, Object row) throws DException {
        // Unlike the int overload, a null row is not caught here and reaches getObjectAt, which
        // throws DSE402.
        int columnIndex = columnCharacteristics.getColumnIndex(columnName);
        return getObjectAt(columnIndex, row);
    }

    /**
     * This method is used to get the Object corresponding to the columnIndex.
     * @param columnIndex int.
     * @throws DException
     * @return Object.
     */
    public Object getObject(int columnIndex, Object row) throws DException {
        // A null row gives null.
        return (row == null) ? null : getObjectAt(columnIndex, row);
    }

    /**
     * This method is used to get the Object corresponding to the columnIndexes
     * @param columnIndexes int[].
     * @throws DException
     * @return Object[].
     */

    public Object[] getObject(int[] columnIndexes, Object row) throws DException {
        // The indexes are table column indexes, not positions in columnIndexes. A null row gives
        // null.
        if (row == null) {
            return null;
        }
        else {
            int columnIndexesSize = columnIndexes.length;
            Object[] rowData = new Object[columnIndexesSize];
            for (int index = 0; index < columnIndexesSize; index++) {
                rowData[index] = getObject(columnIndexes[index], row);
            }
            return rowData;
        }
    }

    /**
     * Values come back in columnIndexes order. A null row gives an array of nulls.
     */
    public Object[] getObject(Object row) throws DException {
        int columnIndexesSize = columnIndexes.length;
        Object[] rowData = new Object[columnIndexesSize];
        for (int index = 0; index < columnIndexesSize; index++) {
            rowData[index] = getObject(columnIndexes[index], row);
        }
        return rowData;
    }
    /**
     * This is a utility method used by getObject(int columnIndex, Object o) to get
     * the Object corresponding to the column index.
     * @param columnIndex int.
     * @param o Object.
     * @throws DException
     * @return Object.
     */
    protected Object getObjectAt(int columnIndex, Object o) throws DException {
        // A Row or an Object[] row is read; anything else throws DSE402. Byte arrays of a Row are
        // decoded by the column's byte handler and written back, so later reads get the decoded
        // value. Decoding needs the concrete ColumnCharacteristics class.
        if (o instanceof Object[]) {
            return ((Object[]) o)[columnIndex];
        }
        if (o instanceof Row) {
            Object data = ((Row) o).getObject(columnIndex);
            if(data instanceof byte[]){
              data = ((ColumnCharacteristics)columnCharacteristics).getByteHandler(columnIndex).fromBytes( (byte[])data );
            }

            ( (Row) o).setObject(columnIndex, data);
            return data;
        }
        else {
            throw new DException("DSE402", null);
        }
    }

    /**
     * This method will return the Unique Parametarised Condition
     * from the record using predefines record condition columns.
     * @param record Object
     * @throws DException
     * @return UniqueParameterisedCondition
     */
    public UniqueParameterisedCondition getRecordCondition(Object record) throws
            DException {
        int[] recCOndColumns = columnCharacteristics.getRecordConditionColumns();
        _RunTimeVariables rtv = new RunTimeVariables();
        UniqueParameterisedCondition upc = new UniqueParameterisedCondition();
        // Parameters follow the order of the record condition columns.
        rtv.setParameters(getObjects(recCOndColumns, record));
        upc.setUBVE(columnCharacteristics.getRecordCondition());
        upc.setRunTimeVariables(rtv);
        return upc;
    }

    private Object[] getObjects(int[] columnIndexes, Object arr) throws DException {
        Object[] parameters = new Object[columnIndexes.length];
        for (int index = 0; index < columnIndexes.length; index++) {
            parameters[index] = getObject(columnIndexes[index], arr);
        }
        return parameters;
    }

    public void setObject(int columnIndex, Object data, Object obj) throws
            DException {
        // A Row stores data as given. An Object[] has byte arrays converted by column type before
        // storing.
        if (obj instanceof Row) {
            ( (Row) obj).setObject(columnIndex, data);
        }
        else{
          if(data instanceof byte[]){
            Object object=ByteConverter.getObject(columnCharacteristics.getColumnType(columnIndex),
                                   (byte[])data);
            ((Object[])obj)[columnIndex]=object;
           }
          else((Object[])obj)[columnIndex]=data;

        }
    }

    public void setObject(String columnName, Object data, Object obj) throws
            DException {
        int columnIndex = columnCharacteristics.getColumnIndex(columnName);
        setObject(columnIndex, data, obj);
    }

    /**
     * This method will return the count of the data columns.
     * Data columns are different from the physical columns in table.
     * @throws DException
     * @return int
     */
    public int getColumnCount() throws DException {
        // Counts the selected columns, not the table's physical columns.
        return columnIndexes.length;
    }
    /**
     * @throws DException
     * @return Object
     */
    public Object getBlankRow() throws DException {
      // A blank row is always full table width, whatever columnIndexes selects.
      return fixedTable ? (Object)new BasicRow(new Object[columnCharacteristics.getColumnCount()])
          : new VarLengthRow(new Object[columnCharacteristics.getColumnCount()]);

    }

    public int getColumnIndex(String columnName) throws DException {
        return columnCharacteristics.getColumnIndex(columnName);
    }

  public int getInternalColumnIndex(String columnName) throws DException {
    return getColumnIndex(columnName);
  }

  public Object getInternalObject(int columnIndex, Object object)throws
      DException {
    return getObject(columnIndex, object);
  }

  /**
   * This method will return the PrimaryKey object using a particular record.
   * @param record Object
   * @throws DException
   * @return PrimaryKey
   */
  public PrimaryKey getPrimaryKey(Object record) throws DException {
    // Key values follow the order of the primary condition columns.
    int[] primaryCondColumns = columnCharacteristics.getPrimaryConditionColumns();
    Object[] obj = new Object[primaryCondColumns.length];
    for(int index = 0; index < primaryCondColumns.length; index++)
      obj[index] = getObject(primaryCondColumns[index], record);
    return new PrimaryKey(obj);
  }
  public Object getRowClone(Object row) throws DException
  {
    if(row != null)
    {
        // A Row is copied through copy(). An Object[] gets a new array whose elements are shared
        // with the original.
        if (row instanceof Row) return ((Row) row).copy();
        else
    	{
      	    Thread.dumpStack();
            Object[] rowData = (Object[]) row;
            Object[] newWrapper = new Object[rowData.length];
      	    System.arraycopy(rowData, 0, newWrapper, 0, rowData.length);
    	    return newWrapper;
    	}
	}
    return null;
  }

  public int[] getInternalColumnIndexes(String[] columnNames) throws DException {
    int[] indexes = new int[columnNames.length];
    for (int index = 0; index < columnNames.length; index++)
      indexes[index] = getColumnIndex(columnNames[index]);
    return indexes;
  }

  public String getInternalColumnName(int columnIndex) throws DException {
    return columnCharacteristics.getColumnName(columnIndex);
  }

  public Object getInternalObject(String columnName, Object object)throws
      DException {
    return getObject(columnName, object);
  }

    public double get_size() throws DException{
      return 8;
    }

  /**
   * Read order must match writeExternal: indexes first, then characteristics.
   */
  public void readExternal(ObjectInput in) throws IOException,java.lang.ClassNotFoundException{
    columnIndexes = (int[])in.readObject();
    columnCharacteristics = (_ColumnCharacteristics)in.readObject();
    try {
      fixedTable = ColumnCharacteristicsUtilities.isFixedTable(columnCharacteristics);
    }
    catch (Exception e) {
      throw new IOException(e.getMessage());
    }
  }

  public void writeExternal(ObjectOutput out) throws IOException{
      out.writeObject(columnIndexes);
      out.writeObject(columnCharacteristics);
  }
}
