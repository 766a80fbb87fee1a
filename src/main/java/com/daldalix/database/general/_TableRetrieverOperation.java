/*
 * Extends _TableRetriever so that the same object that reads rows can also change them. Inserts
 * are by column indexes, while updates and deletes are addressed by PrimaryKey. It adds a
 * single-row fetch by UniqueParameterisedCondition and hands out the Comparator returned for
 * primary keys.
 */
package com.daldalix.database.general;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;

import java.util.Comparator;

public interface _TableRetrieverOperation extends _TableRetriever {
  Object insert(int[] columnIndexes, Object[] values) throws DatabaseException, DException;
  public Object update(PrimaryKey key, int[] columns, Object[] values,Object indexes) throws DatabaseException, DException ;
  public Object delete(PrimaryKey key) throws DatabaseException, DException ;
  public Object fetchRow(UniqueParameterisedCondition condition) throws DException ;
  public Comparator getPrimaryKeyComparator() throws DException;
}
