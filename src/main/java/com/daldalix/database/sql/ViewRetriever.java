/*
 * Presents a view over another select retriever: a ViewRecordReader built on the inner reader
 * supplies the view's column layout, and an optional boolean condition filters rows. When no
 * condition is set, the fetch calls pass straight to the inner retriever; otherwise getRows walks
 * an inner navigator, points one shared Record at each row, stores it in the run-time variables
 * and keeps rows whose condition evaluates to 0. Writes translate view column positions into inner
 * positions through the reader's column mappings before delegating. Many operations are
 * unsupported here and throw DException with code DSE16 or DSE401.
 */
package com.daldalix.database.sql;

import Debugger.D;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general.FetchResults;
import com.daldalix.database.general.PrimaryKey;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._SelectRetriever;
import com.daldalix.database.general._TableRetrieverOperation;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._SingleTableRetrievalSystem;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Acts both as a read source (_SelectRetriever) and as a write target (_TableRetrieverOperation);
 * it keeps no rows of its own beyond the single reusable Record.
 */
public class ViewRetriever implements _SelectRetriever,_TableRetrieverOperation {
  /**
   * Inner retriever that every supported read and write is forwarded to.
   */
  private _SelectRetriever retriever;
  private String[] columnNames;
/**
 * Row filter for the view; null means the fetch methods return the inner retriever's results
 * unchanged.
 */
private _BVE condition;
private _Order order;
/**
 * Also stored as characteristics, so the column description callers see is the reader's view-level
 * one rather than the inner one.
 */
private ViewRecordReader recordReader;
private _ColumnCharacteristics characteristics;
/**
 * One Record reused for every row examined; getRows and the parameterised fetchRows overwrite its
 * object before each condition evaluation.
 */
private Record record;
private String aliasName;
private _RunTimeVariables runTimeVariables;
/**
 * Kept from the first constructor so that initialiseRetrievers(String, String[]) can build the
 * reader's mapping later.
 */
private String[] columnMapping;
  /**
   * Builds the view from column positions; a null index array selects every inner column. Unlike
   * the name-based constructor it sets up no mapping itself; the mapping is supplied later through
   * initialiseRetrievers with the stored columnMapping. Any exception is printed and rethrown as
   * InternalError.
   */
  public ViewRetriever(String viewName, int[] projectionColumnIndexes,_SelectRetriever retriever,_BVE cond,_Order order,_RunTimeVariables rtv,String[] columnMapping) throws DException {

    try {
      _ColumnCharacteristics cc = retriever.getColumnCharacteristics();
      columnNames = columnNamesFor(projectionColumnIndexes,cc);

      condition = cond;
      this.retriever = retriever;
      runTimeVariables = rtv;
      recordReader = new ViewRecordReader(retriever.getRecordReader(),cc);
      characteristics = recordReader;
      this.columnMapping=columnMapping;
      // With no order given, the view reports the inner retriever's order.
      this.order = order==null?retriever.getOrder():order;
    }
    catch (Exception ex) {
              ex.printStackTrace();
      throw new InternalError(ex.getMessage());
    }
    // Built after the try because it needs the reader; if the reader could not be made, the
    // InternalError has already left the constructor.
    record = new Record(recordReader);
  }

