package com.daldalix.database.datasystem;

import com.daldalix.database.datadictionarysystem._DataDictionary;
import com.daldalix.database.resource.DException;

import java.util.Properties;

/**
 * Entry point for opening and removing databases by name. getDatabase receives the data dictionary
 * and properties to use for that database.
 */
public interface _DataSystem {
    /**
     * @param dBName String
     * @param iTLService _DataDictionary
     * @param p Properties
     * @return _Database
     * @throws DException
     */
    _Database getDatabase(String dBName, _DataDictionary iTLService, Properties p)
        throws DException;

    /**
     * delete Database
     * @param dBName String
     * @throws DException
     */
    void deleteDatabase(String dBName) throws DException;
}
