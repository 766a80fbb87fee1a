package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.general.Record;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.resource.DException;

/**
 * Gives the record reader of a table and blank records to fill.
 */
public interface _RecordFetcher {

  public _RecordReader getRecordReader() throws DException;

  public Record getBlankRecord() throws DException;

  public double get_size() throws DException;
}
