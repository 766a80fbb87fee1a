/*
 * Lists the foreign keys held by one table, read once through a single query on the table's split
 * name and a YES or NO value, and caches them as an array. The static load builds a referential
 * constraint descriptor from a table constraint row, and ReferencedConstraintCharacteristics uses
 * it too.
 */
package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.descriptors.ReferentialConstraintDescriptor;
import com.daldalix.database.descriptors.TableConstraintDescriptor;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sessionsystem._GlobalSession;

import java.util.ArrayList;

/**
 * The foreign keys one table holds, loaded from the system tables on first use: the deferrable
 * ones when information is true, the others when it is false.
 */
public class ReferencingConstraintCharacteristics implements
    _ReferencingConstraintCharacteristics {

  String tableName;
  _GlobalSession globalSession;
  boolean information;
  DataDictionary dataDictionary;
  private _ReferentialConstraint[] constraints;
  /**
   * This flag is kept apart from constraints because null there also means loaded with none;
   * without the flag a table with no foreign keys would be queried on every call.
   */
  private boolean loaded;

  public ReferencingConstraintCharacteristics(String tableName, _GlobalSession globalSession,
                                              boolean information,
                                              DataDictionary dataDictionary) throws DException {
    this.tableName = tableName;
    this.globalSession = globalSession;
    this.information = information;
    this.dataDictionary = dataDictionary;
  }

  public synchronized _ReferentialConstraint[] getReferencingConstraints() throws DException {
    if (!loaded) {
      Object[] table = ParsedQueryGetter.splitTableName(tableName);
      _TableRetriever retriever = globalSession.executeQuery(ParsedQueryGetter.
          getReferencingConstraintsQuery(), new Object[] {table[0], table[1], table[2],
          information ? "YES" : "NO"});
      ArrayList list = new ArrayList();
      TableIterator iterator = retriever.getIterator();
      if (iterator.first()) {
        Record record = new Record(retriever.getRecordReader());
        do {
          record.setObject(iterator.getObject());
          TableConstraintDescriptor tableConstraint = new TableConstraintDescriptor();
          tableConstraint.loadDataFromRecord(record);
          list.add(load(tableConstraint, globalSession, dataDictionary));
        } while (iterator.next());
      }
      // Null rather than an empty array when the table holds no matching foreign key.
      constraints = list.isEmpty() ? null :
          (_ReferentialConstraint[]) list.toArray(new _ReferentialConstraint[0]);
      // The flag is set only after the array is built, so a query that throws leaves loaded false
      // and the next call tries again.
      loaded = true;
    }
    return constraints;
  }

  static ReferentialConstraintDescriptor load(TableConstraintDescriptor tableConstraint,
                                              _GlobalSession globalSession,
                                              DataDictionary dataDictionary) throws DException {
    ReferentialConstraintDescriptor constraint = new ReferentialConstraintDescriptor();
    constraint.tableConstraintDescriptor = tableConstraint;
    // The two descriptors point at each other before the referential one loads its own data.
    tableConstraint.constraintDescriptor = constraint;
    constraint.load(globalSession, dataDictionary);
    return constraint;
  }
}
