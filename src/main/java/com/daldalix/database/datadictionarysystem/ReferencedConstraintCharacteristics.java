/*
 * Finds the foreign keys of other tables that point at one table's primary key or unique
 * constraints, and hands them out as arrays: all of them for a delete, or only those touching
 * given columns for an update. getConstraints builds the shared list once: it queries the unique
 * constraints, then the foreign keys referencing each, and loadForeignKey turns each foreign key
 * into a descriptor through ReferencingConstraintCharacteristics.load. The public methods are
 * synchronized on the instance, which also guards the private loader. removeConstraintForTable
 * drops the list so that the next call rebuilds it.
 */
package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.descriptors.TableConstraintDescriptor;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sessionsystem._GlobalSession;
import com.daldalix.database.utility.P;

import java.util.ArrayList;

/**
 * The foreign keys of other tables that reference one table, loaded from the system tables on
 * first use: the deferrable ones when information is true, the others when it is false.
 */
public class ReferencedConstraintCharacteristics implements
    _ReferencedConstraintCharacteristics {

  String tableName;
  _GlobalSession globalSession;
  boolean information;
  DataDictionary dataDictionary;
  /**
   * Null means not yet read. An empty list means read with no match, so a table that no foreign
   * key references is not queried again until the list is dropped.
   */
  private ArrayList constraints;

  public ReferencedConstraintCharacteristics(String tableName, _GlobalSession globalSession,
                                             boolean information,
                                             DataDictionary dataDictionary) throws DException {
    this.tableName = tableName;
    this.globalSession = globalSession;
    this.information = information;
    this.dataDictionary = dataDictionary;
  }

  public synchronized _ReferentialConstraint[] getReferencedConstraintsForUpdate(int[] columns) throws
      DException {
    ArrayList list = new ArrayList();
    ArrayList all = getConstraints();
    for (int i = 0; i < all.size(); i++) {
      int[] keyColumns = ( (_ReferentialConstraint) all.get(i)).getReferencedColumns();
      for (int j = 0; j < keyColumns.length; j++) {
        // A constraint is taken at its first referenced column that the check finds among the
        // updated columns; the break stops it from being added once per matching column.
        if (P.indexOf(columns, keyColumns[j]) != -1) {
          list.add(all.get(i));
          break;
        }
      }
    }
    return toArray(list);
  }

  public synchronized _ReferentialConstraint[] getReferencedConstraintsForDelete() throws
      DException {
    return toArray(getConstraints());
  }

  /**
   * The foreign keys are read again on next use, so those of a dropped referencing table go and
   * those of a new one come.
   */
  public synchronized void removeConstraintForTable(String tableName) throws DException {
    constraints = null;
  }

  /**
   * Reads the primary key and unique constraints of the table, then the foreign keys that
   * reference each.
   */
  private ArrayList getConstraints() throws DException {
    if (constraints == null) {
      // The field is set before the queries because loadForeignKey adds straight into it.
      constraints = new ArrayList();
      try {
      _TableRetriever uniqueRetriever = globalSession.executeQuery(ParsedQueryGetter.
          getUniqueConstraintsQuery(), ParsedQueryGetter.splitTableName(tableName));
      TableIterator uniqueIterator = uniqueRetriever.getIterator();
      if (uniqueIterator.first()) {
        // One Record is reused for every row and refilled by setObject from the iterator.
        Record unique = new Record(uniqueRetriever.getRecordReader());
        do {
          unique.setObject(uniqueIterator.getObject());
          // The first three values of the unique constraint row are the parameters of the
          // referencing foreign keys query.
          _TableRetriever retriever = globalSession.executeQuery(ParsedQueryGetter.
              getReferencingForeignKeysQuery(), new Object[] {unique.getObject(0),
              unique.getObject(1), unique.getObject(2)});
          TableIterator iterator = retriever.getIterator();
          if (iterator.first()) {
            Record record = new Record(retriever.getRecordReader());
            do {
              record.setObject(iterator.getObject());
              loadForeignKey(record);
            } while (iterator.next());
          }
        } while (uniqueIterator.next());
      }
      } catch (DException e) {
        // A failed read leaves no partial list behind: the field goes back to null, so the next
        // call starts the whole read again.
        constraints = null;
        throw e;
      }
    }
    return constraints;
  }

  private void loadForeignKey(Record referential) throws DException {
    _TableRetriever retriever = globalSession.executeQuery(ParsedQueryGetter.
        getTableConstraintQuery(), new Object[] {referential.getObject(0),
        referential.getObject(1), referential.getObject(2)});
    TableIterator iterator = retriever.getIterator();
    if (iterator.first()) {
      Record record = new Record(retriever.getRecordReader());
      // Only the first row returned for the foreign key is used.
      record.setObject(iterator.getObject());
      TableConstraintDescriptor tableConstraint = new TableConstraintDescriptor();
      tableConstraint.loadDataFromRecord(record);
      // With information true only rows whose is_deferrable is YES are kept, otherwise only those
      // with NO, matched without regard to case.
      if (tableConstraint.is_deferrable.equalsIgnoreCase(information ? "YES" : "NO")) {
        constraints.add(ReferencingConstraintCharacteristics.load(tableConstraint, globalSession,
            dataDictionary));
      }
    }
  }

  private static _ReferentialConstraint[] toArray(ArrayList list) {
    // Both public methods give callers null rather than an empty array when there is no
    // constraint.
    return list.isEmpty() ? null :
        (_ReferentialConstraint[]) list.toArray(new _ReferentialConstraint[0]);
  }
}
