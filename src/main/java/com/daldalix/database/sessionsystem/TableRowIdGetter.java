/*
 * Issues increasing row ids for one table, with each method synchronized on the instance. The
 * first call to either getter seeds the counter from the table's largest value in column 0, and
 * each later id counts up from there.
 */
package com.daldalix.database.sessionsystem;

import com.daldalix.database.datasystem._Table;
import com.daldalix.database.resource.DException;

public class TableRowIdGetter {
    private long lastRowId;
    private String tableName;
    private _Table table;
    public String toString() {
      return  " " + table;
    }
    public TableRowIdGetter(String tableName, _Table table) throws DException {
        this.tableName = tableName;
        this.table = table;
    }

    public synchronized Long getNextRowId() throws DException {
        initialize();
        return new Long(++lastRowId);
    }

    public synchronized Long getLastRowId() throws DException {
        initialize();
        return new Long(lastRowId);
    }

    public synchronized void initialize() throws DException {
        // A counter of 0 means not yet seeded, so an empty table, whose null maximum leaves it at
        // 0, is queried again on each call until an id is issued.
        if (lastRowId == 0) {
            Object value = table.getMaxValue(0);
            lastRowId = value == null ? 0 : ((Long) value).longValue();
        }
    }
}
