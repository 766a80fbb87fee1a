/*
 * Loads the primary key and unique constraints of one table from the data dictionary on first use.
 * It then answers lookups by column index, by constraint name or for the whole table. The
 * constructor only turns the qualified table name into query arguments. The lookups go through
 * loadConstraints, which fills uniqueConstraints and primaryConstraint once under a lock. Results
 * per column are then memoized in descriptorCache.
 */
package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.descriptors.TableConstraintDescriptor;
import com.daldalix.database.descriptors.UniqueConstraintDescriptor;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.SystemFields;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.retrievalsystem._RetrievalOperation;
import com.daldalix.database.sql.SqlKeywords;
import com.daldalix.database.utility.P;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class PrimaryAndUniqueConstraintCharacteristics implements _PrimaryAndUniqueConstraintCharacteristics {

  /*
      This class loads the primary key and unique constraints of a table and caches them.
      Variables:
      1.uniqueConstraints:unique constraint descriptors mapped by constraint name.
      2.descriptorCache:caches the unique constraints found for a column index.
      3.queryArguments:catalog, schema, table name and user flag passed to the query.
      4.loaded:set to true after loading the constraints.
      5.retrievalOperation:it accesses the dataDictionary to get the constraints.
     */
  private _RetrievalOperation retrievalOperation;
  /**
   * Primary key descriptor, set during loading only for a non-UNIQUE constraint whose columns
   * exclude the first system field; it stays null otherwise.
   */
  private _UniqueConstraint primaryConstraint;
  TreeMap uniqueConstraints;
  transient HashMap descriptorCache;
  private Object[] queryArguments;
  private _ColumnCharacteristics columnCharacteristics;
  private volatile boolean loaded;

  public PrimaryAndUniqueConstraintCharacteristics(String tablename,
      _ColumnCharacteristics columnCharacteristics,
      _RetrievalOperation retrievalOperation, boolean isuser) throws DException {
    // Splits a name of up to three dot-separated parts. For example, "cat.sch.tab" gives dotIndex
    // 7 and firstDotIndex 3, so the catalog is "cat", the schema is "sch" (chars 4 to 6) and the
    // table is "tab". "sch.tab" gives schema "sch" with an empty catalog.
    int dotIndex = tablename.lastIndexOf('.');
    String catalogName = "";
    String schemaName = "";
    String table="";
    if(dotIndex == -1)
      table=tablename;
    else
    {
      table = tablename.substring(dotIndex + 1);
      int firstDotIndex = tablename.indexOf('.');
      if(firstDotIndex == dotIndex)
        schemaName = tablename.substring(0, dotIndex);
      else
      {
        catalogName = tablename.substring(0,firstDotIndex);
        schemaName = tablename.substring(firstDotIndex + 1  , dotIndex);
      }
    }

    this.retrievalOperation = retrievalOperation;
    String value=isuser? "YES":"NO";

    queryArguments=new Object[]{catalogName,schemaName, table,value};

    this.columnCharacteristics = columnCharacteristics;
  }

  /**
   * Runs the constraint query at most once per instance. The unsynchronized check is the fast
   * path, and the second check inside the lock stops a thread that was waiting from querying
   * again. If the query or a descriptor load throws, loaded stays false and the next call starts
   * over with new maps.
   */
  private void loadConstraints() throws DException {
    if(loaded)
   return;
    synchronized(this)
    {
      if(loaded)
       return;
      // Case-insensitive ordering lets a constraint be found by name in any letter case, and it
      // fixes the order of the arrays built from values().
      uniqueConstraints= new TreeMap(String.CASE_INSENSITIVE_ORDER);
      descriptorCache = new HashMap(4);
      _TableRetriever tableRetriever =  retrievalOperation.
      executeQuery(ParsedQueryGetter.getTableDescriptorQueryForPrimaryAndUnique(),queryArguments);
      TableIterator iterator = tableRetriever.getIterator();
      if (iterator.first())
      {
        Record record = new Record(tableRetriever.getRecordReader());
        String type;
        do
        {
          TableConstraintDescriptor tableConstraintDescriptor = new
                  TableConstraintDescriptor();
          UniqueConstraintDescriptor constraintDescriptor = new
              UniqueConstraintDescriptor();
          Object o= iterator.getObject();
          record.setObject(o);
          // The two descriptors are linked both ways, and the lookups later reach constraint_name
          // and constraint_type through constraintDescriptor.tableConstraintDescriptor.
          tableConstraintDescriptor.constraintDescriptor =
              constraintDescriptor;
          constraintDescriptor.tableConstraintDescriptor =
              tableConstraintDescriptor;
          tableConstraintDescriptor.loadDataFromRecord(record);
          constraintDescriptor.load(retrievalOperation , columnCharacteristics);
          type = constraintDescriptor.getType();
          // Any type other than UNIQUE is treated as the primary key.
          if(type.equalsIgnoreCase(SqlKeywords.UNIQUE))
             uniqueConstraints.put(tableConstraintDescriptor.constraint_name, constraintDescriptor);
          else
          {
            // The primary key is kept only when none of its column names matches the first system
            // field, ignoring case. If several rows qualify, the last one read wins.
            if(P.indexOfIgnoreCase(constraintDescriptor.getColumnNames(), SystemFields.systemFields[ 0 ] ) == -1)
            primaryConstraint=constraintDescriptor;
          }
        } while (iterator.next());
      }
      // Set last, after both maps and primaryConstraint are filled. As the flag is volatile, a
      // thread that sees true on the fast path also sees the filled maps.
      loaded=true;
    }
  }

  /**
   * This method is used to get the primary key constraint;
   * @return UniqueConstraint.
   */

  public _UniqueConstraint getPrimaryConstraints() throws DException {
    loadConstraints();
    return primaryConstraint;
  }

  /**
   * This method returns the Array of the UniqueConstraintInformation given by the column Index.
   * @param columnIndexes int[].
   * @return UniqueConstraint.
   */

  public _UniqueConstraint[] getUniqueConstraints(int[] columnIndexes) throws DException {
    // A null index array means all unique constraints, without the primary key; otherwise the
    // result is the union of the unique constraints touching any listed column.
    return columnIndexes == null ? getAllConstraints():
        getUniqueConstraintsForColumns(columnIndexes);

  }
  private UniqueConstraintDescriptor[] getUniqueConstraintsForColumns(int[]
      columnIndexes) throws DException {
    // Loading here also creates descriptorCache, which getConstraintsForColumn reads without
    // loading itself.
    loadConstraints();
    ArrayList al = new ArrayList(4);
    // Merges the results for each column in first-seen order and drops duplicates by
    // case-insensitive constraint name. For columns {0, 1} with U1 on (0, 1) and U2 on (1), column
    // 0 adds U1, and column 1 yields U1 and U2 but only U2 is new, giving [U1, U2].
    for (int ii = 0; ii < columnIndexes.length; ii++) {
      UniqueConstraintDescriptor[] uConstraint = getConstraintsForColumn(
          columnIndexes[ii]);
      if (uConstraint != null) {
        for (int i = 0; i < uConstraint.length; i++) {
          boolean flag = false;
          int alSize = al.size();
          for (int k = 0; k < alSize; k++) {
            UniqueConstraintDescriptor uq = (UniqueConstraintDescriptor) al.
                get(k);
            if (uConstraint[i].tableConstraintDescriptor.constraint_name.
                equalsIgnoreCase(uq.tableConstraintDescriptor.
                                 constraint_name)) {
              flag = true;
            }
          }
          if(!flag){
            al.add(uConstraint[i]);
          }
        }
      }
    }
    // Returns null, not an empty array, when no listed column belongs to a unique constraint.
    return al.size() == 0 ? null : (UniqueConstraintDescriptor[]) al.toArray(new
            UniqueConstraintDescriptor[0]);
  }

  /**
   * Synchronized because descriptorCache is a plain HashMap shared by callers; only unique
   * constraints are scanned, never the primary key.
   */
  private synchronized UniqueConstraintDescriptor[] getConstraintsForColumn(int columnIndex) throws DException {

    //Check if this column's Constraint is fetched or not.
    Integer val = new Integer(columnIndex);
    // containsKey is used rather than a null check, because a column with no unique constraint is
    // cached as null and must not be rescanned.
    if (descriptorCache.containsKey(val)) {
      return (UniqueConstraintDescriptor[]) descriptorCache.get(val);
    }
    else {
      ArrayList al = new ArrayList(3);
      Collection values = uniqueConstraints.values();
      Iterator iterator = values.iterator();
      while (iterator.hasNext()) {
        UniqueConstraintDescriptor uniqueDescriptor = (UniqueConstraintDescriptor)
            iterator.next();
        if (uniqueDescriptor.isConstraintColumn(columnIndex)) {
          al.add(uniqueDescriptor);
        }
      }
      UniqueConstraintDescriptor[] descriptor = null;
      int alSize = al.size();
      if (alSize != 0) {
        descriptor = new UniqueConstraintDescriptor[alSize];
        al.toArray(descriptor);
      }
      descriptorCache.put(val, descriptor);
      return descriptor;
    }
  }
  /**
   * This method is used to get the unique constraints wrt constraint names.
   * @param constraintNames ArrayList
   * @return _UniqueConstraint[]
   * @throws DException
   */
  public _UniqueConstraint[] getUniqueConstraints(ArrayList constraintNames)
      throws DException {
    // A null list gives null, while a list with no matching names gives an empty array.
    if (constraintNames == null) {
      return null;
    }
    return getConstraintsByType(constraintNames, "unique");

  }

  /**
   * This methos is used to get the primary key wrt constraiont names
   * @param constraintNames ArrayList
   * @return _UniqueConstraint[]
   * @throws DException
   */
  public _UniqueConstraint[] getPrimaryConstraints(ArrayList constraintNames) throws DException {
    if(constraintNames == null)
      return null;
    return getConstraintsByType(constraintNames ,"primary key");
  }

  private _UniqueConstraint[] getConstraintsByType(ArrayList constraintNames , String type)throws DException{
    loadConstraints();
    int size = constraintNames.size();
    ArrayList al = new ArrayList(5);
    for(int i = 0 ; i<size ; i++){
      // Names are looked up in the unique map first; its comparator casts keys to String, so the
      // list must hold strings.
      UniqueConstraintDescriptor uniqueConstraintDescriptor = (UniqueConstraintDescriptor)uniqueConstraints.
      get(constraintNames.get(i));
      // A name not found among the unique constraints may still be the primary key's name,
      // compared ignoring case.
      if(uniqueConstraintDescriptor == null && primaryConstraint != null &&
         ((UniqueConstraintDescriptor)primaryConstraint).tableConstraintDescriptor.constraint_name.equalsIgnoreCase((String)constraintNames.get(i))){
        uniqueConstraintDescriptor = (UniqueConstraintDescriptor)primaryConstraint;
      }
      if(uniqueConstraintDescriptor == null){
        continue;
      }
      // The type filter means that asking for a unique constraint's name as a primary key, or the
      // reverse, yields nothing.
      if( uniqueConstraintDescriptor.tableConstraintDescriptor.constraint_type.trim().equalsIgnoreCase(type)){
        al.add(uniqueConstraintDescriptor);
      }
    }
    UniqueConstraintDescriptor unDesc[] = new UniqueConstraintDescriptor[0];
    return (UniqueConstraintDescriptor[])al.toArray(unDesc);
  }

  /**
   * This method return all the primary and unique constraints
   * @return _UniqueConstraint[]
   * @throws DException
   */
  public _UniqueConstraint[] getConstraints() throws DException {
    // Calling getAllConstraints first loads the constraints, which must happen before
    // primaryConstraint is read below.
    _UniqueConstraint constraints[] =  getAllConstraints();
    if(primaryConstraint == null){
      return constraints;
    }
    if(constraints == null){
      return new _UniqueConstraint [] { primaryConstraint};
    }
    int size = constraints.length;
    _UniqueConstraint allUniqueConstraints[] = new _UniqueConstraint[size + 1];
    System.arraycopy(constraints ,0 ,allUniqueConstraints ,0 ,size);
    allUniqueConstraints[size] = primaryConstraint;
    return allUniqueConstraints;
  }

  private _UniqueConstraint[] getAllConstraints() throws DException {
    loadConstraints();
    int size = uniqueConstraints.size();
    // The result is null when the table has no unique constraints, so the callers of
    // getAllConstraints may return null.
    UniqueConstraintDescriptor unDesc[] = size == 0 ? null : new UniqueConstraintDescriptor[size];
    if(size > 0){
    uniqueConstraints.values().toArray(unDesc);
    }
    return unDesc;
  }

  public double get_size() throws DException{
    return 8;
  }
}
