/*
 * Record reader built only from column characteristics; it passes null as the second argument to
 * the base RecordReader constructor.
 */
package com.daldalix.database.cluster;

import com.daldalix.database.datadictionarysystem.RecordReader;
import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.resource.DException;

public class SimpleRecordReader extends RecordReader {

  public SimpleRecordReader (_ColumnCharacteristics columnCharacteristics)throws DException{
    super(columnCharacteristics,null);
  }



}
