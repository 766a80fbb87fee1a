package com.daldalix.database.datasystem;

import com.daldalix.database.cachesystem.CacheDatabase;
import com.daldalix.database.cluster.FileDatabase;
import com.daldalix.database.datadictionarysystem._DataDictionary;
import com.daldalix.database.factory.TableFactory;
import com.daldalix.database.general.MemoryManager;
import com.daldalix.database.resource.DException;
import com.daldalix.database.tablecache.TableCache;

import java.io.File;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Opens each database once: a CacheDatabase over the FileDatabase of its file and an in-memory
 * TableCache. The files of database "name" lie in the folder "name" under the home folder
 * (system property daffodilDB_home), or in the folder given by the property "path".
 */
public class DataSystem implements _DataSystem {

  private MemoryManager memoryManager;
  private TableFactory tableFactory = new TableFactory();
  private TreeMap databases = new TreeMap(String.CASE_INSENSITIVE_ORDER);

  public DataSystem(MemoryManager memoryManager) {
    this.memoryManager = memoryManager;
  }

  public synchronized _Database getDatabase(String dBName, _DataDictionary dataDictionary,
                                            Properties properties) throws DException {
    Object[] opened = (Object[]) databases.get(dBName);
    if (opened != null) {
      return (_Database) opened[1];
    }
    File folder = getFolder(dBName, properties);
    FileDatabase fileDatabase = new FileDatabase(new File(folder, folder.getName()).getPath(),
        dataDictionary, tableFactory, memoryManager, properties);
    TableCache tableCache = new TableCache(dBName, dataDictionary, tableFactory, memoryManager,
                                           properties);
    _Database database = new CacheDatabase(fileDatabase, tableCache, dataDictionary);
    databases.put(dBName, new Object[] {fileDatabase, database, folder});
    return database;
  }

  /**
   * Closes the database when it is open and removes its folder with the files in it.
   */
  public synchronized void deleteDatabase(String dBName) throws DException {
    Object[] opened = (Object[]) databases.remove(dBName);
    File folder;
    if (opened != null) {
      ((FileDatabase) opened[0]).close();
      folder = (File) opened[2];
    }
    else {
      folder = getFolder(dBName, null);
    }
    File[] files = folder.listFiles();
    for (int i = 0; files != null && i < files.length; i++) {
      files[i].delete();
    }
    folder.delete();
  }

  private File getFolder(String dBName, Properties properties) {
    String path = properties == null ? null : properties.getProperty("path");
    return path != null ? new File(path)
        : new File(System.getProperty("daffodilDB_home", "/DaffodilDaffodilDB"), dBName);
  }
}
