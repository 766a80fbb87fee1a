package com.daldalix.database.cluster;

import com.daldalix.database.datadictionarysystem.IndexInformation;
import com.daldalix.database.datasystem.BTree;
import com.daldalix.database.datasystem.Table;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._MemoryHandler;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

/**
 * A BTree kept on disk: its values are record keys of the base table, and each of its elements is
 * a row of the index table (the key columns, then the address and the slot of the base record),
 * written and deleted in the transaction that changes the base table. The tree itself is held in
 * memory and loaded from the index table.
 */
public class Index extends BTree implements _MemoryHandler {

  FileTable indexTable;
  _TableRetriever baseTable;
  Table indexInfoTable;
  /**
   * The key of the index table row of each base record key.
   */
  private HashMap rows = new HashMap();

  public Index(int order, Comparator comparator, FileTable indexTable, _TableRetriever baseTable,
               Table indexInfoTable, IndexInformation indexInformation) throws DException {
    super(order, comparator);
    this.indexTable = indexTable;
    this.baseTable = baseTable;
    this.indexInfoTable = indexInfoTable;
    setIndexInformation(indexInformation);
    initialize();
  }

  /**
   * Loads the tree from the rows of the index table.
   */
  public void initialize() throws DException {
    nodes = new ArrayList();
    size = 0;
    rows.clear();
    TableIterator iterator = indexTable.getIterator();
    if (iterator.first()) {
      do {
        Object[] values = indexTable.getRecordReader().getObject(iterator.getObject());
        int count = values.length - 2;
        Object[] keyValues = new Object[count];
        System.arraycopy(values, 0, keyValues, 0, count);
        RecordKey value = new RecordKey(new WeakReference(null),
            ((Long) values[count]).longValue(), ((Integer) values[count + 1]).intValue());
        super.insert(!indexInformation.isVariableColumn() ? new BasicRow(keyValues)
                     : count == 1 ? keyValues[0] : (Object) keyValues, value);
        rows.put(value, iterator.getKey());
      } while (iterator.next());
    }
  }

  /**
   * Forgets the changes not yet committed: the tree is loaded again from the index table.
   */
  public void rollBack() throws DException {
    initialize();
  }

  /**
   * Outside a transaction each change is written in a transaction of its own, as FileTable does.
   */
  public void insert(Object key, Object value) throws DException {
    OwnerToken transaction = indexTable.fileDatabase.newTransaction();
    try {
    insert(transaction, key, value);
    transaction.commit();
    } finally { transaction.release(); }
  }

  public void delete(Object key, Object value) throws DException {
    OwnerToken transaction = indexTable.fileDatabase.newTransaction();
    try {
    delete(transaction, key, value);
    transaction.commit();
    } finally { transaction.release(); }
  }

  public void update(Object oldKey, Object newKey, Object oldValue, Object newValue) throws
      DException {
    OwnerToken transaction = indexTable.fileDatabase.newTransaction();
    try {
    update(transaction, oldKey, newKey, oldValue, newValue);
    transaction.commit();
    } finally { transaction.release(); }
  }

  public void insert(OwnerToken ownerToken, Object key, Object value) throws DException {
    super.insert(key, value);
    Object[] keyValues = key instanceof Row ? baseTable.getRecordReader().getObject(key)
        : key instanceof Object[] ? (Object[]) key : new Object[] {key};
    Object[] values = new Object[keyValues.length + 2];
    System.arraycopy(keyValues, 0, values, 0, keyValues.length);
    RecordKey recordKey = (RecordKey) value;
    values[keyValues.length] = new Long(recordKey.address);
    values[keyValues.length + 1] = new Integer(recordKey.index);
    rows.put(value, indexTable.insert(ownerToken, new BasicRow(values)));
  }

  public void delete(OwnerToken ownerToken, Object key, Object value) throws DException {
    super.delete(key, value);
    Object row = rows.remove(value);
    if (row != null) {
      indexTable.deleteRecord(ownerToken, row);
    }
  }

  public void update(OwnerToken ownerToken, Object oldKey, Object newKey, Object oldValue,
                     Object newValue) throws DException {
    delete(ownerToken, oldKey, oldValue);
    insert(ownerToken, newKey, newValue);
  }

  /**
   * Frees nothing: the tree is the index.
   */
  public void shed_load(double size, int priority) throws DException {
  }

  /**
   * An estimate of 32 bytes per element.
   */
  public double get_size() throws DException {
    return size * 32.0;
  }
}