  /**
   * Builds the view from column names; null means every inner column name is taken as is.
   */
  public ViewRetriever(String viewName, String[] projectionColumnNames,
                       _SelectRetriever retr, _BVE cond,_Order order,_RunTimeVariables rtv) throws DException {

    try {
      _ColumnCharacteristics cc = retr.getColumnCharacteristics();
      columnNames = projectionColumnNames == null ? cc.getColumnNames () :
          projectionColumnNames;
      condition = cond;
      retriever = retr;
      runTimeVariables = rtv;
      recordReader = new ViewRecordReader(retriever.getRecordReader(), cc);
      // With no projection, each name maps onto itself; with a projection, the view names are
      // passed with the full inner name list so the reader can match them.
      recordReader.initialiseMapping(viewName, columnNames,
                                     projectionColumnNames == null ? columnNames : cc.getColumnNames());
      characteristics = recordReader;
      this.order = order == null? retriever.getOrder() : order;
    }
    catch (Exception ex) {
              ex.printStackTrace();
      throw new InternalError(ex.getMessage());
    }
    record = new Record(recordReader);
  }
   public _ColumnCharacteristics getColumnCharacteristics() throws DException {
    if (D.pushCheck("com.daldalix.database.sql.ViewRetriever.getColumnCharacteristics")) D.push(this, new Object[]{null, null});
    try {
      return characteristics;
    }
    finally {
      D.pop("com.daldalix.database.sql.ViewRetriever.getColumnCharacteristics");
    }
  }

  /**
   * Resolves positions to inner column names in the order given, e.g. indexes {2,0} yield the
   * names of inner columns 2 and 0, in that order.
   */
  private String[] columnNamesFor(int[] projectionColumnIndexes,
                                  _ColumnCharacteristics cc) throws DException {
    if (projectionColumnIndexes == null)
      return cc.getColumnNames();
    int length = projectionColumnIndexes.length;
    String []cn = new String[length];
    for (int i = 0; i < length; i++) {
      cn[i] = cc.getColumnName(projectionColumnIndexes[i]);
    }
    return cn;
  }

  /**
   * Key-based fetch; flag true reads forward, false backward, and count 0 means no limit.
   */
  public Object fetchRows(Object akey, UniqueParameterisedCondition endcond,
                          int count, boolean flag) throws DException {
		if(D.pushCheck("com.daldalix.database.sql.ViewRetriever.fetchRows"))D.push(this, new Object[]{"currentKey", akey, "blockKey",endcond,"count",D.o(count),"direction", D.o(flag)});
    try {
      if (condition == null)
        return retriever.fetchRows(akey, endcond, count, flag); else return
          getRows(new Navigator[] {retriever.getNavigator()}, akey, endcond,
                  count, flag);
    }
    finally {
      D.pop("com.daldalix.database.sql.ViewRetriever.fetchRows");
    }
  }

  /**
   * Only nav[0] is positioned here. With no key it starts at the top (forward) or bottom
   * (backward); with a key it moves there and then steps once in the fetch direction before
   * reading. Returns null when there is no row to start from.
   */
  private Object getRows(Navigator[] nav,Object akey,UniqueParameterisedCondition endcond,int count,boolean b) throws DException{
    if (D.pushCheck("com.daldalix.database.sql.ViewRetriever.getRows")) D.push(this, new Object[] {"navigators",nav,"currentKey",akey,"blockKey",endcond,"count",D.o(count),"direction",D.o(b)});
    try {

        boolean isNext = false;
        if (akey == null) {
          if (b) {
            isNext = nav[0].top(); ;
          }
          else {
            isNext = nav[0].bottom();
          }
        }
        else {
          nav[0].move(akey, b);
          if (b) {
            isNext = nav[0].next();
          }
          else {
            isNext = nav[0].previous();
          }
        }
        if (isNext) {
          java.util.ArrayList results = new java.util.ArrayList();
          int counter = 0, rowCount = 0;
          do {
            Object obj = nav[0].getObject();
            // A row whose record condition compares equal to endcond ends the fetch, and that row
            // is not included.
            if (endcond != null&&
                ( (Comparable) recordReader.getRecordCondition(obj)) .compareTo(endcond)==0) {
              return getFetchResults(results.toArray());
            }
            // The condition reads the row through the shared Record, so the record must be set
            // before evaluate.
            record.setObject(obj);
            runTimeVariables.setRecord(record);
            // A result of 0 counts as a match; only matching rows count toward the limit, e.g.
            // count 3 returns as soon as the third matching row is added.
            if (condition.evaluate(runTimeVariables) == 0) {
              results.add(obj);
              rowCount++;
              if (count != 0 && count == rowCount) {
                return getFetchResults(results.toArray());
              }
            }
          }
          while (b?MoveToKey.next(nav):MoveToKey.previous(nav));
          return getFetchResults(results.toArray());
        }
        else {
          return null;
        }

    }
    finally {
      D.pop("com.daldalix.database.sql.ViewRetriever.getRows");
    }
  }
  /**
   * An empty result gives null, so callers cannot tell "no starting row" from "no matching rows".
   * Otherwise the block carries the keys of its first and last rows, e.g. rows [r1,r2,r3] give the
   * keys of r1 and r3, computed by the inner retriever.
   */
  private FetchResults getFetchResults(Object[] result)throws DException{
  if (D.pushCheck("com.daldalix.database.sql.ViewRetriever.getAppropriateFetchObject")) D.push(this, new Object[] {"result",result});
    try {

      if (result.length == 0) return null;
      FetchResults fr = new FetchResults(getKey(result[0]),
                                         getKey(result[result.length - 1]),
                                         result);
      return fr;

    }
    finally {
      D.pop("com.daldalix.database.sql.ViewRetriever.getAppropriateFetchObject");
		}
  }


