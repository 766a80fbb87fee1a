package com.daldalix.database.cluster;

import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * A transaction on a FileDatabase. It collects the pages and rows it changes; commit writes the
 * pages through the database's redo log and gives up the row loader's ownership.
 */
public class OwnerToken implements Transaction {

  private FileDatabase fileDatabase;
  private long id;
  private RowLoader rowLoader;
  private ArrayList pages = new ArrayList();
  private ArrayList rows = new ArrayList();

  OwnerToken(FileDatabase fileDatabase, long id, RowLoader rowLoader) {
    this.fileDatabase = fileDatabase;
    this.id = id;
    this.rowLoader = rowLoader;
  }

  /**
   * Enlists a changed page; a page enlisted before is kept once.
   */
  void addPage(Page page) throws DException {
    if (!pages.contains(page)) {
      pages.add(page);
    }
  }

  /**
   * Enlists a row handle and the page of its cluster.
   */
  void addRow(RowHandle row) throws DException {
    rows.add(row);
    addPage(row.getOperations().getCluster());
  }

  public TableRowManager getTableRowManager(String tableName, boolean systemFields) throws DException {
    return fileDatabase.openTableCursor(this, tableName, systemFields);
  }

  public TableRowManager openTableCursor(String tableName, boolean systemFields) throws DException {
    return fileDatabase.openTableCursor(this, tableName, systemFields);
  }

  /**
   * Writes every enlisted page and releases the row loader; the token stays usable afterwards.
   */
  public void commit() throws DException {
    if (!pages.isEmpty()) {
      fileDatabase.flushPages((Page[]) pages.toArray(new Page[pages.size()]));
      pages.clear();
    }
    rows.clear();
    release();
  }

  /**
   * Reads every enlisted page back from the data file, refreshes the cluster operations over them
   * and rolls back the open tables of the database, then releases the row loader. It first waits
   * to own the loader, so that no other owner is writing to the tables it rolls back.
   */
  public void rollBack() throws DException {
    acquire();
    try {
    for (int i = 0; i < pages.size(); i++) {
      Page page = (Page) pages.get(i);
      page.read();
      ClusterOperations operations = (ClusterOperations) rowLoader.store.recordCache.get(
          page.clusterAddress);
      if (operations != null) {
        operations.refresh();
      }
    }
    pages.clear();
    rows.clear();
    fileDatabase.rollBackTables();
    } finally {
      release();
    }
  }

  /**
   * Waits until this token owns the row loader.
   */
  void acquire() throws DException {
    rowLoader.acquireOwnership(this, null);
  }

  public void release() throws DException {
    rowLoader.releaseOwnership(this);
  }

  public boolean equals(Object other) {
    return other instanceof OwnerToken && ((OwnerToken) other).id == id;
  }

  public int hashCode() {
    return (int) (id ^ (id >>> 32));
  }
}
