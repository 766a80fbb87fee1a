/*
 * Opens tables by name and keeps them in a case-insensitive WeakOrderedKeyList, so a later request
 * for a cached name returns the same Table object. Opening a table reads its record reader and its
 * column and index characteristics from the data dictionary, wraps the rows in a CachedTableList,
 * attaches the BTree indexes and registers the list with the memory manager. evictTable undoes the
 * cache entry and that registration, and the alterTable variants rely on it so the next open reads
 * fresh definitions. createIndex and removeIndex grow or shrink a cached table's index array, and
 * loadIndexSystemTables gives the two index system tables one BTree each, described by rows of
 * INDEXINFO.
 */
package com.daldalix.database.tablecache;

import com.daldalix.database.cluster.ArrayComparator;
import com.daldalix.database.cluster.DirectionComparator;
import com.daldalix.database.cluster.RecordReaderComparator;
import com.daldalix.database.datadictionarysystem.ColumnProperties;
import com.daldalix.database.datadictionarysystem.IndexInformation;
import com.daldalix.database.datadictionarysystem.SystemTablesCreator;
import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datadictionarysystem._DataDictionary;
import com.daldalix.database.datadictionarysystem._IndexCharacteristics;
import com.daldalix.database.datasystem.BTree;
import com.daldalix.database.datasystem.Table;
import com.daldalix.database.datasystem._Database;
import com.daldalix.database.datasystem._IndexInformation;
import com.daldalix.database.datasystem._Table;
import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general.MemoryManager;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.RetrieverAsList;
import com.daldalix.database.general.TableException;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general.WeakOrderedKeyList;
import com.daldalix.database.general._MemoryManager;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._SystemObjectCreator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.remote.RemoteDatabase;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.Order;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.storage.Reserve;
import com.daldalix.database.storage.Storage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Properties;

/**
 * This is table cache. It manages the in core tables using a weakkeyed list.
 */
public class TableCache implements _SystemObjectCreator, _Database, RemoteDatabase {
	/**
	 * Source of the record reader, column characteristics and index characteristics for every
	 * table this cache opens.
	 */
	_DataDictionary dataDictionary;

	Storage storage;

	Reserve reserve;

	_MemoryManager memoryManager;

	/**
	 * Open tables keyed by name and compared with String.CASE_INSENSITIVE_ORDER, so "Emp" and
	 * "EMP" share one entry.
	 */
	WeakOrderedKeyList openTables;

	String databaseName;

	/**
	 * These two tables are assigned only in loadIndexSystemTables and stay null until it has run.
	 */
	Table indexInfoTable;

	Table indexColumnsTable;

	/**
	 * No table is opened here; each one is read from the dictionary and storage on its first
	 * getTable call.
	 */
	public TableCache(String name, _DataDictionary dataDictionary, Storage storage,
			MemoryManager memoryManager, Properties props) throws DException {
		this.dataDictionary = dataDictionary;
		openTables = new WeakOrderedKeyList(String.CASE_INSENSITIVE_ORDER);
		this.databaseName = name;
		this.storage = storage;
		this.memoryManager = memoryManager;
	}

	/**
	 * This method and each schema operation below that takes only a name throw DSE16, with the
	 * operation's name as the argument.
	 */
	public ArrayList getAllTables() throws DException {
		throw new DException("DSE16", new Object []{"getAllTables"});
	}

	/**
	 * @param name
	 *            String
	 * @throws DException
	 * 
	 */
	public void createTable(String name) throws DException {
		throw new DException("DSE16", new Object []{"createTable"});
	}

	/**
	 * @param name
	 *            String
	 * @throws DException
	 */
	public void dropTable(String name) throws DException {
		throw new DException("DSE16", new Object []{"dropTable"});
	}

	/**
	 * @param name
	 *            String
	 * @throws DException
	 */
	public void createIndex(String name) throws DException {
		throw new DException("DSE16", new Object []{"createIndex"});
	}

	/**
	 * @param name
	 *            String
	 * @throws DException
	 */
	public void dropIndex(String name) throws DException {
		throw new DException("DSE16",new Object []{"dropIndex"});
	}

	/**
	 * @param name
	 *            String
	 * @throws DException
	 * 
	 */
	public void alterTable(String name) throws DException {
		throw new DException("DSE16", new Object []{"alterTable"});
	}