  /**
   * Same as the key-based fetch, but the extra object is passed on to the inner fetch or
   * navigator.
   */
  public Object fetchRows(Object akey, UniqueParameterisedCondition endcond,
                          int count, boolean flag,Object h) throws DException {
	  if(D.pushCheck("com.daldalix.database.sql.ViewRetriever.fetchRows"))D.push(this, new Object[]{"currentKey", akey, "blockKey",endcond,"count",D.o(count),"direction", D.o(flag),"object",h});
    try {
      if (condition == null)
      return retriever.fetchRows(akey, endcond, count, flag,h); else return
          getRows(new Navigator[] {retriever.getNavigator(h)}, akey, endcond,
                  count, flag);
    }
    finally {
      D.pop("com.daldalix.database.sql.ViewRetriever.fetchRows");
    }
  }

  /**
   * Not supported for views; always throws DSE16.
   */
  public Object fetchRows(UniqueParameterisedCondition CUPC,
                          UniqueParameterisedCondition EUPC,
                          int count, boolean flag, Object h) throws DException
  {
    if (D.pushCheck("com.daldalix.database.sql.ViewRetriever.fetchRows"))D.push(this,
       new Object[]{"currentKey", CUPC, "blockKey", EUPC, "count", D.o(count),"direction", D.o(flag), "object", h});
    try{
      throw new DException("DSE16", new Object[]{"fetchRows"});
    }
    finally{
      D.pop("com.daldalix.database.sql.ViewRetriever.fetchRows");
    }
  }

