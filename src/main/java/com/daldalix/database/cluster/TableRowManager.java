/*
 * Applies inserts, deletes and updates to a file-backed table and keeps each of the table's B-tree
 * indexes in step with the stored row. Inserts and updates change the FileTable first and the
 * indexes afterward; deletes clear the indexes first and remove the record last. Each index
 * receives either the whole row or only its indexed column values, read through the table's record
 * reader. Condition-based deletes and updates look up keys through the table and run the
 * single-key method for each key.
 */
package com.daldalix.database.cluster;

import com.daldalix.database.datasystem.BTree;
import com.daldalix.database.datasystem.DataException;
import com.daldalix.database.datasystem.Table;
import com.daldalix.database.datasystem._IndexInformation;
import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sql.Navigator;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._UBVE;

import java.util.ArrayList;

/* This class does not acquire ownership of rows itself. */


public final  class  TableRowManager {

  /**
   * Passed unchanged to every FileTable and index insert, delete and update call.
   */
  private OwnerToken owner;
  public Table table;

  private  com.daldalix.database.rowcache.CachedRow cachedRow;
  private  String label;


  TableRowManager(OwnerToken np1,Table np2){
     owner = np1;
     table = np2;
  }

  public final _RecordReader getRecordReader()throws DException{
    return table.getRecordReader();
  }

  /**
   * When both arrays are given, their lengths must match or DSE214 is thrown. A null columnIndexes
   * means values already holds every column in order.
   */
  public final Object insertColumns( int[] columnIndexes,Object[] values) throws DException{

    if(columnIndexes != null && values != null && columnIndexes.length != values.length)
      throw new DataException("DSE214",null);

    return insertValues(expandValues(columnIndexes,values));

  }

  /**
   * Example: four columns, indexes {2,0} and values {x,y} give {y,null,x,null}, and columns not
   * named stay null. With null indexes, values is returned as is.
   */
  private final Object[] expandValues(int[] columnIndexes,Object[] values)throws DException{

    FileTable fT = (FileTable)table.tableList;

    if(columnIndexes == null) return values;

    Object[] temp = new Object[fT.columnProperties.columnCount];
    for(int i = 0, l = columnIndexes.length; i<l ; i++)
      temp[columnIndexes[i]] = values[i];
    return temp;
  }

  /**
   * The values length must equal the reader's column count or DSE754 is thrown. A fixed-length
   * table gets an object-backed BasicRow; other tables get a VarLengthRow.
   */
  public final Object insertValues( Object[] values) throws DException{
    if(values != null && values.length != getRecordReader().getColumnCount())
      throw new DataException("DSE754",null);
    // Basic and VarLength
    return insertObject(((FileTable)table.tableList).columnProperties.fixedTable ? (Object)new BasicRow(values) : (Object)new VarLengthRow(values));
  }

  public final Object insertObject( Object object) throws DException{

    Row row = (Row)object;
    FileTable fT = (FileTable)table.tableList;

    BTree[] indexes = table.getIndexes();

    // Each index maps its entry to the key returned by the store, so the store insert has to come
    // first.
    Object key = fT.insert(owner,row);

    if(indexes != null){
      int l = indexes.length;
      for(int i = 0; i < l ; i++){
        _IndexInformation indexInformation = indexes[i].getIndexInformation();
        int []cI = indexInformation.getColumnIndexes();
        // An index flagged as variable-column receives only its columns' values; other indexes are
        // handed the whole row.
        Object o = (indexInformation.isVariableColumn()) ? readColumns(cI,row) : row;
        indexes[i].insert(owner,o,key);
      }
    }

    return key;
  }


  /**
   * Deletes only the first key the table finds for the condition and returns it, or returns null
   * when none is found.
   */
  public final  Object deleteOne(_UBVE condition, _RunTimeVariables parameter) throws DException {
    Object key = findKey( (_BVE)condition ,parameter);
    if(key == null) return null;
    deleteObject(key);
    return key;
  }

  public final Object deleteMatching(_BVE condition, _RunTimeVariables parameter) throws DException {
    ArrayList list = new ArrayList(5);
    Navigator n = table.retrieveData(null,condition,parameter,null).getNavigator();
    // Every matching key is collected, walking from bottom to top, before any row is deleted, so
    // the navigator has finished before the table changes.
    for ( boolean flag = n.bottom() ; flag ; flag = n.previous() ){
      list.add(n.getKey());
    }
    int s = list.size();
    for(int i =0; i < s ; i++ ){
      deleteObject(list.get(i));
    }
    // Returns null when nothing matched; otherwise returns the keys as an array in bottom-to-top
    // order.
    return list.size() == 0 ? (Object)null : list.toArray();
  }


