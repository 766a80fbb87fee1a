/*
 * Wraps an existing table retriever and forwards the row count, order, iterator, fetch and
 * key-navigation calls to it, but answers getRecordReader with a separately supplied reader.
 * Column characteristics are read from the wrapped retriever once, in the constructor, and that
 * cached value is returned from then on rather than asking again. getNavigator builds a
 * SelectNavigator over this wrapper. getKey parses a condition string and finds the first matching
 * key through the forwarded getFirstKey.
 */
package com.daldalix.database.cluster;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sql.Navigator;
import com.daldalix.database.sql.SelectNavigator;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

/**
 * Table retriever that delegates to another retriever but uses its own record reader.
 */
public class DelegatingTableRetriever implements _TableRetriever {

  /**
   * Captured once in the constructor from the wrapped retriever and never refreshed.
   */
  _ColumnCharacteristics columnCharacteristics;
  _TableRetriever retriever;
  _RecordReader recordReader;

  /**
   * The wrapped retriever must be non-null, since its getColumnCharacteristics is called here; any
   * DException it throws fails construction.
   */
  public DelegatingTableRetriever(_TableRetriever np1,_RecordReader np2)throws DException{
    retriever = np1;
    columnCharacteristics = retriever.getColumnCharacteristics();
    recordReader = np2;
  }

   /**
    * returns the columns characteristics of first record retriever.
    * @return _ColumnCharacteristics
    */
   public _ColumnCharacteristics getColumnCharacteristics()throws DException{
     return columnCharacteristics;
   }

   /**
    * Returns the reader given to the constructor, not the wrapped retriever's reader; this is
    * where the wrapper differs from plain forwarding.
    */
   public _RecordReader getRecordReader()throws DException{
    return recordReader;
   }

   public int getRowCount()throws DException{
     return retriever.getRowCount();
   }

   public _Order getOrder()throws DException{
     return retriever.getOrder();
   }

   public TableIterator getIterator()throws DException{
     return retriever.getIterator();
   }

   public Object fetchRows(Object np1, UniqueParameterisedCondition np2, int np3, boolean np4)throws DException{
     return retriever.fetchRows( np1,  np2,  np3,  np4 );
   }
   public Object fetchRows(UniqueParameterisedCondition np1, UniqueParameterisedCondition np2, int np3, boolean np4)throws DException{
     return retriever.fetchRows( np1,  np2,  np3,  np4 );
   }

   public  Object fetchFromFirst(UniqueParameterisedCondition np1, int np2)throws DException{
     return retriever.fetchFromFirst( np1,  np2 );
   }

   public  Object fetchFromLast(UniqueParameterisedCondition np1, int np2)throws DException{
     return retriever.fetchFromLast( np1,  np2 );
   }

   public  Object[] fetchAllRows(boolean lock)throws DException{
     return retriever.fetchAllRows( lock );
   }
   public String getExecutionPlan()throws DException{
     return retriever.getExecutionPlan();
   }

   public  Object getFirstKey(_BVE t1, _RunTimeVariables t2)throws DException{
     return retriever.getFirstKey(  t1,  t2 );
   }
   public  Object getLastKey(_BVE t1, _RunTimeVariables t2)throws DException{
     return retriever.getLastKey(  t1,  t2 );
   }
   public Object getObjectAtKey(Object np)throws DException{
     return retriever.getObjectAtKey(np);
   }
   public  Object getNextKey(Object p1, _BVE t1, _RunTimeVariables t2)throws DException{
     return retriever.getNextKey(p1,  t1,  t2 );
   }
   public  Object getPreviousKey(Object p1, _BVE t1, _RunTimeVariables t2)throws DException{
     return retriever.getPreviousKey(p1,  t1,  t2 );
   }

  /**
   * This wrapper, not the wrapped retriever, is passed to SelectNavigator, so any call the
   * navigator makes back goes through the forwarding methods here and the substituted reader.
   */
  public Navigator getNavigator() throws DException{
    return new SelectNavigator(this);
  }


   /**
    * The condition string is parsed and cast to _BVE, and the parameter values go into a fresh
    * RunTimeVariables. The result is the first key the wrapped retriever finds for that condition.
    */
   public Object getKey(String str, Object[] parameter) throws DException {
     _BVE condition = (_BVE) Parser.getParsedCondition(str);
     _RunTimeVariables rtv = new RunTimeVariables();
     rtv.setParameters(parameter);
     return getFirstKey(condition,rtv);
   }
}