  /**
   * Scans the inner iterator from first (flag true) or last (flag false), ignoring the view's own
   * condition. Rows are skipped until CUPC evaluates to 0; that row itself is not collected. Later
   * rows are collected until EUPC matches or count rows are held, e.g. count 2 over rows a, b, c
   * after the start returns [a,b] when c is reached.
   */
  public Object fetchRows(UniqueParameterisedCondition CUPC,
                          UniqueParameterisedCondition EUPC,
                          int count, boolean flag) throws DException
  {
    if (D.pushCheck("com.daldalix.database.sql.ViewRetriever.fetchRows"))D.push(this,
                   new Object[]{"currentKey", CUPC, "blockKey", EUPC,
                   "count", D.o(count),
                   "direction", D.o(flag)});
    try{
      TableIterator ti = getIterator();
      java.util.ArrayList results = new java.util.ArrayList();
      int rowCount = 0;
      // set once the start condition has been met; rows are collected from then on
      boolean flagForCheckValOnNull = false;
      boolean isNext= false;
      if(flag)isNext = ti.first();
      else isNext = ti.last();
      if (isNext)
      {
        do
        {
          Object obj = ti.getObject();
          record.setObject(obj);
          // The run-time variables come from whichever condition is being tested; if EUPC is null
          // after the start, rtv1 stays null but is never evaluated.
          _RunTimeVariables rtv1=null;
          if(flagForCheckValOnNull==false){
            rtv1 = CUPC.getRunTimeVariables();
            rtv1.setRecord(record);
          }
          else if(EUPC!=null){
            rtv1 = EUPC.getRunTimeVariables();
            rtv1.setRecord(record);
          }
          if(flagForCheckValOnNull==false) {
            if(CUPC.getBVE().evaluate(rtv1) == 0)
              flagForCheckValOnNull = true;
          }
          else
          {
            if(EUPC !=null && EUPC.getBVE().evaluate(rtv1) == 0)
            {
              return getFetchResults(results.toArray());
            }
            // Tested before the add, so at most count rows are collected; a count of 0 means no limit.
            if (count != 0 && count == rowCount)
            {
              return getFetchResults(results.toArray());
            }
            results.add(obj);
            rowCount++;
          }
        }
        while(flag?ti.next():ti.previous());
        return getFetchResults(results.toArray());
      }
      else return null;

    }
    finally{
      D.pop("com.daldalix.database.sql.ViewRetriever.fetchRows");
    }


  }
  /**
   * The (Object) cast selects the key-based overload; a bare null would be ambiguous with the
   * parameterised-condition overloads. Returns null rather than an empty array when nothing is
   * found.
   */
  public Object[] fetchAllRows(boolean flag) throws DException {
    if (D.pushCheck("com.daldalix.database.sql.ViewRetriever.fetchAllRows")) D.push(this, new Object[] {"direction",D.o(flag)});
    try {
      Object obj = fetchRows((Object) null,null,0,flag);
      return obj == null?null:((FetchResults) obj).getResult();

    }
    finally {
      D.pop("com.daldalix.database.sql.ViewRetriever.fetchAllRows");
    }

  }

  /**
   * The count comes from the inner retriever and is not reduced by the view's condition.
   */
  public int getRowCount() throws DException {
    if (D.pushCheck("com.daldalix.database.sql.ViewRetriever.getRowCount")) D.push(this,
		new Object[]{null, null});
    try {
      return retriever.getRowCount();
    }
    finally {
      D.pop("com.daldalix.database.sql.ViewRetriever.getRowCount");
    }
  }

  public _RecordReader getRecordReader() throws DException {
    if (D.pushCheck("com.daldalix.database.sql.ViewRetriever.getRecordReader")) D.push(this,
                    new Object[] {null, null});
    try {
     return recordReader;
    }
    finally {
      D.pop("com.daldalix.database.sql.ViewRetriever.getRecordReader");
    }
  }

    public void display(Object obj) throws DException {
      throw new DException("Illegal Call ",null);
    }
    /**
     * Fetches at most one row from the start; with a condition set, a source holding only
     * non-matching rows also counts as blank.
     */
    public boolean isBlank() throws DException {
      if (this.fetchFromFirst(null,1) == null)
      return true;
      else return false;
    }
  /**
   * Returns the inner iterator, so rows seen through it are neither filtered nor projected.
   */
  public TableIterator getIterator() throws DException {
    if (D.pushCheck("com.daldalix.database.sql.ViewRetriever.getIterator")) D.push(this,
                    new Object[] {null, null});
    try {
      return retriever.getIterator();
    }
    finally {
      D.pop("com.daldalix.database.sql.ViewRetriever.getIterator");
    }
  }

  public String getExecutionPlan() throws DException {
    if (D.pushCheck("com.daldalix.database.sql.ViewRetriever.getExecutionPlan")) D.push(this,
                    new Object[] {null, null});
    try {
      throw new DException("DSE16",new Object[]{"getExecutionPlan"});

    }
    finally {
      D.pop("com.daldalix.database.sql.ViewRetriever.getExecutionPlan");
    }

  }
  public _Order getOrder() throws DException {
    if (D.pushCheck("com.daldalix.database.sql.ViewRetriever.getOrder")) D.push(this,
                    new Object[] {null, null});
    try {
      return order;
    }
    finally {
      D.pop("com.daldalix.database.sql.ViewRetriever.getOrder");
    }
  }

