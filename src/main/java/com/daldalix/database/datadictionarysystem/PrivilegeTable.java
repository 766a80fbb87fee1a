/*
 * Answers whether a user, or one of the user's roles, holds a privilege on a table, on columns of
 * that table, or execute rights on a routine. Table and column privileges are read by query on the
 * first check into seven-slot boolean arrays indexed by privilegeTypeIndex, and cached per
 * instance. privilegesChanged bumps a static version that makes every instance drop those caches
 * at its next check. The user _SYSTEM passes every check without a query. setUser must run before
 * any check, as each check calls user.equals.
 */
package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableException;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.retrievalsystem._RetrievalOperation;
import com.daldalix.database.sql.SqlKeywords;
import com.daldalix.database.sqlinitiator.ParameterisedCondition;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator._BVE;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This class is used to get the privilege details of a user.
 * Variables:
 *    1>tablePrivileges:privileges granted on the table.
 *    2>columnPrivileges:privileges granted on each column, loaded on demand.
 */
public class PrivilegeTable implements _PrivilegeTable {

  /* Privilege details for a table */
  boolean[] tablePrivileges;

  /* Privilege details for a column. */
  ArrayList columnPrivileges;
  String catalogName;
  String schemaName;
  String tableName;
  _RetrievalOperation retrievalOperation;
  _ColumnCharacteristics columnCharacteristics;
  _BVE bve;
  String user;
  Object[] roles;

  /* Counts the grants and revokes; privileges loaded under an older count are loaded again. */
  private static volatile int privilegesVersion;
  /**
   * The version these caches were loaded under; both counters start at zero, so a fresh instance
   * drops nothing.
   */
  private int loadedVersion;

  /**
   * Synchronized because ++ on a volatile is not atomic; without the lock, two concurrent calls
   * could raise the count by only one.
   */
  public static synchronized void privilegesChanged() {
    privilegesVersion++;
  }

  /**
   * Clears only cached results. Column slots are reset to null instead of removed, so the list
   * keeps one entry per column and lookups by index stay valid.
   */
  private void dropStalePrivileges() {
    if (loadedVersion != privilegesVersion) {
      loadedVersion = privilegesVersion;
      tablePrivileges = null;
      if (columnPrivileges != null)
        Collections.fill(columnPrivileges, null);
    }
  }

  public void setUser(String user) throws DException{
    this.user=user;
  }

  public void setRole(Object[] roles) throws DException{
    this.roles=roles;
  }


  public PrivilegeTable(_DataDictionary dataDictionary,
                        _RetrievalOperation retrievalOperation, String tablename) throws DException {
    this.retrievalOperation = retrievalOperation;
    int totalColumn =0;
    // With a null table name, as for routine privileges, only bve is set and columnPrivileges
    // stays null, so column checks need an instance built with a table name.
    this.bve=ParsedQueryGetter.getPrivilegeCondition();
    if(tablename!=null)
    {
      parseTableName(tablename);
      try
      {
        /**
         * Get all the column information to determine the number of columns to add in the list.
         */
        columnCharacteristics = dataDictionary.getColumnCharacteristics(
            tablename, true);
        // One null slot per column, null meaning not yet loaded. A three-column table starts as
        // [null, null, null], so set and get by column index both work.
        totalColumn = columnCharacteristics.getColumnCount();
        columnPrivileges= new ArrayList(totalColumn);
        while(totalColumn-->0)
          columnPrivileges.add(null);
      }
      catch (TableException exp)
      {
        // The table exception is attached to an InitializeException with code DSE1108 and the
        // table name as its argument.
        DatabaseException dse = new InitializeException("DSE1108", new Object[]{tablename});
        dse.setException(exp);
        throw dse;
      }
    }
  }

