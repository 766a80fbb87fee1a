/*
 * Resolves the columns of a select list against the query's tables, filling in each column's
 * resolved table name, index, datatype and size. The checkingForAmbuityForTableNames overloads
 * first load column characteristics onto each TableDetails and reject duplicate table names.
 * setTableNamesAndDatatypesOfAllColumns then walks the columns: it expands an asterisk, recurses
 * into scalar function arguments, and hands each plain column to checkForEachTable. A column not
 * found among the local tables is looked up in the parent query's tables, and those tables come
 * back as outer references.
 */
package com.daldalix.database.sql;

import Debugger.D;

import com.daldalix.database.general._RecordReader;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._SingleTableRetrievalSystem;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

import java.util.ArrayList;
import java.util.Arrays;

/**
 *this class is used to set column properties to select list
 *Like Table Details,Datatype, size of column
 */

public class SetColumnProperties implements TypeConstants {
  public static boolean testing = false;

  /**
   * Characteristics come from the derived table when there is one, otherwise from
   * selectRequirements by original name. Two tables whose toString matches ignoring case raise
   * DSE954. The outer loop stops one short so that each pair is compared once, which is why the
   * last table is loaded afterwards. An empty array reaches index -1 and throws
   * ArrayIndexOutOfBoundsException.
   */
  public static void checkingForAmbuityForTableNames(_SingleTableRetrievalSystem selectRequirements,
                                                     TableDetails tableDetails[],queryspecification selfReference) throws
      DException {
    int numberOfTable = tableDetails.length;
    for (int i = 0; i < numberOfTable - 1; i++) {
      TableDetails tableDetails1 = tableDetails[i];
      tableDetails1.columnCharacteristics=tableDetails1.derivedTable==null?selectRequirements.getColumnCharacteristics(tableDetails1.getOriginalName()):tableDetails1.derivedTable.getColumnCharacteristics(selectRequirements);
      tableDetails1.setQuerySpecification(selfReference);
      for (int j = i + 1; j < numberOfTable; j++) {
        TableDetails tableDetails2 = tableDetails[j];
        if (tableDetails1.toString().equalsIgnoreCase( (tableDetails2.
            toString())))
          throw new DException("DSE954", null);
      }
    }
        tableDetails[numberOfTable-1].columnCharacteristics=tableDetails[numberOfTable-1].derivedTable==null?selectRequirements.getColumnCharacteristics(tableDetails[numberOfTable-1].getOriginalName()):tableDetails[numberOfTable-1].derivedTable.getColumnCharacteristics(selectRequirements);
        tableDetails[numberOfTable-1].setQuerySpecification(selfReference);
  }


  /**
   * Unlike the overload above, this one fills only characteristics that are still null, always
   * reads them from selectRequirements, and sets no query specification.
   */
  public static void checkingForAmbuityForTableNames(_SingleTableRetrievalSystem selectRequirements,
                                                     TableDetails[] tableDetails) throws
      DException {
    int numberOfTable = tableDetails.length;
    for (int i = 0; i < numberOfTable - 1; i++) {
      TableDetails tableDetails1 = tableDetails[i];
      if(tableDetails1.columnCharacteristics==null) tableDetails1.columnCharacteristics = selectRequirements.getColumnCharacteristics(tableDetails1.getOriginalName());
      for (int j = i + 1; j < numberOfTable; j++) {
        TableDetails tableDetails2 = tableDetails[j];
        if (tableDetails1.toString().equalsIgnoreCase( (tableDetails2.
            toString())))
          throw new DException("DSE954", null);
      }
    }
        if(tableDetails[numberOfTable-1].columnCharacteristics==null) tableDetails[numberOfTable-1].columnCharacteristics = selectRequirements.getColumnCharacteristics(tableDetails[numberOfTable-1].getOriginalName());
  }