  /**
   * Forward fetch from the first row; with a condition, it goes through getRows with a null key so
   * the navigator starts at the top.
   */
  public Object fetchFromFirst(UniqueParameterisedCondition endcond,int count)throws DException {
    if (D.pushCheck("com.daldalix.database.sql.ViewRetriever.fetchFromFirst")) D.push(this,
                    new Object[] {"endKey",endcond,"count",D.o(count)});
    try {
      if (condition == null)
      return retriever.fetchFromFirst(endcond, count); else return
          getRows(new Navigator[] {retriever.getNavigator()}, null, endcond,
                  count, true);
    }
    finally {
      D.pop("com.daldalix.database.sql.ViewRetriever.fetchFromFirst");
    }
  }
  /**
   * Same as fetchFromFirst, with the extra object passed to the inner retriever or navigator.
   */
  public Object fetchFromFirst(UniqueParameterisedCondition endcond,int count,Object h)throws DException {
    if (D.pushCheck("com.daldalix.database.sql.ViewRetriever.fetchFromFirst")) D.push(this,
                    new Object[] {"endKey",endcond,"count",D.o(count),"object",h});
    try {
      if (condition == null)
      return retriever.fetchFromFirst(endcond, count,h); else return
          getRows(new Navigator[] {retriever.getNavigator(h)}, null, endcond,
                  count, true);
    }
    finally {
      D.pop("com.daldalix.database.sql.ViewRetriever.fetchFromFirst");
    }
  }

