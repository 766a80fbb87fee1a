package com.daldalix.database.datasystem;

import com.daldalix.database.datadictionarysystem.RecordReader;
import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general.FetchResults;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.RecordSet;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.listenersystem.ListenerInterface;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sql.Navigator;
import com.daldalix.database.sql.SelectNavigator;
import com.daldalix.database.sqlinitiator.ParameterisedCondition;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._UBVE;
import com.daldalix.database.utility.P;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeSet;

public class TableMerge implements _TableRetriever, ListenerInterface {

  protected _TableRetriever[] retrievers;
  protected _RecordReader recordReader;
  protected _ColumnCharacteristics columnCharacteristics;
  protected Comparator comparator;

  public TableMerge(_TableRetriever[] retrievers, Comparator comparator,
                    RecordReader recordReader) throws DException {
    this.retrievers = retrievers;
    columnCharacteristics = this.retrievers[0].getColumnCharacteristics();
    this.recordReader = recordReader;
    this.comparator = comparator;
  }

  public TableMerge(_TableRetriever[] retrievers, _RecordReader recordReader) throws DException {
    this.retrievers = retrievers;
    columnCharacteristics = this.retrievers[0].getColumnCharacteristics();
    this.recordReader = recordReader;
  }

  public _RecordReader getRecordReader() throws DException {
    return recordReader;
  }

  public int getRowCount() throws DException {
    int count = 0;
    Navigator navigator = getNavigator();
    if (navigator.top()) {
      do{
        count++;
      } while (navigator.next());
    }
    return count;
  }

  public _Order getOrder() throws DException {
    return null;
  }

  public Object getObjectAtKey(Object key) throws DException {
    return retrievers[ ( (MergeKey) key).index].getObjectAtKey( ( (MergeKey)
        key).key);
   }

  public Object getFirstKey(_BVE ubve, _RunTimeVariables runTimeVariables) throws DException {
    int i = 0;
    Object key = retrievers[i].getFirstKey(ubve, runTimeVariables);
    while (true) {
      if (key == null) {
        i++;
        if (i < retrievers.length) {
          key = retrievers[i].getFirstKey(ubve, runTimeVariables);
        }
        else
          return null;
      }
      else {
        Navigator navigator = retrievers[i].getNavigator();
        if (navigator.move(key, true)) {
          return new MergeKey(navigator, i, key);
        }
      }
    }
  }

  public Object getLastKey(_BVE booleanValueExpression2, _RunTimeVariables runTimeVariable) throws DException {
    int i = retrievers.length - 1;
    Object key = retrievers[i].getLastKey(booleanValueExpression2, runTimeVariable);
    while (true) {
      if (key == null) {
        i--;
        if (i >= 0) {
          key = retrievers[i].getLastKey(booleanValueExpression2, runTimeVariable);
        }
        else
          return null;
      }
      else {
        Navigator navigator = retrievers[i].getNavigator();
        if (navigator.move(key, false)) {
          if (isFirstOccurrence(navigator, i, key))
            return new MergeKey(navigator, i, key);
        }
        key = retrievers[i].getPreviousKey(key, booleanValueExpression2, runTimeVariable);
      }
    }
  }

  public Object getNextKey(Object keySpecifier, _BVE booleanValueExpression2, _RunTimeVariables runTimeVariable) throws DException {

    int i = ( (MergeKey) keySpecifier).index;
    Object key = retrievers[i].getNextKey( ( (MergeKey) keySpecifier).key,
                                          booleanValueExpression2,
                                          runTimeVariable);

    while (true) {
      if (key == null) {
        i++;
        if (i < retrievers.length) {
          key = retrievers[i].getFirstKey(booleanValueExpression2, runTimeVariable);
        }
        else
          return null;
      }
      else {
        Navigator navigator = retrievers[i].getNavigator();
        if (navigator.move(key, true)) {
          if (isFirstOccurrence(navigator, i, key))
            return new MergeKey(navigator, i, key);
        }
        key = retrievers[i].getNextKey(key, booleanValueExpression2, runTimeVariable);
      }
    }
  }

  public Object getPreviousKey(Object keySpecifier, _BVE booleanValueExpression2, _RunTimeVariables runTimeVariable) throws DException {
    int i = ( (MergeKey) keySpecifier).index;
    Object key = retrievers[i].getPreviousKey( ( (MergeKey) keySpecifier).key,
                                              booleanValueExpression2,
                                              runTimeVariable);

    while (true) {
      if (key == null) {
        i--;
        if (i >= 0) {
          key = retrievers[i].getLastKey(booleanValueExpression2,runTimeVariable);
        }
        else
          return null;
      }
      else {
        Navigator navigator = retrievers[i].getNavigator();
        if (navigator.move(key, false)) {
          if (isFirstOccurrence(navigator, i, key))
            return new MergeKey(navigator, i, key);
        }
        key = retrievers[i].getPreviousKey(key, booleanValueExpression2, runTimeVariable);
      }
    }
  }