	/**
	 * @param name
	 *            String
	 * @return _Table
	 * @throws TableException
	 * @throws DException
	 */
	public _Table getTable(String name, boolean isSystemTable)
			throws TableException, DException {
		// Always asks for indexes to be built on a cache miss; on a hit the cached Table is
		// returned as is, whatever isSystemTable says.
		return openTable(name, isSystemTable, true);
	}

	/**
	 * @param name
	 *            String
	 * @param isSystemTable
	 *            boolean
	 * @return _Table
	 * @throws TableException
	 * @throws DException
	 */
	private _Table openTable(String name, boolean isSystemTable,
			boolean createIndexes) throws TableException, DException {
		openTables.containsKey("");
		// A cached Table short-circuits everything below, so the flags only matter the first time
		// a name is opened.
		Table table = (Table) openTables.get(name);
		if (table != null){
			return table;
		}

		CachedTableList list;
		// The row list always gets the column characteristics fetched with true, while the Table
		// below gets the ones fetched with isSystemTable.
		list = new CachedTableList(
						databaseName, name, dataDictionary.getRecordReader(name),
				storage, dataDictionary.getColumnCharacteristics(name, true));
		_IndexCharacteristics indexCharacteristics = dataDictionary
								.getIndexCharacteristics(name);
		BTree[] btrees;
		// With createIndexes false the Table starts with a null index array; loadIndexSystemTables
		// relies on this and sets the indexes itself.
		if (createIndexes == true)
			btrees = buildIndexes(indexCharacteristics, name);
		else {
			btrees = null;
		}
		_ColumnCharacteristics columnCharacteristics = dataDictionary.getColumnCharacteristics(name, isSystemTable);
		table = new Table(
				list, btrees, columnCharacteristics, storage, databaseName);
		// Cached under the name as given; later lookups that differ only in case hit this entry.
		openTables.put(name, table);
		// Registration is skipped when no memory manager was supplied; evictTable removes the same
		// list again.
		if (memoryManager != null)
			memoryManager.add(list);
		return table;
	}

	public void evictTable(String name) throws DException {
		// The table is fetched before removal so its CachedTableList can be deregistered; for a
		// name that is not cached, table is null and the memory manager is left alone.
		Table table = (Table) openTables.get(name);
		openTables.remove(name);
		if (memoryManager != null && table != null)
			memoryManager.remove((CachedTableList) table.tableList);
	}

	public void createIndex(String tableName, String indexName)
			throws DatabaseException, DException {
		// Opens the table if needed, which also builds its existing indexes before the new one is
		// added.
		Table table = (Table) getTable(tableName, true);
		CachedTableList list = (CachedTableList) table.tableList;
		_IndexCharacteristics indexCharacteristics = dataDictionary
				.getIndexCharacteristics(tableName);
		// Refreshed before the lookup so getIndexInformations reads the current index definitions.
		indexCharacteristics.refresh();
		IndexInformation indexInformation = (IndexInformation) indexCharacteristics
				.getIndexInformations(indexName);

		Comparator comparator;
		// A single-column index compares plain values in that column's direction; a multi-column
		// index compares value arrays, with one direction per column.
		if (indexInformation.getColumns().length == 1) {
			comparator = new DirectionComparator(indexInformation
					.getOrderOfColumns()[0]);
		} else {
			comparator = new ArrayComparator(indexInformation
					.getOrderOfColumns());
		}
		BTree btree = new BTree(255, comparator);
		btree.setIndexInformation(indexInformation);
		// Every existing row is scanned once, and each row's indexed value (one object, or an
		// array for several columns) is inserted with the row's key as the BTree value.
		TableIterator iter = new TableIterator(new RetrieverAsList(list));
		if (iter.first()) {
			int[] columnIndexes = indexInformation.getColumnIndexes();
			_RecordReader recordReader = list.getRecordReader();
			boolean bl = columnIndexes.length == 1;
			do {
				Object pk = iter.getObject();
				btree.insert(bl ? recordReader.getObject(columnIndexes[0], pk)
						: recordReader.getObject(columnIndexes, pk), iter
						.getKey());
			} while (iter.next());
		}
		// The new tree is appended: with two existing indexes the result has three elements and
		// the new tree at position 2, and a table with none gets a one-element array.
		BTree[] allIndexes = table.getIndexes();
		if (allIndexes == null) {
			allIndexes = new BTree[] { btree };
		} else {
			BTree[] newindex = new BTree[allIndexes.length + 1];
			System.arraycopy(allIndexes, 0, newindex, 0, allIndexes.length);
			newindex[allIndexes.length] = btree;
			allIndexes = newindex;
		}
		table.setIndexes(allIndexes);
	}