  /**
   * Backward fetch from the last row; with a condition, getRows starts at the bottom and reads
   * with previous.
   */
  public Object fetchFromLast(UniqueParameterisedCondition endcond,int count)throws DException {
  if (D.pushCheck("com.daldalix.database.sql.ViewRetriever.fetchFromLast")) D.push(this,
                    new Object[] {"endKey",endcond,"count",D.o(count)});
    try {

      if (condition == null)return retriever.fetchFromLast(endcond, count);
      else return
          getRows(new Navigator[] {retriever.getNavigator()}, null, endcond,
                  count, false);
    }
    finally {
      D.pop("com.daldalix.database.sql.ViewRetriever.fetchFromLast");
    }

  }
  /**
   * Same as fetchFromLast, with the extra object passed to the inner retriever or navigator.
   */
  public Object fetchFromLast(UniqueParameterisedCondition endcond,int count,Object h)throws DException {
  if (D.pushCheck("com.daldalix.database.sql.ViewRetriever.fetchFromLast")) D.push(this,
                    new Object[] {"endKey",endcond,"count",D.o(count),"object",h});
    try {
      if (condition == null)return retriever.fetchFromLast(endcond, count,h);
      else return
          getRows(new Navigator[] {retriever.getNavigator(h)}, null, endcond,
                  count, false);
    }
    finally {
      D.pop("com.daldalix.database.sql.ViewRetriever.fetchFromLast");
    }

  }
 /**
  * Unsupported for views; always throws DSE16.
  */
 public int getSmallest() throws DException {
 	if (D.pushCheck("com.daldalix.database.sql.ViewRetriever.getSmallest")) D.push(this,
                    new Object[] {null, null});
 	try {
        throw new DException("DSE16",new Object[]{"getSmallest"});

    }

   finally {
      D.pop("com.daldalix.database.sql.ViewRetriever.getSmallest");
    }

 }
    /**
     * Unsupported for views; always throws DSE16.
     */
    public void arrange() throws DException {
	  if (D.pushCheck("com.daldalix.database.sql.ViewRetriever.arrange")) D.push(this,
                    new Object[] {null, null});
	  try {
        throw new DException("DSE16",new Object[]{"arrange"});

   }

   finally {
	D.pop("com.daldalix.database.sql.ViewRetriever.arrange");
    }
}
   /**
    * Unsupported; always throws DSE16, and its trace entries use the arrange name.
    */
   public void rearrange(int[] array) throws DException {
	  if (D.pushCheck("com.daldalix.database.sql.ViewRetriever.arrange")) D.push(this,
                    new Object[] {"array",D.o(array)});
	  try {
        throw new DException("DSE16",new Object[]{"rearrange"});

    }

   finally {
	D.pop("com.daldalix.database.sql.ViewRetriever.arrange");
    }
}
/**
 * Unsupported for views; always throws DSE16.
 */
public boolean canRearranged(int[] array, boolean needAllField	)throws DException {
			if (D.pushCheck("com.daldalix.database.sql.ViewRetriever.canRearranged")) D.push(this,
                    new Object[] {"array",D.o(array),"flag",D.o(needAllField)});
       try {
           		throw new DException("DSE16",new Object[]{"canRearranged"});

    }
    	finally {
      D.pop("com.daldalix.database.sql.ViewRetriever.canRearranged");
     }
   }

/**
 * Unsupported for views; always throws DSE16.
 */
public boolean isBelongTo(int number	)throws DException {
	if (D.pushCheck("com.daldalix.database.sql.ViewRetriever.isBelongTo")) D.push(this,
                    new Object[] {"number",D.o(number)});
        try {
           throw new DException("DSE16",new Object[]{"isBelongTo"});

    }
    finally {
      D.pop("com.daldalix.database.sql.ViewRetriever.isBelongTo");
     }

}
	/**
	 * This overload is unsupported and always throws DSE16; only the alias/name overload below
	 * does any work.
	 */
	public void initialiseRetrievers (_SingleTableRetrievalSystem selectRequirements,HashMap viewMap,_RunTimeVariables rtv) throws DException{
		if(D.pushCheck("com.daldalix.database.sql.ViewRetriever.initialiseRetrievers"))D.push(this,new Object[]{"selectRequirements",selectRequirements,"hashMap",viewMap,"runTimeVariables",rtv});
			try{
				throw new DException("DSE16",new Object[]{"initialiseRetrievers"});

			}
			finally{
				D.pop("com.daldalix.database.sql.ViewRetriever.initialiseRetrievers");
			}

	}
	/**
	 * Sets the reader's mapping from the given alias and names together with the columnMapping
	 * saved by the first constructor; for the name-based constructor that field is null.
	 */
	public void initialiseRetrievers(String aliasName, String[] colNames) throws DException {

		recordReader.initialiseMapping(aliasName, colNames,columnMapping);
	}
	/**
	 * The navigator wraps this view, so it navigates through the view's own fetch methods, unlike
	 * the inner navigator that getRows uses.
	 */
	public Navigator getNavigator() throws DException {
		if(D.pushCheck("com.daldalix.database.sql.ViewRetriever.getNavigator"))D.push(this,new Object[]{null, null});
        try{return new SelectNavigator(this);
        	}
    finally{
      D.pop("com.daldalix.database.sql.ViewRetriever.getNavigator");
  	}
	}

	public Navigator getNavigator(Object obj) throws DException {
		if(D.pushCheck("com.daldalix.database.sql.ViewRetriever.getNavigator"))D.push(this,new Object[]{"object",obj});
        try{return new SelectNavigator(this,obj );
        	}
    finally{
      D.pop("com.daldalix.database.sql.ViewRetriever.getNavigator");
  	}
	}

	/**
	 * Key lookups are forwarded with the caller's condition and run-time variables, not the view's
	 * condition.
	 */
	public Object getFirstKey(_BVE bool,_RunTimeVariables newRuntimeVar) throws DException {
		if(D.pushCheck("com.daldalix.database.sql.ViewRetriever.getFirstKey"))D.push(this,new Object[]{"condition",bool,"rtv",newRuntimeVar});
	    try  {
    	
    	return retriever.getFirstKey(bool,newRuntimeVar);
    	
    }

    finally {
      D.pop("com.daldalix.database.sql.ViewRetriever.getFirstKey");
    }

	}