  /**
   * This method returns a boolean indicating whether the table has a particular privilege or not.
   * @param privilegeType int.
   * @return boolean.
   */
  public boolean hasTablePrivileges(int privilegeType) throws DException {
    if(user.equals("_SYSTEM"))
      return true;
    dropStalePrivileges();
    // Read into a local because another thread's dropStalePrivileges can reset the field to null
    // between the check and the indexing.
    boolean[] privileges = tablePrivileges;
    // Loaded by one query on the first check and cached until the next grant or revoke.
    while(privileges == null) {
      // The roles array goes to the query as a single argument alongside the user.
      loadTablePrivileges(retrievalOperation.executeQuery(ParsedQueryGetter.
          getTablePrivilegesForTableQuery(),
          new Object[]{catalogName,schemaName, tableName, user, roles}));
      privileges = tablePrivileges;
    }
    // privilegeType must be a slot index from 0 to 6, using the privilegeTypeIndex mapping.
    return privileges[privilegeType];
  }

  private void loadTablePrivileges(_TableRetriever tableRetriever) throws DException {
    // Seven slots indexed by privilegeTypeIndex: 0 INSERT through 5 REFERENCES. Slot 6 is never
    // set by that mapping.
    // Filled before it is set, as the sessions of one user share this table.
    boolean[] privileges = new boolean[] {
        false, false, false, false, false, false, false};
    TableIterator tableIterator = tableRetriever.getIterator();
    if(tableIterator.first()){
      Record record = new Record(tableRetriever.getRecordReader());
      do{
        Object row = tableIterator.getObject();
        record.setObject(row);
        String grantedPrivilege = (String)record.getObject(0);
        // The first column of each row names one granted privilege, and its slot is set.
        privileges[privilegeTypeIndex(grantedPrivilege)] = true;

      }while(tableIterator.next());
    }
    tablePrivileges = privileges;
  }

  /**
   * This method returns a boolean indicating whether a set of columns have a particular privilege or not.
   * @param privilege int.
   * @param columns int[].
   * @throws DException
   * @return boolean.
   */
  public boolean hasColumnPrivileges(int privilege, int[] columns) throws DException {
    if(user.equals("_SYSTEM"))
      return true;
    dropStalePrivileges();
    // Stops at the first column lacking the privilege. For {2, 5} where only column 2 holds it,
    // the result is false after two lookups; an empty array returns true.
    int columnsSize = columns.length;
    for(int index = 0; index<columnsSize; index++){

      boolean flag = hasColumnPrivilege(columns[index],privilege);
      if(!flag)
        return false;
    }
    return true;
  }

  private boolean hasColumnPrivilege(int columnIndex,int privilegeIndex) throws DException{
    Object prev=columnPrivileges.get(columnIndex);
    // Like the table check, this queries again if a concurrent reset cleared the slot just after
    // it was loaded.
    while(prev==null)
    {
      loadColumnPrivileges(retrievalOperation.executeQuery(ParsedQueryGetter.
          getColumnPrivilegseForColumnQuery(),
          new Object[]{catalogName,schemaName, tableName,
          columnCharacteristics.getColumnName(columnIndex),user,
          roles}),columnIndex);
      prev=columnPrivileges.get(columnIndex);
    }
    return ((boolean[])prev)[privilegeIndex];
  }

  private void loadColumnPrivileges(_TableRetriever tableRetriever,int columnIndex) throws DException{
    boolean[] privileges = new boolean[] {
        false, false, false, false, false, false, false};
    TableIterator tableIterator = tableRetriever.getIterator();
    if(tableIterator.first()){
      Record record = new Record(tableRetriever.getRecordReader());
      do{
        Object row = tableIterator.getObject();
        record.setObject(row);
        String grantedColumnPrivilege = (String)record.getObject(0);
        privileges[privilegeTypeIndex(grantedColumnPrivilege)] = true;
      }while(tableIterator.next());
    }

    // Stored in the column's own slot, so each column is queried at most once per privilege
    // version.
    columnPrivileges.set(columnIndex,privileges);
  }

