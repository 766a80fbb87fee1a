package com.daldalix.database.cluster;

import com.daldalix.database.datadictionarysystem.IndexInformation;
import com.daldalix.database.datasystem.BTree;
import com.daldalix.database.datasystem.Table;
import com.daldalix.database.general._MemoryHandler;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;

import java.util.Comparator;

/**
 * A BTree kept on disk: its nodes are rows of an index table, its values are record keys of the
 * base table, and its root and counts are kept in the INDEXINFO row of the index.
 */
public class Index extends BTree implements _MemoryHandler {

  FileTable indexTable;
  _TableRetriever baseTable;
  Table indexInfoTable;

  public Index(int order, Comparator comparator, FileTable indexTable, _TableRetriever baseTable,
               Table indexInfoTable, IndexInformation indexInformation) throws DException {
    super(order, comparator);
    this.indexTable = indexTable;
    this.baseTable = baseTable;
    this.indexInfoTable = indexInfoTable;
    setIndexInformation(indexInformation);
  }

  /**
   * Loads the root node named by the index information.
   */
  public void initialize() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * Forgets the changes not yet committed.
   */
  public void rollBack() throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void insert(OwnerToken ownerToken, Object key, Object value) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void delete(OwnerToken ownerToken, Object key, Object value) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void update(OwnerToken ownerToken, Object oldKey, Object newKey, Object oldValue,
                     Object newValue) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void shed_load(double size, int priority) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public double get_size() throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