	public Object getLastKey(_BVE bool,_RunTimeVariables newRuntimeVar) throws DException {
		if(D.pushCheck("com.daldalix.database.sql.ViewRetriever.getLastKey"))D.push(this,new Object[]{"condition",bool,"rtv",newRuntimeVar});
	    try  {
    	return retriever.getLastKey(bool,newRuntimeVar);
    	
    	}

    finally {
      D.pop("com.daldalix.database.sql.ViewRetriever.getLastKey");
   		 }

	}
	public Object getObjectAtKey(Object obj) throws DException {
		if(D.pushCheck("com.daldalix.database.sql.ViewRetriever.getObjectAtKey"))D.push(this,new Object[]{"key",obj});
		 try  {
    	
    	return retriever.getObjectAtKey(obj);
    	}
    finally {
      D.pop("com.daldalix.database.sql.ViewRetriever.getObjectAtKey");
    
   }

	}
	
	public Object getNextKey(Object obj,_BVE bool,_RunTimeVariables newRuntimeVar) throws DException {
		if(D.pushCheck("com.daldalix.database.sql.ViewRetriever.getNextKey"))D.push(this,new Object[]{"key",obj,"condition",bool,"rtv",newRuntimeVar});
	    try  {
    	return retriever.getNextKey(obj,bool,newRuntimeVar);
    	}
    finally {
      D.pop("com.daldalix.database.sql.ViewRetriever.getNextKey");
    }
    	

	}
	public Object getPreviousKey(Object obj,_BVE bool,_RunTimeVariables newRuntimeVar) throws DException {
		if(D.pushCheck("com.daldalix.database.sql.ViewRetriever.getPreviousKey"))D.push(this,new Object[]{"key",obj,"condition",bool,"rtv",newRuntimeVar});
	    try  {
    	return retriever.getPreviousKey(obj,bool,newRuntimeVar);
    	
    	}

    finally {
      D.pop("com.daldalix.database.sql.ViewRetriever.getPreviousKey");
    	}

	}
	public String [] getPrimaryKeys(_SingleTableRetrievalSystem selectRequirements) throws DException {
		if(D.pushCheck("com.daldalix.database.sql.ViewRetriever.getPrimaryKeys"))D.push(this,new Object[]{"selectRequirements",selectRequirements});
	    try  {
    	String res[] = retriever.getPrimaryKeys(selectRequirements);
    	return res;
    	
    	}

    finally {
      D.pop("com.daldalix.database.sql.ViewRetriever.getPrimaryKeys");
    }

	}
	/**
	 * Returns the inner retriever's column names, not the projected names held in columnNames.
	 */
	public String [] getColumnNames() throws DException {
		if(D.pushCheck("com.daldalix.database.sql.ViewRetriever.getColumnNames"))D.push(this,new Object[]{null, null});
		 try  {
    	String ss[]= retriever.getColumnNames();
    	return ss;
    	
    	
    	}

    finally {
      D.pop("com.daldalix.database.sql.ViewRetriever.getColumnNames");
    	}

	}

  /**
   * Keys are the inner retriever's, which getFetchResults uses to mark the bounds of a block.
   */
  public SelectKey getKey(Object row)throws DException{
     	if(D.pushCheck("com.daldalix.database.sql.ViewRetriever.getKey"))D.push(this,new Object[]{"row",row});
		 try  {
    	return retriever.getKey(row);
    	
    	}

    finally {
      D.pop("com.daldalix.database.sql.ViewRetriever.getKey");
    	}

  }

	public int isOrderAvailable(String[] columnOrder,ArrayList orderList,Object lock ) throws DException {
		throw new DException("DSE401",null);

	}
	public void setOrder(String[] order) throws DException {
		throw new DException("DSE16",new Object[]{"setOrder"});
	}
	public Object getKey(String primarykey,Object[] record) throws DException {
		throw new DException("DSE16",new Object[]{"getKey"});
	}
	public boolean isBelongTo(String primarykey,Object object) throws DException{
		throw new DException("DSE16",new Object[]{"isBelongTo"});
	}