	public void removeIndex(String tableName, String indexName)
			throws DatabaseException, DException {
		Table table = (Table) getTable(tableName, true);
		BTree[] allIndexes = table.getIndexes();
		int length = allIndexes == null ? 0 : allIndexes.length;
		int ind = 1;
		ArrayList oList = new ArrayList();
		// Keeps every index whose name differs, ignoring case, so all trees with a matching name
		// are dropped; with no match the array is rebuilt unchanged.
		for (int i = 0; i < length; i++) {
			String idxName = allIndexes[i].indexInformation.indexName;
			if (idxName.equalsIgnoreCase(indexName)) {
				ind = i;
				continue;
			} else
				oList.add(allIndexes[i]);
		}
		// An empty result is stored as null, the same form openTable gives a table without
		// indexes.
		allIndexes = oList.size() == 0 ? null : (BTree[]) oList
				.toArray(new BTree[0]);
		table.setIndexes(allIndexes);
	}

	/**
	 * @param indexCharacteristics
	 *            _IndexCharacteristics
	 * @throws TableException
	 * @throws DException
	 */
	private BTree[] buildIndexes(_IndexCharacteristics indexCharacteristics,
			String tableName) throws TableException, DException {
		// Missing characteristics and an empty list of index informations both give a null array
		// rather than an empty one.
		if (indexCharacteristics == null)
			return noIndexes(tableName);
		_IndexInformation[] indexInfos = indexCharacteristics.getIndexInformations();
		int length = indexInfos == null ? 0 : indexInfos.length;
		if (length == 0)
			return noIndexes(tableName);
		// One BTree per index information, in the same order, with the comparator chosen as in
		// createIndex; unlike createIndex, no rows are inserted into the trees here.
		BTree[] allIndexes = new BTree[length];

		for (int i = 0; i < length; i++) {
			IndexInformation idx = (IndexInformation) indexInfos[i];
			Comparator comparator;
			if (indexInfos[i].getColumns().length == 1) {
				comparator = new DirectionComparator(indexInfos[i]
						.getOrderOfColumns()[0]);
			} else {
				comparator = new ArrayComparator(indexInfos[i]
						.getOrderOfColumns());
			}
			allIndexes[i] = new BTree(255, comparator);
			allIndexes[i].setIndexInformation(indexInfos[i]);
			
		}
		return allIndexes;
	}

	/**
	 * Returns null for any table name.
	 */
	private BTree[] noIndexes(String tableName) throws DException {
		return null;
	}

	/**
	 * A schema change only drops the cached Table, so the next getTable rebuilds it from the
	 * dictionary with the new definition.
	 */
	public void alterTable(String name,
			_ColumnCharacteristics charToAdd,
			_ColumnCharacteristics charToDrop, ColumnProperties charToModify)
			throws DatabaseException, DException {
		evictTable(name);
	}

	public void alterTable(String name,
			_ColumnCharacteristics charToAdd,
			_ColumnCharacteristics charToDrop,
			ColumnProperties charToModify, String oldColumnName,
			Object columnProperty) throws DatabaseException, DException {
		evictTable(name);
	}

