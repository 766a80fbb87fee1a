package com.daldalix.database.cluster;

import com.daldalix.database.datadictionarysystem.ColumnProperties;
import com.daldalix.database.resource.DException;

/**
 * Row whose stored record contains variable-length columns.
 */

public class VarLengthRow extends BasicRow {

  /**
   * Lengths of the variable columns in column order. Reading starts at entry 1, so entry 0 is
   * never used here.
   */
  private int[] variableSizes;

  /**
   * loads Row in this object.
   * @param bytes1 byte[]
   * @param cP ColumnProperties
   * @param lengths int[]
   * @param loadedCount int
   */
  public VarLengthRow(byte[] bytes1, ColumnProperties cP, int[] lengths,
                      int loadedCount) {
    super(bytes1,cP,loadedCount);
    variableSizes  = lengths;
  }


   /**
     * Extracts the bytes of a column
     * @param i int
     * @return byte[]
     * @throws DException DException
     *
     */
    protected byte[] extractColumnBytes(int i) throws DException{

      int pos = properties.columnCount;
      int l   = 1;
      // Steps past earlier columns: fixed ones add their size, variable ones take the next length.
      // Example: 3 flag bytes, column 0 fixed size 4, column 1 variable length 6, so column 2
      // starts at 13.
      for( int zu  = 0 ; zu < i ; pos += properties.fixed[zu] ? properties.size[zu] : variableSizes[l++],++zu)
        ;

      // After the loop, l points at this column's length if the column is variable.
      int y = properties.fixed[i] ? properties.size[i] : variableSizes[l];
      byte[] temp = new byte[y];
      System.arraycopy(bytes,pos,temp,0,y);
      return temp;

    }


  public VarLengthRow(Object[] o) {
    super(o);
  }

  public Object copy(){

    BasicRow clusterRowTemp;

    if(bytes != null){

      int l = bytes.length;
      byte[] t = new byte[l];
      System.arraycopy(bytes,0,t,0,l);

      Object[] v = values;

      l = v.length;
      Object[] to = new Object[l];
      System.arraycopy(v,0,to,0,l);


      clusterRowTemp  = new VarLengthRow(t,
                                         properties,
                                         variableSizes,
                                         loadedCount);
      clusterRowTemp.values = to;
    }
    else{

      Object[] v = values;
      int l = v.length;
      Object[] to = new Object[l];
      System.arraycopy(v,0,to,0,l);

      clusterRowTemp  = new VarLengthRow(to);
    }

    clusterRowTemp.objectBacked = objectBacked;
    return clusterRowTemp;

  }

}
