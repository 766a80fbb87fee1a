package com.daldalix.database.datadictionarysystem.information;

import java.util.ArrayList;

/**
 * One table or view as the system tables describe it when it is asked for: the parts of its
 * name, its type, and its columns, indexes, triggers and constraints, listed by their names
 * (the first value of each row). The Tables system table keeps no remarks.
 */
public class TableInformation implements _TableInformation {

  private Object[] table;

  private InformationRows columns, indexes, triggers, constraints;

  /**
   * table is {catalog, schema, name, type}.
   */
  public TableInformation(Object[] table, InformationRows columns, InformationRows indexes,
                          InformationRows triggers, InformationRows constraints) {
    this.table = table;
    this.columns = columns;
    this.indexes = indexes;
    this.triggers = triggers;
    this.constraints = constraints;
  }

  private static ArrayList getNames(InformationRows information) {
    ArrayList rows = information.getRows();
    ArrayList names = new ArrayList();
    for (int i = 0; i < rows.size(); i++) {
      names.add(((Object[]) rows.get(i))[0]);
    }
    return names;
  }

  public ArrayList getAllColumns() {
    return getNames(columns);
  }

  public ArrayList getAllIndexes() {
    return getNames(indexes);
  }

  public ArrayList getAllTriggers() {
    return getNames(triggers);
  }

  public ArrayList getAllConstraints() {
    return getNames(constraints);
  }

  public _ColumnsInformation getColumnInformation() {
    return columns;
  }

  public _IndexInformation getIndexInformation() {
    return indexes;
  }

  public _TriggerInformation getTriggerInformation() {
    return triggers;
  }

  public _ConstraintInformation getConstraintInformation() {
    return constraints;
  }

  public String getCatalog() {
    return (String) table[0];
  }

  public String getSchema() {
    return (String) table[1];
  }

  public String getName() {
    return (String) table[2];
  }

  public String getType() {
    return (String) table[3];
  }

  public String getRemarks() {
    return null;
  }
}
