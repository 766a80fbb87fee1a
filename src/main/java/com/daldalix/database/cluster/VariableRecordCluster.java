package com.daldalix.database.cluster;

import com.daldalix.database.datadictionarysystem.ColumnProperties;
import com.daldalix.database.general.ByteConverter;
import com.daldalix.database.resource.DException;

/**
 * Stores variable-length records in one page. Each slot holds a slot flag byte, then a
 * column-count byte (FLAG_NONE when all columns are present), then one flag byte per column, then
 * the column data. Fixed columns always take their declared size. Variable column lengths are kept
 * as shorts growing down from the page end, variableColumns per slot, below an 8-byte trailer.
 */
public class VariableRecordCluster extends ClusterBase implements
    ClusterOperations {
  /**
   * Per slot: entry 0 is the slot's start offset in the page, and entries 1..variableColumns are
   * the lengths of its variable columns.
   */
  private int[][] fieldOffsets;
  public VariableRecordCluster(ColumnProperties columnProperties, Page page) throws
      DException {
    super(columnProperties, page);
    // Offsets must be rebuilt from the page bytes before any slot can be read.
    loadColumnOffsets();
  }

  /**
   * toString
   *
   * @return String
   */
  public String toString() {
    return "Variable RecordCluster : " + page + " --- " + hashCode();
  }

  /**
   * It is used to calculate the free space available in cluster.
   * Free Space = (Total Space) - (Used Space)
   * @return free space available in cluster.
   * @throws DException
   */
  public int freeSpace() throws DException {
    // Bytes 0-7 of the page hold the data end as an absolute offset.
    long dataEnd = ByteConverter.getLongValue(page.getData(), 0);
    // Besides the data end and the length area, a further 40 bytes are held back. For example,
    // size 16000, data end 1000, 10 slots and 3 variable columns give 16000-1000-8-60-40 = 14892.
    int free = (int) (page.header.size - dataEnd - ClusterConstants.HEADER_SIZE -
                      slotCount * columnProperties.variableColumns * ClusterConstants.SHORT_SIZE -
                      40L);
    return free;
  }

  /**
   * It returns one plus the number of variable columns before columnIndex.
   * e.g If columnProperties as c1(fixed),c2(fixed) c3(variable),c4(variable),c5(variable)
   * variableColumnCountBefore(3) would return 2.
   * @param columnIndex int
   * @throws DException
   * @return int
   */
  private int variableColumnCountBefore(int columnIndex) throws DException {
    // Starts at 1 because entry 0 of a fieldOffsets row is the slot start.
    int count = 1;
    for (int i = 0; i < columnIndex; i++) {
      if (!columnProperties.fixed[i])count++;
    }
    return count;
  }

  /**
   * It is used to get record
   * @param recordIndex int
   * @param columnCount int
   * @throws ClusterException
   * @throws DException
   * @return BasicRow
   */
  public synchronized BasicRow getRecord(int recordIndex, int columnCount) throws
      ClusterException,
      DException {
    // Callers pass 1-based indexes.
    recordIndex--;
    BasicRow record = cachedRecords[recordIndex];
    // A cached row is returned as is, without looking at the slot flag.
    if (record != null)return record;
    byte[] clusterData = page.getData();
    int offset = fieldOffsets[recordIndex][0];
    // Only checked when columnCount is 0; then a slot not flagged FLAG_NOT_NULL throws DSE849.
    if (columnCount == 0 && clusterData[offset] != ClusterConstants.FLAG_NOT_NULL) {
      throw new DException("DSE849", new Object[] {new Integer(recordIndex)});
    }
    offset++; //Slot Flag

    int columns = (clusterData[offset] == ClusterConstants.FLAG_NONE) ?
        columnProperties.columnCount : (int) clusterData[offset];
    offset ++;
    // The last slot ends at the page data end, and any other slot ends where the next one begins.
    int recordEnd = (recordIndex == slotCount - 1) ?
        (int) ByteConverter.getLongValue(clusterData, 0) :
        fieldOffsets[recordIndex + 1][0];
    // The copy starts at the column flag bytes, so the row gets flags and data but not the slot
    // flag or count byte. A piece continuing a record from column columnCount has no bytes for
    // the fixed columns before it: room is left for them so that every column keeps its offset,
    // and the row holds the columns up to the end of the piece.
    int skip = 0;
    for (int i = 0; i < columnCount; i++) {
      skip += columnProperties.fixed[i] ? columnProperties.size[i] : 0;
    }
    int flags = columnProperties.columnCount;
    byte[] recordData = new byte[recordEnd - offset + skip];
    System.arraycopy(clusterData, offset, recordData, 0, flags);
    System.arraycopy(clusterData, offset + flags, recordData, flags + skip,
                     recordEnd - offset - flags);
    VarLengthRow vLengthRow = new VarLengthRow(recordData, columnProperties,
                                               fieldOffsets[recordIndex],
                                               columnCount + columns);
    cachedRecords[recordIndex] = vLengthRow;
    return (BasicRow)vLengthRow;
  }

  /**
   * It calculates record size.
   * @param record byte[][]
   * @param startIndex int
   * @throws DException
   * @return int
   */
  protected int computeRecordSize(byte[][] record, int startIndex) throws
      DException {
    // The 2 covers the slot flag and count byte, plus one flag byte per column. For example, a
    // fixed 4-byte column, a 3-byte variable value and a null variable value give
    // 2+3+4+(3+2)+(0+2) = 16.
    int recordSize = 2 + columnProperties.columnCount;
    byte[] value;
    int recordLength = record.length;
    for (int i = startIndex; i < recordLength; i++) {
      // Fixed columns count their declared size even when null, and blob/clob columns count a flat
      // 8 bytes.
      if (columnProperties.fixed[i])
        recordSize += columnProperties.size[i];
        else if(columnProperties.blobClob[i])
        recordSize += ClusterConstants.HEADER_SIZE;
      else {
        // Variable values add their bytes plus a 2-byte length short; a null value adds only the
        // short.
        recordSize += ( (value = record[i]) == null
                       ) ? 0 : value.length;
        recordSize += 2;
      }
    }
    return recordSize;
  }

  /**
   * It gives the Index of the byte which can be used to store variable length column information for new record.
   * @throws DException
   * @return int
   */
  private int variableLengthPointer() throws DException {
    // This is the first length short of a new slot, placed below the 8-byte trailer and the shorts
    // of the existing slots. It is only correct before slotCount is incremented.
    return page.header.size - ClusterConstants.HEADER_SIZE -
        slotCount * columnProperties.variableColumns * ClusterConstants.SHORT_SIZE -
        ClusterConstants.SHORT_SIZE;
  }

  /**
   *
   * @param record byte[][]
   * @throws DException
   * @return int[] It returns the status of insert operation and the number of columns inserted.
   */
  public synchronized int[] insertRecord(byte[][] record, int startIndex) throws DException {
    // A result of -1 means nothing fits here, 0 means the whole record fits, and 1 means columns
    // are written only while they fit.
    int recordLoc = checkInsertSpace(record, startIndex);
    if(recordLoc == -1)return new int[] {RESULT_NONE, 0};
    if (recordLoc==0) {
      appendRecord(record, getDataEnd());
      return new int[] {RESULT_FULL, 0};
    }
    else {
      int columnsInserted = appendRecords(record, getDataEnd(), startIndex);
      // appendRecords returns the index of the next unwritten column, so reaching record.length
      // means the record is complete.
      if(columnsInserted == record.length)return new int[] {RESULT_FULL, 0};
      else return new int[] {RESULT_PARTIAL, columnsInserted};
    }
  }

  /**
   * This method is used to check the free space available in cluster
   * @param record byte[][]
   * @throws DException
   * @return int
   */
  private int checkInsertSpace(byte[][] record, int startIndex) throws DException {
    int recordSize = computeRecordSize(record, startIndex);
  // A continuation of a split record always takes the column-by-column path.
  if(startIndex != 0){
    return 1;
  }
  // 15912 bytes is the largest record handled in one piece. A smaller record that does not fit the
  // free space returns -1.
  if(recordSize <= (ClusterConstants.PAGE_SIZE - 48 - 40)) {
    if(freeSpace() >= recordSize)return 0;
  }
  else {
    // Larger records need room only for their first column plus the slot overhead and all of the
    // length shorts.
    int newRecordSize = columnLength(record, startIndex) + columnProperties.columnCount + 2 +
        columnProperties.variableColumns * 2;
    if(freeSpace() >= newRecordSize)return 1;
    // Reached when even that minimum does not fit here; if it also exceeds the one-piece limit,
    // DSE389 is thrown.
    if(newRecordSize > (ClusterConstants.PAGE_SIZE - 48 - 40)){
      throw new ClusterException("DSE389",null);
    }
  }
  return -1;
  }

  /**
   * It gives length of column at given position.
   * @param record byte[][]
   * @param columnIndex int
   * @return int  : length of column.
   */
  private int columnLength(byte[][] record, int columnIndex) throws DException{
    byte[] value;
    // Null variable values have length 0, and fixed columns report their declared size whatever
    // the value.
    return columnProperties.fixed[columnIndex]? columnProperties.size[columnIndex]:
         ( (value = record[columnIndex]) == null
          ) ? 0 : value.length;
  }

  /**
   * Keeps fieldOffsets and cachedRecords the same length, one entry per slot. Must run before
   * fieldOffsets[slotCount] is written.
   */
  private void increaseFieldOffset() throws DException {
    int[][] newFieldOffsets = new int[fieldOffsets.length + 1][];
    System.arraycopy(fieldOffsets, 0, newFieldOffsets, 0, fieldOffsets.length);
    newFieldOffsets[fieldOffsets.length] = new int[columnProperties.variableColumns + 1];
    fieldOffsets = newFieldOffsets;
    BasicRow[] newRecords = new BasicRow[cachedRecords.length+1];
    System.arraycopy(cachedRecords, 0, newRecords, 0, cachedRecords.length);
    cachedRecords = newRecords;
  }

  private void appendRecord(byte[][] record, long pointer) throws DException {
    int insertPoint = (int) pointer;
    increaseFieldOffset();
    int recordStart = insertPoint;
    // slotCount still names the new slot at this point.
    fieldOffsets[slotCount][0] = insertPoint; // storing start of record
    page.setByte(insertPoint++, ClusterConstants.FLAG_NOT_NULL);
    // FLAG_NONE in the count byte marks a record that holds all columns.
    page.setByte(insertPoint++, ClusterConstants.FLAG_NONE);
    int dataEnd = insertPoint + columnProperties.columnCount;
    // Taken before slotCount++ so it addresses the new slot's length shorts.
    int variableLengthPointer = variableLengthPointer();
    int variableColumnIndex = 1;
    for (int i = 0, columnCount = columnProperties.columnCount; i < columnCount; i++,
         insertPoint++) {
      if (columnProperties.fixed[i]) {
        if (record[i] == null) {
          page.setByte(insertPoint, ClusterConstants.FLAG_NULL);
        }
        else {
          page.setByte(insertPoint, ClusterConstants.FLAG_NOT_NULL);
          page.setBytes(dataEnd, record[i]);
        }
        // Space is reserved even for a null fixed column.
        dataEnd += columnProperties.size[i];
      }
      else {
        int columnLength = 0;
        if (record[i] == null) {
          page.setByte(insertPoint, ClusterConstants.FLAG_NULL);
          // A null variable column still gets a length short of 0, keeping one short per variable
          // column per slot.
          page.setBytes(variableLengthPointer, ByteConverter.getBytes(new Short((short) 0)));
        }
        else {
          page.setByte(insertPoint, ClusterConstants.FLAG_NOT_NULL);
          page.setBytes(dataEnd, record[i]);
          columnLength = record[i].length;
          dataEnd += columnLength;
          page.setBytes(variableLengthPointer, ByteConverter.getBytes(new Short((short) record[i].length)));
        }
        fieldOffsets[slotCount][variableColumnIndex++] = columnLength;
        variableLengthPointer -= ClusterConstants.SHORT_SIZE;
      }
    }
    recordCount++;
    slotCount++;
    // pointer equals recordStart here, so this stores dataEnd.
    setDataEnd(dataEnd + pointer - recordStart);
    applyColumns(0, record.length, record, false);
  }

  /**
   * It is used to check next valid record.
   * @param recordIndex int
   * @throws DException
   * @return int : If no record next to recordIndex record is found it returns -1
   * else returns its (recordIndex+1)
   */
  public synchronized int findNextRecord(int recordIndex) throws DException {
    byte[] data = page.getData();
    // The argument is the current 1-based index, which is also the 0-based index of the next slot;
    // pass 0 to start at the first slot. Slots whose flag is not FLAG_NOT_NULL are skipped.
    for (; recordIndex < slotCount && data[fieldOffsets[recordIndex][0]] != ClusterConstants.FLAG_NOT_NULL;
         recordIndex++);
    return (recordIndex == slotCount) ? -1 : (recordIndex + 1);
  }

  /**
   * It is used to check previous valid record.
   * @param recordIndex int
   * @throws DException
   * @return int : If no record previous to recordIndex record is found it returns -1
   * else returns its (recordIndex+1)
   */
  public synchronized int findPreviousRecord(int recordIndex) throws DException {
    byte[] data = page.getData();
    // Subtracting 2 converts to 0-based and steps back one slot. For example, 5 starts the search
    // at 1-based slot 4.
    for (recordIndex -= 2; recordIndex >= 0 && data[fieldOffsets[recordIndex][0]] != ClusterConstants.FLAG_NOT_NULL;
         recordIndex--);
    return (recordIndex == -1) ? -1 : (recordIndex + 1);
  }

  /**
   * It is used to delete the record from a cluster.
   * @param recordIndex int : This is the record position in cluster which you get from operation like
   * findNextRecord etc.
   * @throws ClusterException
   * @throws DException
   * @return DeleteResult : It give some information which is used to determine further actions.
   */
  public synchronized DeleteResult deleteRecord(int recordIndex) throws ClusterException,
      DException {
    // Indexes are 1-based, so slotCount itself is still accepted.
    if(recordIndex > slotCount){
      throw new DException("DSE848",new Object[]{page.header});
    }
    recordIndex--;
    cachedRecords[recordIndex] = null;
    byte[] data = page.getData();
    if (data[fieldOffsets[recordIndex][0]] == ClusterConstants.FLAG_NULL)
      throw new ClusterException("DSE838", null);
    boolean partialRecord = data[fieldOffsets[recordIndex][0] + 1] !=
        ClusterConstants.FLAG_NONE;
    // Deletion only marks the slot flag. The bytes, the length shorts and slotCount stay, so later
    // slot offsets do not move.
    page.setByte(fieldOffsets[recordIndex][0], ClusterConstants.FLAG_NULL);
    recordCount--;
    // Bytes 16-23 hold the record count.
    page.setBytes(16, ByteConverter.getBytes(new Long(recordCount)));
    cachedRecords[recordIndex]=null;
    // Byte 41 is the first slot's count byte; anything other than FLAG_NONE means that slot holds
    // only some columns.
    boolean hasPrecedingRecord = data[41] != ClusterConstants.FLAG_NONE;
    // The same test is applied to the last slot, whether or not it is deleted.
    boolean hasFollowingRecord = data[fieldOffsets[slotCount - 1][
        0] + 1] !=
        ClusterConstants.FLAG_NONE;
    // The last argument receives partialRecord.
    return new DeleteResult(page, recordCount, slotCount, hasPrecedingRecord,
                            hasFollowingRecord, partialRecord);
  }

  /**
   * This method compares the stored column length with the given flag.
   * @param recordIndex int
   * @param columnIndex int
   * @param flag int
   * @throws DException
   * @return boolean, true if the stored column length equals flag.
   */
  private boolean matchesFlag(int recordIndex, int columnIndex, int flag) throws
      DException {
    int lengthOne = getColumnLength(recordIndex,columnIndex);
    return (lengthOne == flag);
  }

  /**
   * It is used to find the value position in field offsets where variable column length information is stored.
   * @param columnIndex int : actual positon of column.
   * @throws DException
   * @return int : postion of the variable column length information.
   */
  private int variableOffsetIndex(int columnIndex) throws DException {
    // Same count as variableColumnCountBefore. For a fixed column, the result names the entry of
    // the next variable column.
    int count = 1;
    for (int i = 0; i < columnIndex; i++) {
      if(!columnProperties.fixed[i]){
        count++;
      }
    }
    return count;
  }

  /**
   * This will give the column length of column of given record index and column index.
   * @param recordIndex int
   * @param columnIndex int
   * @throws DException
   * @return int : length stored in the field offsets for this column if the column is not null,
   * otherwise 0.
   */
  private int getColumnLength(int recordIndex, int columnIndex) throws DException {
    byte[] data = page.getData();
    // recordIndex is decremented in place, so the second fieldOffsets access uses the 0-based
    // value. Column flags start 2 bytes after the slot start.
    return (data[fieldOffsets[--recordIndex][0] + 2 + columnIndex] == ClusterConstants.FLAG_NOT_NULL) ?
        fieldOffsets[recordIndex][variableOffsetIndex(columnIndex)] : 0;
  }

  private int appendRecords(byte[][] record, long pointer, int startIndex) throws
      DException {
    int insertPoint = (int) pointer;
    increaseFieldOffset();
    fieldOffsets[slotCount][0] = insertPoint;
    // Only a piece starting at column 0 is flagged FLAG_NOT_NULL, so scans skip continuation
    // pieces.
    page.setByte(insertPoint++, (startIndex == 0) ? ClusterConstants.FLAG_NOT_NULL : ClusterConstants.FLAG_NULL);
    // Data starts after the slot flag, the count byte and one flag byte per column, as in
    // appendRecord.
    int dataEnd = insertPoint + columnProperties.columnCount + 1;
    insertPoint++; //For no. of new column count
    // Flag bytes keep their column positions, so a piece starting at column k leaves the flags
    // before k unused.
    int flagPointer = insertPoint + startIndex;
    int variableColumnIndex = variableOffsetIndex(startIndex);
    // Skips the length shorts of variable columns before startIndex.
    int variableLengthPointer = variableLengthPointer() -
        ( (variableColumnIndex - 1) * ClusterConstants.SHORT_SIZE);
    int remainingFreeSpace = freeSpace();
    int i = startIndex;
    // At least one column is always written before any space check.
    while (true) {
      int columnSize = 0;
      if (columnProperties.fixed[i]) {
        if (record[i] == null) {
          page.setByte(flagPointer, ClusterConstants.FLAG_NULL);
        }
        else {
          page.setByte(flagPointer, ClusterConstants.FLAG_NOT_NULL);
          page.setBytes(dataEnd, record[i]);
        }
        columnSize = columnProperties.size[i];
        dataEnd += columnSize;
      }
      else {
        if (record[i] == null) {
          page.setByte(flagPointer, ClusterConstants.FLAG_NULL);
          page.setBytes(variableLengthPointer,
                        ByteConverter.getBytes(new Short( (short)0)));
        }
        else {
          page.setByte(flagPointer, ClusterConstants.FLAG_NOT_NULL);
          page.setBytes(dataEnd, record[i]);
          columnSize = record[i].length;
          dataEnd += columnSize;
          page.setBytes(variableLengthPointer,
                        ByteConverter.getBytes(new Integer(record[i].length).shortValue()));
        }
        fieldOffsets[slotCount][variableColumnIndex++] = columnSize;
        // A variable column is charged 8 extra bytes against the remaining-space estimate.
        columnSize += ClusterConstants.HEADER_SIZE;
        variableLengthPointer -= ClusterConstants.SHORT_SIZE;
      }
      i++;
      if (i == record.length) {
        break;
      }
      // A variable column needs its bytes plus a 2-byte length short.
      int nextColumnSize = columnProperties.fixed[i] ? columnProperties.size[i] :
          2 + (record[i] == null ? 0 : record[i].length);
      remainingFreeSpace -= columnSize;
      // stop when the next column does not fit into this cluster
      if (remainingFreeSpace < nextColumnSize || dataEnd + nextColumnSize > variableLengthPointer) {
        break;
      }
      flagPointer++;
    }

    // The count byte records the columns in this piece. For example, startIndex 3 and i 7 give 4.
    page.setByte(fieldOffsets[slotCount][0] + 1, (byte) (i - startIndex));
    if (startIndex != 0) {
      // A continuation piece stores its first column index in column 0's flag position, which it
      // does not use.
      page.setByte(fieldOffsets[slotCount][0] + 2, (byte) startIndex);
    }
    else {
      // A split record is counted once, on the piece that starts at column 0.
      recordCount++;
    }
    slotCount++;
    // fieldOffsets[slotCount - 1][0] equals pointer here, so this stores dataEnd.
    setDataEnd(dataEnd + pointer - fieldOffsets[slotCount - 1][0]);
    applyColumns(startIndex, i, record, false);
    return i;
  }

  /**
   * This will load the information related to column lengths. (Field Offset Array)
   * @throws DException
   */
  private void loadColumnOffsets() throws DException {
    fieldOffsets = new int[slotCount][columnProperties.variableColumns + 1];
    int offset = 40;
    byte[] data = page.getData();
    int firstColumnFlag = offset + 2;
    int columnCountFlag = offset + 1;
    // A continuation piece, flagged FLAG_NULL with a column count, keeps its start column in
    // column 0's flag byte.
    byte firstColumn = data[offset] == ClusterConstants.FLAG_NULL &&
        data[columnCountFlag] != ClusterConstants.FLAG_NONE ? data[firstColumnFlag] : (byte) 0;
    int totalColumns = data[columnCountFlag] != ClusterConstants.FLAG_NONE ?
        firstColumn + data[columnCountFlag] : columnProperties.columnCount;
    int start = data[columnCountFlag] == ClusterConstants.FLAG_NONE ? 1 :
        variableColumnCountBefore(firstColumn);
    int variableColumnPointer = ClusterConstants.PAGE_SIZE - ClusterConstants.HEADER_SIZE -
        start * ClusterConstants.SHORT_SIZE;
    for (int i = 0; i < slotCount; i++) {
      fieldOffsets[i][0] = offset;
      offset += columnProperties.columnCount + 2;
      int variableIndex = start;
    for (int j = firstColumn; j < totalColumns; j++) {
      if (columnProperties.fixed[j]) {
        offset += columnProperties.size[j];
      }
      else {
        fieldOffsets[i][variableIndex] = ByteConverter.getShortValue(data,
            variableColumnPointer);
        offset += fieldOffsets[i][variableIndex++];
        variableColumnPointer -= ClusterConstants.SHORT_SIZE;
      }
    }
    firstColumn=0;
    totalColumns=columnProperties.columnCount;
    start=1;
  }
  }
  /**
   * This will reload the values of field offset array.
   * @throws DException
   */
  private void reloadColumnOffsets() throws DException {
    // Walks the slots from offset 40 while reading length shorts downward, slot after slot, in
    // insert order. Deleted slots are walked too, since their bytes remain.
    fieldOffsets = new int[slotCount][columnProperties.variableColumns + 1];
    int offset = 40;
    byte[] data = page.getData();
    int firstColumnFlag = offset + 2;
    int columnCountFlag = offset + 1;
    // A first-slot flag byte that is neither flag is read as the start column of a continuation
    // piece; only the first slot is read this way.
    byte firstColumn = data[firstColumnFlag] != ClusterConstants.FLAG_NULL &&
        data[firstColumnFlag] != ClusterConstants.FLAG_NOT_NULL ? data[firstColumnFlag] : (byte) 0;
    int totalColumns = data[columnCountFlag] != ClusterConstants.FLAG_NONE ?
        firstColumn + data[columnCountFlag] : columnProperties.columnCount;
    int start = data[columnCountFlag] == ClusterConstants.FLAG_NONE ? 1 :
        variableColumnCountBefore(firstColumn);
    int variableColumnPointer = ClusterConstants.PAGE_SIZE - ClusterConstants.HEADER_SIZE -
        start * ClusterConstants.SHORT_SIZE;
    for (int i = 0; i < slotCount; i++) {
      fieldOffsets[i][0] = offset;
      offset += (columnProperties.columnCount + 2);
      int variableIndex = start;
      int j;
      // fixedLengths holds the length of the fixed columns around each variable column
      for (j = 0; j < columnProperties.variableColumns; j++) {
        fieldOffsets[i][variableIndex]=ByteConverter.getShortValue(data,
              variableColumnPointer);
              offset+=columnProperties.fixedLengths[j]+fieldOffsets[i][variableIndex];
              variableColumnPointer -= ClusterConstants.SHORT_SIZE;
              ++variableIndex;
            }
        // After the loop, j equals variableColumns, so fixedLengths needs variableColumns + 1
        // entries.
        offset+=columnProperties.fixedLengths[j];
      // Every slot after the first is read as a full record.
      firstColumn=0;
    totalColumns=columnProperties.columnCount;
    start=1;
  }
  }
  /**
   * This retains back old data in case of updation operation.
   * To do resizing of cluster we need to overwrite some data so before this operation we need to backup the data.
   * @param recordIndex int
   * @param data byte[]
   * @throws DException
   * @return byte[]
   */
  private byte[] copyTail(int recordIndex, byte[] data) throws DException {
    // recordIndex is 1-based here, so fieldOffsets[recordIndex] is the slot after the updated one.
    // The copy runs from that slot to the data end.
    byte[] copyData = new byte[(int) (ByteConverter.getLongValue(data, 0) - fieldOffsets[recordIndex]
                                      [0])];
    System.arraycopy(data, fieldOffsets[recordIndex][0], copyData, 0,
                     copyData.length);
    return copyData;
  }

  /**
   * This will update a single colum or columns if possible with same or more size.
   * @param recordIndex int
   * @param columnIndexes int[]
   * @param columns byte[][]
   * @param colIndex int starting index , this is required in fixed record cluster.
   * @throws ClusterException
   * @throws DException
   * @return int
   */
     public synchronized int updateRecord(int recordIndex, int[] columnIndexes,
                          byte[][] columns, int colIndex) throws ClusterException,
         DException {
       // columnIndexes is not used; values are taken from columns by column position, starting at
       // colIndex.
       return updateRecordColumns(recordIndex,columns,colIndex);
     }
  public synchronized int updateRecordColumns(int recordIndex,
                          byte[][] columns, int colIndex) throws DException {
    int columnCount = columns.length;
    Object[] values = new Object[columnCount];
    for (int i = 0; i < columnCount; i++) {
      values[i] = columns[i];
    }
    VarLengthRow updatedRecord = new VarLengthRow(values);
    cachedRecords[recordIndex-1]=(BasicRow)updatedRecord;
    boolean resizeRequired = true;
    byte[] data = page.getData();
    // The tail after this slot is saved before writes that may overrun it; the last slot has no
    // tail.
    byte[] newTail = (!resizeRequired || recordIndex == slotCount) ? null
        : copyTail(recordIndex, data);
    // This is the old end of the record, or 0 for the last slot.
    int dataEnd = (recordIndex != slotCount) ? fieldOffsets[recordIndex][0] : 0;
    recordIndex--;
    int totalColumns = columnProperties.columnCount;
    if(data[fieldOffsets[recordIndex][0]+1]!=ClusterConstants.FLAG_NONE){
      // A piece ends at colIndex plus its count byte. For example, colIndex 3 with count 4 stops
      // before column 7.
      totalColumns=colIndex+data[fieldOffsets[recordIndex][0]+1];
    }
    int insertPoint = fieldOffsets[recordIndex][0] + 2;
    int dataEndPointer = insertPoint + columnProperties.columnCount;
    insertPoint+=colIndex;
    int variableColumnIndex = variableOffsetIndex(colIndex);
    // Skips the shorts of earlier slots, then lands on this slot's short for variableColumnIndex,
    // with 1 being its first.
    int variableLengthPointer = ClusterConstants.PAGE_SIZE - ClusterConstants.HEADER_SIZE -
            ( (recordIndex) * (ClusterConstants.SHORT_SIZE*columnProperties.variableColumns)) -
        (variableColumnIndex)*ClusterConstants.SHORT_SIZE;
    for (int i = colIndex; i < totalColumns; i++, insertPoint++) {
      int columnLength;
      if (!columnProperties.fixed[i]) {
        columnLength = (columns[i] == null) ? 0 : columns[i].length;
        // The short is rewritten only when the length changed.
        if (fieldOffsets[recordIndex][variableColumnIndex] != columnLength) {
          fieldOffsets[recordIndex][variableColumnIndex] = columnLength;
          page.setBytes(variableLengthPointer,
                        ByteConverter.getBytes(new Short((short) columnLength)));
        }
        variableLengthPointer -= ClusterConstants.SHORT_SIZE;
        variableColumnIndex++;
      }
      else {
        columnLength = columnProperties.size[i];
      }
      if (columns[i] != null) {
        page.setBytes(dataEndPointer, columns[i]);
        page.setByte(insertPoint, ClusterConstants.FLAG_NOT_NULL);
      }
      else {
        page.setByte(insertPoint, ClusterConstants.FLAG_NULL);
      }
      // Fixed columns advance by their full size even when null.
      dataEndPointer += columnLength;
    }
    // Positive when the record grew, negative when it shrank.
    long difference = (long) (dataEndPointer - dataEnd);
    if (difference == 0) {
    }
    else {
      if (dataEnd > 0) {
        for (int i = recordIndex + 1, length = fieldOffsets.length;
             i < length; i++) {
          // Only slot starts move, because variable lengths live at the page end.
          fieldOffsets[i][0] += difference;
        }
        // Puts the saved tail right after the rewritten record and moves the data end to its end.
        System.arraycopy(newTail, 0, data, dataEndPointer, newTail.length);
        page.setBytes(0,
                      ByteConverter.getBytes(new Long(dataEndPointer +
            newTail.length)));
        return totalColumns;
      }
      long dataEndLoc = ByteConverter.getLongValue(data, 0);
      page.setBytes(0, ByteConverter.getBytes(new Long(dataEndPointer)));
    }
    return totalColumns;
  }

  /**
   * It is used to set start pointer of record in cluster.
   * @param data byte[]
   * @param offset int : added to the start pointer if it is negative.
   * @throws DException
   */
  private void setRecordStartPointer(byte[] data, int offset) throws
      DException {
    long newStart = (offset < 0) ?
        ByteConverter.getLongValue(ClusterConstants.HEADER_OFFSET_BYTES, 0) + offset
        : ByteConverter.getLongValue(ClusterConstants.HEADER_OFFSET_BYTES, 0);
    page.setBytes(32,
                  ByteConverter.getBytes(new Long(newStart)));
  }

  public synchronized void updateNextPointer(long pointer, int recordIndex, int queue) throws
      DException {
    System.out.println(" Update Record called ");
    byte[] clusterData = page.getData();
    int offset = fieldOffsets[recordIndex - 1][0];
    // FLAG_LAST is not FLAG_NOT_NULL, so scans skip this slot.
    page.setByte(offset, ClusterConstants.FLAG_LAST);
    offset += ClusterConstants.SHORT_SIZE;
    // An 8-byte pointer goes 2 bytes after the slot start, and a 2-byte queue value 8 bytes later,
    // over the column flags.
    page.setBytes(offset, ByteConverter.getBytes(new Long(pointer)));
    offset += ClusterConstants.HEADER_SIZE;
    page.setBytes(offset,
                  ByteConverter.getBytes(new Short( (new Integer(queue)).
                                                shortValue())));
  }

  /**
   * It give number of valid records in cluster. If some records are deleted then this deleted records are not
   * considered in record count.
   * @return int
   */
  public int getRecordCount() {
    return recordCount;
  }

  /**
   * This method will be used to reset cluster.<br>
   * If fullReset is true then the data end is set just after the header.
   * If fullReset is false then all records of the cluster are dropped.
   * @param fullReset boolean
   * @throws DException
   */
  public synchronized void reset(boolean fullReset) throws DException {
    byte[] data = page.getData();
    long index = 40;
    if (fullReset) {
      // Only the data end moves, past a header whose length readHeaderLength gives; the slot
      // tables and counts stay in memory.
      index += readHeaderLength(data, 1);
      page.setBytes(0, ByteConverter.getBytes(new Long(index)));
      Exception e=new Exception("RESET METHOD IS CALLED CHECK THIS OUT");
      e.printStackTrace();
    }
    else {
      // Data end returns to 40, the first slot position, and all in-memory slot state is cleared.
      page.setBytes(0, ByteConverter.getBytes(new Long(index)));
      recordCount = 0;
      slotCount = 0;
      cachedRecords = new BasicRow[0];
      fieldOffsets = new int[0][];
    }
    // Bytes 8-15 are zeroed in both cases.
    page.setBytes(8,
                  ByteConverter.getBytes(new Long(0)));

  }

  /**
   * It will calculate the cluster size which is used by useful data. e.g header etc
   * @throws DException
   * @return double
   */
  public double getTotalSize() throws DException {
    // Only cached rows contribute their size; uncached slots add just overhead.
    double total = 0.0;
    int length=cachedRecords.length;
    for(int record=0;record<length;record++){
      total+=cachedRecords[record]==null?0.0:cachedRecords[record].getSizeInBytes();
    }
    // Counts the flag and count bytes per slot, but length shorts for one slot only. For example,
    // two cached 50-byte rows with 5 columns, 2 of them variable, give 100+14+4+40 = 158.
    total = total + (columnProperties.columnCount + 2) * length +
        columnProperties.variableColumns * ClusterConstants.SHORT_SIZE + 40.0;
    return total;
  }
  /**
   * This will refresh the page contents and reload the field offsets.
   * @throws DException
   */
  public synchronized void refresh() throws DException {
    super.refresh();
    // Must follow super.refresh() so offsets are rebuilt from the reloaded bytes.
    loadColumnOffsets();
  }
}