  /**
   * Returns the parent-query tables that columns resolved to, or null when none did. A table
   * appears once for each column that resolves to it.
   */
  public static Object[] setTableNamesAndDatatypesOfAllColumns(_SingleTableRetrievalSystem selectRequirements,
      ColumnDetails[] columnDetail, TableDetails[] tableDetails,
      TableDetails[] parentTableDetails) throws DException {
    if (D.pushCheck("com.daldalix.database.sql.SetColumnProperties.setTableNamesAndDatatypesOfAllColumns"))
      D.push(null, new Object[] {"selectRequirements",selectRequirements,"columnDetails",columnDetail,"tableDetails",tableDetails,"parentTableDetails",parentTableDetails});
    try{
    ArrayList list = new ArrayList(3);
    for (int i = 0; i < columnDetail.length; i++) {
        ColumnDetails details=columnDetail[i];
        // Type 3 columns get a column count of -1. An asterisk then takes the combined count and
        // details of all tables.
        if (details.getType() == 3) {
            details.setColumnCount( -1);
            if(details.getColumn().equals("*")) combineColumnDetails(selectRequirements,tableDetails,details);
        }
            else if (details.getType() == 13) {
                Object[] outerTables = setTableNamesAndDatatypesOfAllColumns(selectRequirements,details.getScalarFunction().getExistingColumnDetails(),tableDetails,parentTableDetails);
                if (outerTables != null)
                    list.addAll(Arrays.asList(outerTables));
            }
            else {
                Object cached[] = null;
                // Without a parent query the local search is final, so an ambiguous or unknown
                // column throws here.
                if (parentTableDetails == null) {
                    checkForEachTable(selectRequirements, details, tableDetails, true);
                }
                else if (! ( (Boolean) (checkForEachTable(selectRequirements, details, tableDetails, false)) [0]).booleanValue()) {
                    Object values[] = checkForEachTable(selectRequirements, details, parentTableDetails, true);
                    // A found column returns a three-element array that carries the parent
                    // TableDetails and the column, so length > 1 marks an outer reference. The
                    // one-element Boolean.TRUE results do not.
                    if (values.length > 1) {
                    list.add(values[1]);
                    ( (ColumnDetails) values[2]).setQuerySpecification( ( (TableDetails) values[1]).
                            getQuerySpecification());
                    }
                }
            }
    }
    return list.isEmpty() ? null : (TableDetails[])list.toArray(new TableDetails[0]);
    }
    finally{D.pop("com.daldalix.database.sql.SetColumnProperties.setTableNamesAndDatatypesOfAllColumns");}
  }


  /**
   * For example, tables with 3 and 4 columns give a count of 7, with their full column detail rows
   * joined in table order.
   */
  private static void combineColumnDetails(_SingleTableRetrievalSystem selectRequirements,TableDetails[] tableDetails,ColumnDetails all) throws DException {
      ArrayList list= new ArrayList();
      int columnCount=0;
      for(int i=0;i<tableDetails.length;i++){
          columnCount+=tableDetails[i].getColumnCount();
          list.addAll(Arrays.asList(tableDetails[i].getFullColumnDetails()));
      }
      all.setColumnCount(columnCount);
      all.setFullColumnDetails((Object[][]) list.toArray(new Object[0][]));
  }

/**
 * The first element is Boolean.TRUE when the column resolved. With parent true, a found column
 * also carries its table and itself at positions 1 and 2. With parent false, an ambiguous or
 * missing column gives Boolean.FALSE instead of an error.
 */
private static Object[] checkForEachTable(_SingleTableRetrievalSystem
      selectRequirements, ColumnDetails columnDetail,
      TableDetails[] tableDetails, boolean parent) throws DException {
  if (D.pushCheck("com.daldalix.database.sql.SetColumnProperties.checkForEachTable"))
    D.push(null, new Object[] {"selectRequirements",selectRequirements,"columnDetail",columnDetail,"tableDetails", D.print( tableDetails),"parent", D.o( parent)});
  try {
  boolean foundFlag=false;
  Object[] cached=new Object[4];
  Object[] cachedObjectId=new Object[3];
  int i=0;
  for ( i = 0; i < tableDetails.length; i++) {
    TableDetails tableDetail = tableDetails[i];
    D.out(foundFlag+"+++++++++++++++++++++++++++++++++++++ Robin"+i+" --- "+tableDetail.getNameOfTable());
    String[] originalColumn = columnDetail.getColumnName();
    // columns of type 1 are not resolved against a table
    if(columnDetail.getType()==1){
        return new Object[]{Boolean.TRUE};
    }
    // A null result means the column's qualifiers do not name this table, so the table is skipped.
    String[] resolvedName = resolveColumnName(originalColumn,tableDetail);
    if (resolvedName == null) {
        continue;
    }
    // A qualified asterisk takes this table's characteristics and ends the search at the first
    // matching table.
    if (resolvedName[resolvedName.length - 1].equals("*")) {
        columnDetail.columnCharacteristics=tableDetail.columnCharacteristics;
        columnDetail.setColumn(resolvedName);
        return new Object[]{Boolean.TRUE};
    }
    int index = tableDetail.checkForColumn(resolvedName);
    //If index is -1 that means that tableDetail not have same column name just reject this tableDetail.
    if (index == -1) {
        continue;
    }
    // A second table holding the column makes it ambiguous; with parent true this throws DSE17
    // carrying the column name.
    if (foundFlag) {
        if (parent)
            throw new DException("DSE17",
                                 new Object[]{resolvedName[resolvedName.length -
                                 1]});
            return new Object[]{Boolean.FALSE};
    }
    columnDetail.setAppropriateTableName(tableDetail.getNameOfTable());
    columnDetail.setOrignalTableNameArray(tableDetail.
                                          getTableName());
    // Base tables take the index from the system's characteristics by original name, and derived
    // tables from their own loaded characteristics.
    int j=
        tableDetail.derivedTable==null?
        selectRequirements.getColumnCharacteristics(tableDetail.getOriginalName()).getColumnIndex(columnDetail.getColumn()):
        tableDetail.columnCharacteristics.getColumnIndex(columnDetail.getColumn());
    columnDetail.setIndex(j);
    columnDetail.setOriginalIndex(j);
    foundFlag = true;
    if (parent) {
        cachedObjectId[1] = tableDetail;
        cachedObjectId[2] = columnDetail;
    }
    cached[0] = columnDetail;
    cached[1] = resolvedName;
    // Datatype and size are only cached here and applied after the loop, since a later table may
    // still prove the column ambiguous.
    cached[2] = new Integer(tableDetail.getDatatype(index));
    cached[3] = new Integer(tableDetail.getSize(index));
  }
    // cached[2] and cached[3] are Integers, whose hashCode is the int value itself, so datatype
    // and size pass through unchanged.
    if (foundFlag) {
        ( (ColumnDetails) cached[0]).setColumn( (String[]) cached[1]);
        ( (ColumnDetails) cached[0]).setDatatype(cached[2].hashCode());
        ( (ColumnDetails) cached[0]).setSize(cached[3].hashCode());
        cachedObjectId[0] = Boolean.TRUE;
        return cachedObjectId;
    }
    else if (parent) {
        if (!isOldOrNewReference( (_RunTimeVariables) selectRequirements,
                                 columnDetail))
            throw new DException("DSE508",
                                 new Object[] {
                                 "["+columnDetail.getStringOfColumn()+"]"});

        return new Object[]{Boolean.TRUE};
    }
    return new Object[]{Boolean.FALSE};
  } finally{D.pop("com.daldalix.database.sql.SetColumnProperties.checkForEachTable");}
  }