	/**
	 * Casts the inner retriever to _TableRetrieverOperation, so this fails if the inner retriever
	 * does not implement it; the values array is passed through in its original order.
	 */
	public Object insert(int[] setPositionsArray,Object[] values) throws DException {
          return ((
              _TableRetrieverOperation) retriever).insert(toInnerIndexes(
          setPositionsArray), values);
	}
        /**
         * Same position translation, but calls insert on the inner retriever without a cast.
         */
        public Object insert(int[] setPositionsArray, Object[] values,HashMap viewMap) throws DException {
            return retriever.insert(toInnerIndexes(setPositionsArray),values,viewMap);
        }
	/**
	 * Only the column positions are translated; the primary key and lock are passed through
	 * unchanged.
	 */
	public Object update(PrimaryKey primaryKey,int[] setPositionsArray,Object [] r,Object lock) throws DException {
		return ((_TableRetrieverOperation) retriever).update(primaryKey,toInnerIndexes(setPositionsArray),r,lock);
	}
        // maps view column positions to the positions of the underlying retriever
        private int[] toInnerIndexes(int[] setPositionsArray) throws DException{
          // Each view position indexes the reader's columnMappings; e.g. view positions {0,2} with
          // mappings 0→3 and 2→1 give {3,1}. A position outside the mapping array throws.
          int len = setPositionsArray.length;
          int []indArray = new int[len];
          for(int i = 0;i<len;i++){
            indArray[i] = recordReader.columnMappings[setPositionsArray[i]].innerIndex;
          }
          return indArray;
        }
        public void fakeUpdate(PrimaryKey primaryKey,IndexValuePair[] indexValueArray,Object viewLock,HashMap vMap) throws DException {
          // nothing to do for a view
        }

	/**
	 * Deletes by primary key alone, so no column translation is needed.
	 */
	public Object delete(PrimaryKey primaryKey) throws DException {
		return ((_TableRetrieverOperation) retriever).delete(primaryKey);
	}
  /**
   * The following methods forward directly to the inner retriever with no view-level change.
   */
  public Object getHierarchicalNull() throws DException{
    return retriever.getHierarchicalNull();
  }
  public void eventOccured(Event ev[],String tableName)throws DException{
    retriever.eventOccured(ev,tableName);
  }
  public void setAliasName(String name) throws DException{
    recordReader.setAliasName(name);
  }
  public void setFlagForAnyNonRestriction()
  {
    retriever.setFlagForAnyNonRestriction();
  }
  public _Order getDefaultOrder()throws DException
  {
   return retriever .getDefaultOrder();
  }
  public void setFunctionalColumns(String []s) throws DException
  {
      retriever.setFunctionalColumns(s);
  }
  /**
   * Reports whether the inner retriever is updatable.
   */
  public boolean isUpdatable()
  {
    return  retriever .isUpdatable();

  }
  public boolean isGroupOnTable(String tableName)
  {
    return retriever .isGroupOnTable(tableName);
  }
  /**
   * Unsupported; throws DSE401, as do the two methods after it.
   */
  public Object[] getValueForOther(int []colNumber) throws  DException
      {
          throw new DException("DSE401",null);
      }
      public Comparator getPrimaryKeyComparator() throws DException{
    throw new DException("DSE401",null);
  }
  public Object fetchRow(UniqueParameterisedCondition uPC) throws DException
  {
    throw new DException("DSE401",null);
  }
  /**
   * Map-based update: positions are translated to inner ones, and the record and map are passed
   * through as given.
   */
  public  Object update(PrimaryKey primaryKey, int[] setPositionsArray,
			Object[] r, Object rec ,HashMap map) throws DException
  {
    return retriever.update(primaryKey,toInnerIndexes(setPositionsArray), r, rec ,map);
  }

}