	public void loadIndexSystemTables() throws DException {

	     // Both system tables are opened with createIndexes false, so buildIndexes is not run for
	     // them; each gets a single BTree further down.
	     indexInfoTable = (Table)openTable( "system.Definition_Schema.INDEXINFO" ,
                                               true, false );
		indexColumnsTable = (Table)openTable("system.Definition_Schema.INDEXCOLUMNS" , true, false );

		// One parsed three-parameter condition serves both lookups below; only the parameter
		// values change between them.
		_BVE bvegv = (_BVE) Parser.getParsedCondition (
				"Table_CATALOG = ? and Table_SCHEMA = ? and TABLE_NAME = ?");

		RunTimeVariables rtv = new RunTimeVariables();
	     _TableRetriever list = indexInfoTable.retrieveData( null , bvegv, rtv, null );
	     TableIterator iterator  = list.getIterator( );
		// The parameters go into the same rtv object that was handed to retrieveData, and are set
		// before the iterator is first positioned.
		rtv.setParameters( new Object [] {"SYSTEm" , "Definition_Schema" , "IndexCOLUMNs"} );
	     // Only the first matching row is read; if none matches, indexColumnsTable keeps whatever
	     // index array it already had.
	     if( iterator.first() ){
	            Record rcd = new Record( list.getRecordReader( ) );
	            rcd.setObject( iterator.getObject() );
	            String indexName = (String)rcd.getObject(  "indexname" );
	            String indexTableName = (String)rcd.getObject( "indextablename" );
	            // Each value is unboxed with a direct cast, so a null or differently typed column
	            // value throws an exception here.
	            long rootNddAdds = ((Long)( rcd.getObject (
		"rootNodeAddress" ))).longValue();
	            int rootCluSize = ((Integer)( rcd.getObject (
		"rootClusterSize" ))).intValue();
	            int rootRcdNo = ((Integer)( rcd.getObject (
		"rootRecordNumber" ))).intValue();
	            int noRecds = ((Integer)( rcd.getObject (
		"numberofRecords" ))).intValue();
	       	    boolean isFixedVariable = ((Boolean) (rcd.getObject
		( "fixedVariable" ))).booleanValue();
	            // Sort order built from SystemTablesCreator's primary key list, with five column
	            // positions and five true order flags.
	            Order columnIndexSort = new Order( SystemTablesCreator.indexColumns_primaryKeys( ),
		new int [] { 5,6,7,8,9 },new boolean [] { true, true, true, true, true } );
	       	    IndexInformation ii = new IndexInformation(
		"system.Definition_Schema.INDEXCOLUMNS" , indexName , indexTableName,
		columnIndexSort.getColumns() , columnIndexSort.
		getColumnIndexes() , columnIndexSort.getOrderOfColumns() ,
		rootNddAdds , rootCluSize , rootRcdNo , noRecds ,
		isFixedVariable , null);
                 // Variable-column indexes use the Order's own comparator; otherwise rows are
                 // compared through the table's record reader on the index's column positions and
                 // orders.
                 Comparator comps = ii.isVariableColumn() ? columnIndexSort.
			getComparator() : new RecordReaderComparator(
		indexColumnsTable.getRecordReader() , ii.getColumnIndexes() ,
			ii.getOrderOfColumns() );
	          BTree btte  = new BTree( 255, comps );
	          btte.setIndexInformation( ii );
	          // The single tree replaces any indexes the table had.
	          indexColumnsTable.setIndexes( new BTree [] { btte } );
	     }

		// A fresh RunTimeVariables, so the second lookup does not share the first one's parameter
		// array.
		rtv = new RunTimeVariables();
     	rtv.setParameters( new Object [] {"System" , "Definition_Schema" , "IndexINFO"} );
     	list = indexInfoTable.retrieveData( null , bvegv, rtv, null );
     	iterator  = list.getIterator( );
     	if( iterator.first() ){
            Record rcd = new Record( list.getRecordReader( ));
            rcd.setObject( iterator.getObject() );
            String indexName = (String)rcd.getObject( "indexname" );
            String indexTableName = (String)rcd.getObject( "indextablename" );
            long rootNddAdds = ((Long)( rcd.getObject (
                               "rootNodeAddress" ))).longValue();
            int rootCluSize = ((Integer)( rcd.getObject (
                              "rootClusterSize" ))).intValue();
            int rootRcdNo = ((Integer)( rcd.getObject (
                            "rootRecordNumber" ))).intValue();
            int noRecds = ((Integer)( rcd.getObject (
                           "numberofRecords" ))).intValue();
            boolean isFixedVariable = ((Boolean) (rcd.getObject
                                      ( "fixedVariable" ))).booleanValue();
            // Same construction as for INDEXCOLUMNS, with four column positions and four true
            // order flags.
            Order indexinfosort = new Order( SystemTablesCreator.indexInfo_primaryKeys(),
                                             new int [] { 5,6,7,8 }, new boolean [] { true, true, true, true } );
            IndexInformation ii = new IndexInformation(
				"system.Definition_Schema.INDEXINFO" , indexName , indexTableName,
				indexinfosort.getColumns() , indexinfosort.
				getColumnIndexes() , indexinfosort.getOrderOfColumns() ,
				rootNddAdds , rootCluSize , rootRcdNo , noRecds ,
				isFixedVariable , null);
            Comparator comps = ii.isVariableColumn() ? indexinfosort.
			getComparator() : new RecordReaderComparator(
		indexInfoTable.getRecordReader() , ii.getColumnIndexes() ,
			ii.getOrderOfColumns() );
          BTree btte  = new BTree( 255, comps );
          btte.setIndexInformation( ii );
          // INDEXINFO, which answered both lookups, receives its own index only after it has been
          // queried.
          indexInfoTable.setIndexes( new BTree [] { btte } );
     }

	}
}