  /**
    This method checks whether the column reference is an 'OLD' or 'NEW' reference (or one of the
    trigger's alias names) and whether the column exists in the 'new' record. If so, the column
    is typed as a parameter, whose value each firing gives, and true is returned.
   */
  private static boolean isOldOrNewReference(_RunTimeVariables
      newSelectRequirements, ColumnDetails ColumnDetail) throws DException {
    String tableName = ColumnDetail.getAppropriateTableName();
    if (tableName == null)
      return false;
    // Old and new names alike are checked against the record named "new", so the column must exist
    // there in either case.
    if (tableName.equalsIgnoreCase(newSelectRequirements.getNewAliasName()) ||
        tableName.equalsIgnoreCase("new") ||
        tableName.equalsIgnoreCase(newSelectRequirements.getOldAliasName()) ||
        tableName.equalsIgnoreCase("old")) {
      _RecordReader record = newSelectRequirements.getRecord("new").
          getRecordReader();
      // A lookup that throws DException is treated the same as a missing column.
      try {
        if (record.getInternalColumnIndex(ColumnDetail.getColumn()) == -1) {
          return false;
        }
      }
      catch (DException de) {
        return false;
      }
      ColumnDetail.setType(3);
      ColumnDetail.setQuestion(true);
      return true;
    }
    return false;
  }

  private static String[] resolveColumnName(String[] originalColumn,
                                            TableDetails tableDetail) throws
      DException {
    String[] aliasName = tableDetail.getAppropriateTableName();
    String[] originalTableName = tableDetail.getTableName();
    // Example: column e.salary against a table aliased e and named s.employee matches, giving
    // s.employee.salary. An unqualified salary matches every table.
    return matchesSuffix(aliasName, originalColumn) ?
        appendColumnName(originalTableName, originalColumn) : null;
  }

  private static boolean matchesSuffix(String[] tableName, String[] columnName) throws
      DException {
    // Compares the column's qualifiers (every part but the last) right to left against the table
    // name's trailing parts, and stops when either runs out. A single-part column skips the loop
    // and matches.
    for (int i = columnName.length - 2, j = tableName.length - 1; i >= 0 && j >= 0; i--, j--) {
      if (!tableName[j].equalsIgnoreCase(columnName[i])) {
        D.setReturnValue( D.o( false));
        return false;
      }
    }
    D.setReturnValue( D.o( true));
    return true;
  }

  private static String[] appendColumnName(String[] tableName,
                                           String[] columnName) throws
      DException {
    // Keeps the whole table name plus only the last part of the column, dropping the column's own
    // qualifiers.
    String[] s = new String[tableName.length + 1];
    System.arraycopy(tableName, 0, s, 0, tableName.length);
    s[s.length - 1] = columnName[columnName.length - 1];
    return s;
  }

}
