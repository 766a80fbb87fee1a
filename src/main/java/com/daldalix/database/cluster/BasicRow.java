package com.daldalix.database.cluster;

import com.daldalix.database.datadictionarysystem.ColumnProperties;
import com.daldalix.database.resource.DException;
import com.daldalix.database.utility.P;

import java.io.Serializable;

/**
 * Row backed either by an object array or by the stored bytes of a
 * fixed-length record.
 */

public class BasicRow implements Row,Serializable{

  protected Object[] values;
  protected byte[] bytes;
  protected ColumnProperties properties;
  protected boolean objectBacked;
  /**
   * Number of leading columns whose values this row holds; appendFrom copies the rest from a row
   * with a higher count.
   */
  int loadedCount;

  protected BasicRow() {
  }


  /**
   * loads Row in this object.
   * @param bytes1 byte[]
   * @param cP ColumnProperties
   * @param loadedCount int
   */
  public BasicRow(byte[] bytes1, ColumnProperties cP,int loadedCount) {

    // Layout: one null-flag byte per column, then the column data at columnPointer offsets after
    // those flags.
    bytes = bytes1;
    properties = cP;
    // Values start empty; each column is cut from bytes on first read and cached here.
    values = new Object[properties.columnCount];
    this.loadedCount = loadedCount;
    objectBacked = false;
  }
  /**
   * constructor
   * @param o Object[]
   */
  public BasicRow(Object[] o) {
    values = o;
    this.loadedCount = o.length;
    objectBacked = true;
  }
  /**
   * This method returns a byte
   * @param index int
   * @throws DException Exception
   * @return byte[]
   */

  public byte[] getBytes(int index) throws DException {
    // a leading byte of 1 marks a null column
    return objectBacked ? ((byte[])values[index]) :
            ( bytes[index] == ClusterConstants.FLAG_NULL ? null :
             (  values[index] == null ? (byte[])(values[index] = extractColumnBytes(index)) :
              (byte[])(values[index]) ));
  }

  /**
   * This method returns the object
   * @param index int
   * @throws DException DException
   * @return Object
   */
  public Object getObject(int index) throws DException {

    // In a byte-backed row a column flagged null returns null without touching the data bytes.
    return  (  values[index] != null ? values[index] :
              ( objectBacked  ? values[index] :
                  ( bytes[index] == ClusterConstants.FLAG_NULL ? null :
                    (values[index] = extractColumnBytes(index) ))));


  }
  /**
   * Extracts the bytes of a column
   * @param i int
   * @return byte[]
   * @throws DException DException
   *
   */
  protected byte[] extractColumnBytes(int i) throws DException{

    // Example: columnCount 3, columnPointer[i] 8 and size[i] 4 copy bytes 11 to 14.
    int z = properties.columnCount + properties.columnPointer[i];
    int y = properties.size[i];
    byte[] temp = new byte[y];
    System.arraycopy(bytes,z,temp,0,y);
    return temp;

  }
  /**
   * Sets the object
   * @param index int
   * @param value Object
   * @throws DException DException
   */

  public void setObject(int index, Object value) throws DException {

    try{
      // Only byte-backed rows keep null flags; the flag must follow the value so the getters
      // report null correctly.
      if(!objectBacked )
        bytes[index] = (value == null) ? ClusterConstants.FLAG_NULL : ClusterConstants.FLAG_NOT_NULL;
      values[index] = value;
    }
    catch(ArrayStoreException ase){
      P.pln(values + "   "+value);
      throw ase;
    }
  }
  /**
   * returns the copy of current object
   * @return copied Row
   */
  public Object copy(){
    BasicRow clusterRowTemp;

    // Both arrays are copied shallowly, so column value objects are shared with the copy.
    if(bytes != null){
      int l = bytes.length;
      byte[] t = new byte[l];
      System.arraycopy(bytes,0,t,0,l);
      Object[] v = values;
      l = v.length;
      Object[] to = new Object[l];
      System.arraycopy(v,0,to,0,l);

      clusterRowTemp  = new BasicRow(t,properties,
                                loadedCount );
      clusterRowTemp.values = to;
    }
    else{
      Object[] v = values;
      int l = v.length;
      Object[] to = new Object[l];
      System.arraycopy(v,0,to,0,l);
      clusterRowTemp  = new BasicRow(to);
      clusterRowTemp.loadedCount = loadedCount;
    }
    // Carries the backing mode over unchanged.
    clusterRowTemp.objectBacked = objectBacked;
    return clusterRowTemp;
  }

  BasicRow appendFrom(BasicRow otherRow)throws DException{
    // The pieces are joined in a new row holding the stored bytes of every column loaded so far:
    // those before loadedCount from this row, the rest up to otherRow.loadedCount from otherRow.
    Object[] joined = new Object[values.length];
    for (int i = 0; i < otherRow.loadedCount; i++)
      joined[i] = i < loadedCount ? getBytes(i) : otherRow.getBytes(i);
    BasicRow row = new BasicRow(joined);
    row.loadedCount = otherRow.loadedCount;
    return row;
  }

  /**
   * returns the Values if the row is in memory.
   * @return Object[]
   */
  public Object[] getValues() throws DException {
    return values;
  }
  /**
   * Returns the number of values
   * @return int
   */
  public int getValueCount() {
    return values.length;
  }

  public String toString(){
    return objectBacked ? P.print(values) : P.print(bytes);
  }

  public  double getSizeInBytes(){
    // The object-backed size is an estimate of 8 bytes per value; the byte-backed size is the
    // stored length.
    return objectBacked ? values.length * 8  : bytes.length;
  }


}
