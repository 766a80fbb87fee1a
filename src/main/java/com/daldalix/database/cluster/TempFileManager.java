package com.daldalix.database.cluster;

import com.daldalix.database.general._MemoryHandler;
import com.daldalix.database.resource.DException;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Holds the pages of the data file in memory, one per cluster address. Changed pages may be moved
 * to the swap file to free memory; usedClusters holds the swap addresses in use.
 */
public class TempFileManager implements _MemoryHandler {

  private PagedFile pagedFile;
  private RandomAccessFile swapFile;
  /**
   * Cached pages by ClusterAddress.
   */
  HashMap clusters = new HashMap();
  HashSet usedClusters = new HashSet();

  public TempFileManager(PagedFile pagedFile, RandomAccessFile swapFile) {
    this.pagedFile = pagedFile;
    this.swapFile = swapFile;
  }

  /**
   * The page at the address, read from the data file when not cached. Bytes past the end of the
   * file read as zero.
   */
  public synchronized Page getPage(ClusterAddress address) throws DException {
    Page page = (Page) clusters.get(address);
    if (page == null) {
      byte[] data = new byte[address.pageSize];
      synchronized (pagedFile) {
        try {
          pagedFile.seekAndGrow(address.address);
          pagedFile.readBytes(data);
        } catch (IOException ex) {
          throw new ClusterException("DSE1161", null);
        }
      }
      page = new Page(address, data, pagedFile);
      clusters.put(address, page);
    }
    return page;
  }

  /**
   * The page at the address, for a transaction to change.
   */
  public Page getPageForUpdate(ClusterAddress address) throws DException {
    return getPage(address);
  }

  public synchronized void releaseTempAddress(Long address) throws DException {
    usedClusters.remove(address);
  }

  /**
   * Called once a page is written. The page stays cached, since the cluster operations handed out
   * by ClusterStore keep working on that same Page object.
   */
  public void releasePage(ClusterAddress address) throws DException {
  }

  public void close() throws DException {
    try {
      swapFile.close();
    } catch (IOException ex) {
      throw new ClusterException("DSE1161", null);
    }
  }

  /**
   * Frees nothing: the cluster operations of ClusterStore keep working on the cached pages.
   */
  public void shed_load(double size, int priority) throws DException {
  }

  public double get_size() throws DException {
    return clusters.size() * (double) ClusterConstants.PAGE_SIZE;
  }
}
