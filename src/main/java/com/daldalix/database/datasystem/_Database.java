package com.daldalix.database.datasystem;

import com.daldalix.database.datadictionarysystem.ColumnProperties;
import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general.TableException;
import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * Operations on one database: table lookup, listing, index creation and removal, and table
 * alteration. The second alterTable overload also takes a column name and a default value for that
 * column. uniqueOrNot, dropOrAlterColumn and addOrDropColumn are plain strings, so the values they
 * accept are fixed by the implementation.
 */
public interface _Database {
    /**
     * @param tableName String
     * @param isCreate boolean
     * @return _Table
     * @throws TableException
     * @throws DException
     */
    _Table getTable(String tableName, boolean isCreate) throws TableException, DException;

    /**
     * @return ArrayList
     * @throws DException
     */
    ArrayList getAllTables() throws DException;

    /**
     * create an Index
     * @param indexName String
     * @param uniqueOrNot String
     * @throws DatabaseException
     * @throws DException
     */
    void createIndex(String indexName, String uniqueOrNot) throws DatabaseException,
        DException;

    /**
     * remove an Index
     * @param indexName String
     * @param uniqueOrNot String
     * @throws DatabaseException
     * @throws DException
     */
    void removeIndex(String indexName, String uniqueOrNot) throws DatabaseException,
        DException;

    /**
     * alters the existing table
     * @param dropOrAlterColumn String
     * @param columnNames _ColumnCharacteristics
     * @param columnDataTypes _ColumnCharacteristics
     * @param columnProperty ColumnProperties
     * @throws DatabaseException
     * @throws DException
     */
    void alterTable(String dropOrAlterColumn, _ColumnCharacteristics columnNames,
                    _ColumnCharacteristics columnDataTypes, ColumnProperties columnProperty) throws
        DatabaseException, DException;
    
/**
 * alters the existing table, with a default value for the column
 * @param addOrDropColumn String
 * @param columnNames _ColumnCharacteristics
 * @param columnDataTypes _ColumnCharacteristics
 * @param columnProperties ColumnProperties
 * @param columnName String
 * @param aColumnDefaultValue Object
 * @throws DatabaseException
 * @throws DException
 */
    void alterTable(String addOrDropColumn, _ColumnCharacteristics columnNames,
                    _ColumnCharacteristics columnDataTypes, ColumnProperties columnProperties,
                    String columnName, Object aColumnDefaultValue) throws DatabaseException, DException;
}
