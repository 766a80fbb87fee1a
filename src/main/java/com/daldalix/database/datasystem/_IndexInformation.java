/*
 * Describes an index: its qualified name, its key column names with their positions and per-column
 * order flags, whether it has variable columns, the record reader for its rows and a parameterised
 * record condition.
 */
package com.daldalix.database.datasystem;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;

public interface _IndexInformation
{
    public QualifiedIdentifier getQualifiedIdentifier() throws DException;
    public String[] getColumns() throws DException;
    public boolean[] getOrderOfColumns() throws DException;
    public int[] getColumnIndexes() throws DException;
    public boolean isVariableColumn() throws DException;
    public _RecordReader getRecordReader() throws DException;
    public UniqueParameterisedCondition getRecordCondition() throws DException;
}
