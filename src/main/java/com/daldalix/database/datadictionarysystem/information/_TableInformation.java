/*
 * Gives read access to a table's description, offering columns, indexes, triggers and constraints
 * each both as a raw ArrayList and as a typed information object, alongside plain string metadata
 * such as type and remarks.
 */
package com.daldalix.database.datadictionarysystem.information;

import java.util.ArrayList;

/**
 * Describes one table: its name parts, columns, indexes, triggers and constraints.
 */
public interface _TableInformation {

  public ArrayList getAllColumns();

  public ArrayList getAllIndexes();

  public ArrayList getAllTriggers();

  public ArrayList getAllConstraints();

  public _ColumnsInformation getColumnInformation();

  public _IndexInformation getIndexInformation();

  public _TriggerInformation getTriggerInformation();

  public _ConstraintInformation getConstraintInformation();

  public String getName();

  public String getCatalog();

  public String getSchema();

  public String getType();

  public String getRemarks();
}