  public TableIterator getIterator() throws DException {
    RecordSet recordSet = new RecordSet();
    recordSet.setRetriever(this);
    return (new TableIterator(recordSet));
  }

  private Object seekForward(Navigator navigator, int index) throws DException {
    boolean top = navigator.next();
    while (true) {
      if (!top) {
        index++;
        if (index < retrievers.length) {
          navigator = retrievers[index].getNavigator();
          top = navigator.top();

        }
        else
          return null;
      }
      else {
        Object key = navigator.getKey();
        if (isFirstOccurrence(navigator, index, key)) {
          return new MergeKey(navigator, index, key);
        }
        top = navigator.next();
      }
    }
  }

  private Object seekBackward(Navigator navigator, int index) throws DException {
    boolean bottom = navigator.previous();
    while (true) {
      if (!bottom) {
        index--;
        if (index >= 0) {
          navigator = retrievers[index].getNavigator();
          bottom = navigator.bottom();
        }
        else
          return null;
      }
      else {
        Object key = navigator.getKey();
        if (isFirstOccurrence(navigator, index, key)) {
          return new MergeKey(navigator, index, key);
        }
        bottom = navigator.previous();
      }
    }
  }

  public Object[] fetchAllRows(boolean top) throws DException {
    Navigator navigator = getNavigator();
    ArrayList list = new ArrayList();
    boolean ok = navigator.top();
    while (true) {
      if (!ok)
        break;
      list.add(navigator.getObject());
      ok = navigator.next();
    }
    if (!top) {
      Collections.reverse(list);
    }
    return (list.size() == 0) ? null : list.toArray();
  }

  public static class MergeKey
      implements Comparable {
    int index;
    public Object key;
    WeakReference navigatorRef;

    public MergeKey(Navigator navigator, int index, Object key) {
      this.index = index;
      this.key = key;
      navigatorRef = new WeakReference(navigator);
    }

    public Navigator getNavigator2() throws DException {
      return (Navigator) navigatorRef.get();
    }

    public int compareTo(Object obj) {
      return ( (Comparable) key).compareTo( ( (MergeKey) obj).key);
    }

    public String toString() {
      return (new StringBuffer().append(index).append(" ---  ").append(key).toString());
    }

    public boolean equals(Object obj) {
      return compareTo(obj) == 0;
    }
  }

  public Object fetchRows(UniqueParameterisedCondition startCondition,
                          UniqueParameterisedCondition endCondition,
                          int limit, boolean forward) throws DException {
    _UBVE ubve = (startCondition == null) ? null : startCondition.getUBVE();
    _RunTimeVariables rts = (startCondition == null) ? null :
        startCondition.getRunTimeVariables();

    MergeKey startKey = (MergeKey) (forward ? getFirstKey(ubve, rts) :
        getLastKey(ubve, rts));
    return (startKey == null ? null : fetchRows(startKey, endCondition, limit, forward));
  }

  public Object fetchFromFirst(UniqueParameterisedCondition startCondition,
                               int limit) throws DException {
    _BVE ubve = (startCondition == null) ? null :
        startCondition.getUBVE();
    _RunTimeVariables rts = (startCondition == null) ? null :
        startCondition.getRunTimeVariables();

    int i = 0;
    Navigator navigator = retrievers[i].getNavigator();
    boolean ok = navigator.top();
    TreeSet treeSet = !ok ? null : new TreeSet(comparator);

    ArrayList records = new ArrayList(limit);
    ArrayList keys = new ArrayList(limit);
    Record record = new Record(recordReader);
    if (rts != null)
      rts.setRecord(record);

    while (true) {
      if (!ok) {
        i++;
        if (i < retrievers.length) {
          navigator = retrievers[i].getNavigator();
          ok = navigator.top();
          if (treeSet == null &&
              (i != retrievers.length - 1) && ok)
            treeSet = new TreeSet(comparator);
        }
        else {
          break;
        }
      }
      else {
        Object obj = navigator.getObject();
        record.setObject(obj);
        if (ubve == null || ubve.evaluate(rts) != 0) {

          boolean add = (treeSet == null) ? true :
              treeSet.add(recordReader.getRecordCondition(obj));
          if (add) {
            records.add(obj);
            keys.add(new MergeKey(navigator, i, navigator.getKey()));
            if (--limit == 0) {
              break;
            }
          }
          ok = navigator.next();
        }
        else
          break;
      }
    }
    return (records.size() == 0) ? null : new FetchResults(keys.toArray(),
        records.
        toArray());
  }

  public _ColumnCharacteristics getColumnCharacteristics() throws
      RetrievalException {
    return columnCharacteristics;
  }

