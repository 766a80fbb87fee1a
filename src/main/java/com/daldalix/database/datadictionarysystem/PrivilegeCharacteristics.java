package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.resource.DException;
import com.daldalix.database.retrievalsystem._RetrievalOperation;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class is used to get the privileges associated for the user using dataDictionary.
 * Private Variables:
 * 1.retrievalOperation:used to access the underlying table.
 * 2.tablePrivileges:map from table name to the privilege table of that table.
 * 3.dataDictionary:instance of dataDictionary.
 */
public class PrivilegeCharacteristics implements _PrivilegeCharacteristics {

  private _RetrievalOperation retrievalOperation;
  private _DataDictionary dataDictionary;
  private String[] roles;
  private String user;
  private Map tablePrivileges;

  /**
   * This constructor accepts an instance of retrievalOperation and DataDictionary,allocate memory to
   * tablePrivileges and assign these variables to its local instance.
   * @param retrievalOperation _RetrievalOperation.
   * @param roles String[].
   * @param user String.
   * @param dataDictionary _DataDictionary.
   */
  public PrivilegeCharacteristics(_RetrievalOperation retrievalOperation,String[] roles, String user,
                                  _DataDictionary dataDictionary) throws DException {
    this.retrievalOperation = retrievalOperation;
    this.roles=roles;
    this.user=user;
    this.dataDictionary = dataDictionary;
    // Synchronized so callers can share the cache. Case-insensitive keys, so "T" and "t" share one
    // entry.
    tablePrivileges = Collections.synchronizedMap(new TreeMap(
        String.CASE_INSENSITIVE_ORDER));
  }

  public _PrivilegeTable getPrivilegeTable(String tablename) throws DException {
    PrivilegeTable pvt = (PrivilegeTable)tablePrivileges.get(tablename);
    if(pvt!=null)
      return (_PrivilegeTable)pvt;
    pvt=new PrivilegeTable(dataDictionary, retrievalOperation, tablename);
    pvt.setUser(user);
    pvt.setRole(roles);
    // Trimming runs before the put, so the map holds at most six tables afterwards.
    trimCache();
    tablePrivileges.put(tablename,pvt);
    return pvt;
  }

  private void trimCache()
  {
    // Evicts the first key in case-insensitive order, not the least recently used table.
    if (tablePrivileges.size() > 5)
    {
      /**
       * objs[0] is the first table name in case-insensitive order.
       */
      Object[] objs = tablePrivileges.keySet().toArray();
      if (objs.length > 0)
        tablePrivileges.remove(objs[0]);
    }
  }

  /**
   * This method returns the routine privilege table.
   * @throws DException
   * @return _PrivilegeTable
   */
  public _PrivilegeTable getRoutinePrivilegeTable() throws DException{
    PrivilegeTable pt  = new PrivilegeTable(dataDictionary, retrievalOperation, null);
    pt.setUser(user);
    pt.setRole(roles);
    return pt;
  }

  /**
   * sheds the tablePrivileges variable
   */
  public void shed_map(int levelValue) throws DException
  {
    int treeMapSize = tablePrivileges.size();
    if (treeMapSize == 0)
      return;
    // Higher levels keep fewer tables: level 0 keeps 5 and level 4 keeps 1. Any other level,
    // negative ones included, clears the map.
    switch (levelValue)
    {
      case 0 :
        trimTo(5 , treeMapSize);
        break;
      case 1 :
        trimTo( 4 , treeMapSize);
        break;
      case 2 :
        trimTo(3 , treeMapSize);
        break;
      case 3 :
        trimTo(2 , treeMapSize);
        break;
      case 4 :
        trimTo(1 , treeMapSize);
        break;
      default:
        trimTo(0 , treeMapSize);
    }
  }
  private void trimTo(int RemainingSize , int treeMapSize)
  {
    if(treeMapSize > RemainingSize)
    {
      // Removal follows key order, so tables that sort first are dropped first. The length check
      // ends the loop if the key snapshot is shorter than treeMapSize.
      Object[] objs = tablePrivileges.keySet().toArray();
      int objArrLength = objs.length;
      int iter = 0;
      while(treeMapSize != RemainingSize)
      {
        if(iter >= objArrLength)
          break;
        tablePrivileges.remove(objs[iter]);
        --treeMapSize;
        ++iter;
      }
    }
  }

  /**
   * Rough estimate: 8 per reference plus string lengths plus each cached table's own estimate.
   * Example: roles {"ab"} and user "u" give 24 + 8 + 2 + 8 + 1 = 43 before tables.
   */
  public double get_size() throws DException{
    int vc = 8;
    double size =0;
    int mulVc = (3 * vc);
    size += mulVc;
    if(roles != null )
    {
      size += vc;
      for(int iter =0; iter < roles.length ; iter++)
      {
        size += (double)roles[iter].length();
      }
    }
    if(user != null )
      size += (vc + (double)user.length());
    Object[] objs = tablePrivileges.values().toArray();
    int objArrLength = objs.length;
    for(int iter=0; iter < objArrLength ; iter++)
    {
      PrivilegeTable pt = (PrivilegeTable)objs[iter];
      size += pt.get_size();
    }
    return size;
  }

  /**
   * removes table from tablePrivileges
   * @param tableName
   * @throws DException
   */
  public void removeTable(String tableName) throws DException{
    tablePrivileges.remove(tableName);
  }
}