  public ParameterisedCondition getPrivilegeCondition() throws DException {
    // Each call gets a new condition that shares the parsed bve but has its own RunTimeVariables.
    ParameterisedCondition pc=new ParameterisedCondition();

    pc.setBVE(bve);
    pc.setRunTimeVariables(new RunTimeVariables());
    return pc;
  }
  private void parseTableName(String tablename) throws DException{
    // Missing parts stay null: "sch.tab" gives catalog null and schema "sch", "cat.sch.tab" gives
    // catalog "cat" and schema "sch", and "tab" leaves both null.
    int dotIndex = tablename.lastIndexOf('.');
    String argumentName[] = new String[3];
    if(dotIndex == -1)
      this.tableName=tablename;
    else
    {
      this.tableName = tablename.substring(dotIndex + 1);
      int firstDotIndex = tablename.indexOf('.');
      catalogName = firstDotIndex == dotIndex ? null : tablename.substring(0, firstDotIndex);
      schemaName = tablename.substring(firstDotIndex == dotIndex ? 0 : firstDotIndex + 1  , dotIndex);
    }
  }

  public boolean hasExecutionRights(String specific_catalog,String specific_schema,String specific_name)
      throws DException{
    if(user.equals("_SYSTEM"))
      return true;
    // Builds the SQL text with each value inlined and quote-escaped, asking for an EXECUTE grant
    // to the user, any role or PUBLIC. The result is true when at least one row exists, whatever
    // is_grantable holds.
    StringBuffer query = new StringBuffer();
    query.append("select is_grantable from system.Definition_Schema.Routine_Privileges where ");
    query.append( "specific_catalog ='").append(escape(specific_catalog)).append("'");
    query.append(" and specific_schema ='").append(escape(specific_schema)).append("'");
    query.append(" and specific_name ='").append(escape(specific_name)).append("'");
    query.append(" and privilege_type ='").append(SqlKeywords.EXECUTE).append("'");
    query.append(" and grantee in ( ");

    query.append( user == null ? null : "'"+ escape(user) + "'");
    if(roles != null)
      for(int i = 0; i < roles.length; i++)
        query.append(" , '").append(escape(String.valueOf(roles[i]))).append("'");

    query.append(", '").append(SqlKeywords.PUBLIC).append("')");

    _TableRetriever trivialIterator = retrievalOperation.executeQuery(query.toString(), null);
    TableIterator iterator = trivialIterator.getIterator();
    return iterator.first();
  }

  /* Doubles single quotes so that a value cannot end the SQL string literal. */
  private static String escape(String value){
    // For example, a'b becomes a''b, and null stays null.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Matches ignoring case and returns -1 for any other privilege name.
   */
  private int privilegeTypeIndex(String privilegeType){
    if(privilegeType.equalsIgnoreCase(SqlKeywords.INSERT))
      return 0;
    if(privilegeType.equalsIgnoreCase(SqlKeywords.UPDATE))
      return 1;
    if(privilegeType.equalsIgnoreCase(SqlKeywords.DELETE))
      return 2;
    if(privilegeType.equalsIgnoreCase(SqlKeywords.SELECT))
      return 3;
    if(privilegeType.equalsIgnoreCase(SqlKeywords.TRIGGER))
      return 4;
    if(privilegeType.equalsIgnoreCase(SqlKeywords.REFERENCES))
      return 5;
    return -1;
  }

  /**
   * A rough estimate that counts 8 per reference plus string lengths; column privileges are not
   * counted. For table t, user u, no roles and loaded table privileges, the estimate is 24 + 8 + 8
   * + 9 + 9 + 15 = 73.
   */
  public double get_size() throws DException{
    int vc = 8;
    int mulVc = (3 * vc);
    double size = mulVc;
    size += vc + (double)(catalogName == null ? 0 : catalogName.length());
    size += vc + (double)(schemaName == null ? 0 : schemaName.length());
    size += vc + (double)(tableName == null ? 0 : tableName.length());
    if(roles != null )
      size += vc ;
    if(user != null )
      size += (vc + (double)user.length());
    if(tablePrivileges != null )
      size += (vc + (double)tablePrivileges.length);
    return size;
  }
}
