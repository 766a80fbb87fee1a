package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.general.Record;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.resource.DException;

/**
 * This class serves the need of accessing the recordReader
 * for the DataDictionary.
 * Variables:
 *    1>recordReader:is used to have the recordReader instance.
 */
public class RecordFetcher implements _RecordFetcher {

    /* Used to read the records and create blank rows */
    _RecordReader recordReader;

    /**
     * Class serves one reader to callers; the reader is held as given and not copied.
     */
    public RecordFetcher(_RecordReader recordReader) throws DException {
        this.recordReader = recordReader;
    }

    public _RecordReader getRecordReader() throws DException {
        return recordReader;
    }

  /**
   * This method creates a record holding a blank row and returns it.
   * @throws DException
   * @return Record
   */
  public Record getBlankRecord() throws DException {
      // Wraps a blank row from the reader in a new Record, so the reader decides the row's layout
      // and width.
      Record record = new Record(recordReader);
      record.setObject(recordReader.getBlankRow());
      return record;
    }
    public double get_size() throws DException{
      return 8;
    }
}