  public Object fetchRows(Object startKey, UniqueParameterisedCondition
                          endCondition, int limit, boolean forward) throws
      DException {
    _BVE ubve = (endCondition == null) ? null : endCondition.
        getBVE();
    _RunTimeVariables rts = (endCondition == null) ? null :
        endCondition.getRunTimeVariables();

    Navigator navigator = ( (MergeKey) startKey).getNavigator2();
    if (navigator == null) {
      navigator = retrievers[ ( (MergeKey) startKey).index].getNavigator();
      if (!navigator.move( ( (MergeKey) startKey).key, forward)) {
        return null;
      }
    }
    else
      navigator.move( ( (MergeKey) startKey).key, forward);

    startKey = (forward ? seekForward(navigator, ( (MergeKey) startKey).index) :
                seekBackward(navigator, ( (MergeKey) startKey).index));
    if (startKey == null)
      return null;
    int i = ( (MergeKey) startKey).index;
    navigator = ( (MergeKey) startKey).getNavigator2();
    if (navigator == null) {
      navigator = retrievers[ ( (MergeKey) startKey).index].getNavigator();
      if (!navigator.move( ( (MergeKey) startKey).key, forward)) {
        return null;
      }
    }

    boolean ok = true;
    TreeSet treeSet = new TreeSet(comparator);

    ArrayList records = new ArrayList(limit);
    ArrayList keys = new ArrayList(limit);
    Record record = new Record(recordReader);
    if (rts != null)
      rts.setRecord(record);

    while (true) {
      if (!ok) {
        if (forward ? ( ++i < retrievers.length) : ( --i >= 0)) {
          navigator = retrievers[i].getNavigator();
          ok = forward ? navigator.top() : navigator.bottom();
        }
        else {
          break;
        }
      }
      else {
        Object key = navigator.getKey();
        if (i > 0) {
          // result is not used; duplicates are filtered through treeSet below
          isFirstOccurrence(navigator, i, key);
        }
        Object obj = navigator.getObject();
        record.setObject(obj);
        if (ubve == null || ubve.evaluate(rts) != 0) {

          boolean add = treeSet.add(recordReader.getRecordCondition(obj));

          if (add) {
            records.add(obj);
            keys.add(new MergeKey(navigator, i, key));
            if (--limit == 0) {
              break;
            }
          }
          ok = forward ? navigator.next() : navigator.previous();
        }
        else
          break;
      }
    }

    return (records.size() == 0) ? null : new FetchResults(keys.toArray(),
        records.
        toArray());
  }

  public Object fetchFromLast(UniqueParameterisedCondition endCondition,
                              int limit) throws DException {
    _BVE ubve = (endCondition == null) ? null : endCondition.
        getUBVE();
    _RunTimeVariables rts = (endCondition == null) ? null :
        endCondition.getRunTimeVariables();



    int i = retrievers.length - 1;
    Navigator navigator = retrievers[i].getNavigator();
    boolean ok = navigator.bottom();
    TreeSet treeSet = new TreeSet(comparator);

    ArrayList records = new ArrayList(limit);
    ArrayList keys = new ArrayList(limit);
    Record record = new Record(recordReader);
    if (rts != null)
      rts.setRecord(record);

    while (true) {
      if (ok) {
        Object key = navigator.getKey();
        if (isFirstOccurrence(navigator, i, key)) {
          Object obj = navigator.getObject();
          record.setObject(obj);
          if (ubve == null || ubve.evaluate(rts) != 0) {
            boolean add = treeSet.add(recordReader.getRecordCondition(obj));
            if (add) {
              records.add(obj);
              keys.add(new MergeKey(navigator, i, key));
              if (--limit == 0) {
                break;
              }
            }
          }
          else
            break;
        }
        ok = navigator.previous();
      }
      else {
        i--;
        if (i >= 0) {
          navigator = retrievers[i].getNavigator();
          ok = navigator.bottom();
        }
        else
          break;
      }
    }

    return (records.size() == 0) ? null : new FetchResults(keys.toArray(),
        records.
        toArray());
  }

  public String getExecutionPlan() throws DException {
    throw new DException("DSE565", new Object[] {"GETEXECUTIONPLAN()"});
  }

  public Object getKey(String key, Object[] user_Key_Value) throws DException {

    _BVE ubve = (_BVE) Parser.getParsedCondition(key);

    _RunTimeVariables rts = new RunTimeVariables();
    rts.setParameters(user_Key_Value);

    return getFirstKey(ubve, rts);
  }

  public Navigator getNavigator() throws DException {
    return new SelectNavigator(this);
  }

  // true when no retriever before the given index already holds the navigator's current record
  private boolean isFirstOccurrence(Navigator navigator, int index, Object key) throws
      DException {
    Record rec = new Record(recordReader);
    Object item = navigator.getObject();
    rec.setObject(item);
    ParameterisedCondition rcond = rec.getRecordCondition();

    int k = 0;
    while (k < index) {
      Object object = retrievers[k].getFirstKey(rcond.getBVE(), rcond.getRunTimeVariables());
      if (object != null) {
        return false;
      }
      k++;
    }
    return true;
  }

  public String toString() {
    return "TableMerge :  " + P.print(retrievers);
  }

  public void eventOccured(Event[] event) throws DException {}

}