  public final void deleteObject( Object key) throws DException{

    FileTable fT = (FileTable)table.tableList;
    BTree[] indexes = table.getIndexes();


    if(indexes != null){
      // The row is read while it is still stored, so index entries can be built from its values.
      // Indexes are cleared before deleteRecord removes the row.
      Row row = (Row)fT.getObjectAtKey(key);
      fT.getRecordReader();
      int l = indexes.length;
      for(int i = 0; i < l ; i++){
        _IndexInformation indexInformation = indexes[i].getIndexInformation();
        int []cI = indexInformation.getColumnIndexes();
        Object o = (indexInformation.isVariableColumn()) ? readColumns(cI,row) : row;
        indexes[i].delete(owner,o,key);
      }
    }

    fT.deleteRecord(owner,key);

  }

  private final Object findKey( _BVE condition, _RunTimeVariables parameter) throws DException{
      try {
        return table.getKey(condition,parameter);
      }catch(DException e){
        throw e ;
      }
  }

  /**
   * Updates only the first key found for the condition and returns that original key, or returns
   * null when none is found.
   */
  public final  Object updateOne(_UBVE condition, _RunTimeVariables parameter,  int[] columnIndexes , Object[] values)  throws DException {
    // retrieve key
    Object key = findKey( (_BVE)condition,parameter );

    if(key == null) return null;

    updateObject( key, columnIndexes,   values) ;
    return key;
  }

  public final Object updateMatching(_BVE condition, _RunTimeVariables parameter,  int[] columnIndexes, Object[] values)throws DException {
    ArrayList list = new ArrayList(5);
    Navigator n = table.retrieveData(null,condition,parameter,null).getNavigator();
    // Uses the same collect-then-change pattern as deleteMatching; every matched row receives the
    // same columns and values.
    for ( boolean flag = n.bottom() ; flag ; flag = n.previous() ){
      list.add(n.getKey());
    }
    int s = list.size();
    for(int i =0; i < s ; i++ ){
      updateObject(list.get(i), columnIndexes,values);
    }
    return list.size() == 0 ? (Object)null : list.toArray();
  }

  private Row cloneRow(Row row){
    return (Row)row.copy();
  }

  public final Object updateObject(Object key, int[] changedColumnIndexes ,  Object[] values) throws DException {
    if(key == null)
      throw new DatabaseException("DSE842",null);

    FileTable fT = (FileTable)table.tableList;

    BTree[] indexes = table.getIndexes();

    Row oldRow= null;
    Row newRow = null;
    // The old row is copied before the store update because it is needed afterward to replace the
    // old index entries. Without indexes, the row is not read at all.
    if( indexes != null )
      oldRow = cloneRow((Row)fT.getObjectAtKey(key));

    // With no column list, values forms a whole replacement row; otherwise only the listed columns
    // are written, through updateColumns.
    BasicRow equivalentRow = changedColumnIndexes != null ? null :
            fT.columnProperties.fixedTable ? new BasicRow(values) : new VarLengthRow(values);

    // The returned key may differ from key; each index is given both so it can repoint its entry.
    Object newKey = changedColumnIndexes == null? 
    		fT.updateObject(owner,key,equivalentRow) : fT.updateColumns(owner,key,changedColumnIndexes,values);

    if(indexes != null){
      fT.getRecordReader();
      // The new row for the indexes is rebuilt from the old copy and the values, not read back
      // from the store.
      newRow = applyUpdates(oldRow, expandValues(changedColumnIndexes,values), changedColumnIndexes);

      for(int i = 0; i < indexes.length;i++){
        _IndexInformation indexInformation = indexes[i].getIndexInformation();
        int []cI = indexInformation.getColumnIndexes();
        
        Object oldKey = (indexInformation.isVariableColumn()) ? readColumns(cI,oldRow) : oldRow;
        Object newKey_ = (indexInformation.isVariableColumn()) ? readColumns(cI,newRow) : newRow;
        indexes[i].update(owner,oldKey,newKey_,key,newKey);
      }
      return newKey;
    }

    return newKey;
  }

  /**
   * Without a column list, the full values array becomes the row. Otherwise values is the expanded
   * full-width array, and each changed column is taken from it at its own index. Example: changed
   * {2} with {null,null,x,null} sets column 2 of a copy of the old row to x.
   */
  private final Row applyUpdates(Row row, Object[] values , int[] changedColumnIndexes) throws DException{
    if(changedColumnIndexes == null) return ((FileTable)table.tableList).columnProperties.fixedTable ? (Row)new BasicRow(values) : new VarLengthRow(values);

    Row temp =    (Row) row.copy();
    int s = changedColumnIndexes.length;
    for(int i = 0; i<s ; i++)
      temp.setObject(changedColumnIndexes[i],values[changedColumnIndexes[i]]);
    return temp ;
  }


  /**
   * An empty column list gives null, one column gives that single object, and several give the
   * reader's multi-column result.
   */
  private final Object readColumns(int[] columnIndexes, Object row)throws DException{
    int l = columnIndexes.length;

    if(l == 0) return null;

    _RecordReader recordReader = getRecordReader();
    return l == 1 ? recordReader.getObject(columnIndexes[0],row) : recordReader.getObject(columnIndexes , row);

  }


  /**
   * Rollback is left entirely to the table.
   */
  public void rollBack() throws DException {
    table.rollBack();
  }
}
