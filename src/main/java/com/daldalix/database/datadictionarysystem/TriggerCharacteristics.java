package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.descriptors.TriggerDescriptor;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sessionsystem._GlobalSession;

import java.util.ArrayList;

/**
 * The row triggers of one table, loaded from the system tables on first use and kept in six
 * lists by timing and event, in the order the Triggers table gives. An update trigger fires when
 * one of its columns (UPDATE OF), or any column when it names none, is among those updated.
 */
public class TriggerCharacteristics implements _TriggerCharacteristics {

  String tableName;
  _GlobalSession globalSession;
  boolean information;
  String[] columnNames;

  /**
   * Indexed by _Trigger.getTriggerType; null until loaded.
   */
  private ArrayList[] triggers;

  public TriggerCharacteristics(String tableName, _GlobalSession globalSession,
                                boolean information, String[] columnNames) throws DException {
    this.tableName = tableName;
    this.globalSession = globalSession;
    this.information = information;
    this.columnNames = columnNames;
  }

  public _Trigger[] getAfterInsertTriggers() throws DException {
    return getTriggers(3);
  }

  public _Trigger[] getAfterUpdateTriggers(int[] columns) throws DException {
    return getTriggers(4, columns);
  }

  public _Trigger[] getAfterDeleteTriggers() throws DException {
    return getTriggers(5);
  }

  public _Trigger[] getBeforeInsertTriggers() throws DException {
    return getTriggers(0);
  }

  public _Trigger[] getBeforeUpdateTriggers(int[] columns) throws DException {
    return getTriggers(1, columns);
  }

  public _Trigger[] getBeforeDeleteTriggers() throws DException {
    return getTriggers(2);
  }

  /**
   * A trigger created after the load joins its list; before the load there is nothing to do.
   */
  public synchronized void addTrigger(_Trigger trigger) throws DException {
    if (triggers != null) {
      triggers[trigger.getTriggerType()].add(trigger);
    }
  }

  public synchronized void removeTrigger(_Trigger trigger) throws DException {
    if (triggers != null) {
      triggers[trigger.getTriggerType()].remove(trigger);
    }
  }

  private synchronized _Trigger[] getTriggers(int type) throws DException {
    if (triggers == null) {
      load();
    }
    return triggers[type].isEmpty() ? null :
        (_Trigger[]) triggers[type].toArray(new _Trigger[0]);
  }

  /**
   * The update triggers of the type that fire when the columns, indexes into columnNames, change.
   */
  private _Trigger[] getTriggers(int type, int[] columns) throws DException {
    _Trigger[] all = getTriggers(type);
    ArrayList list = new ArrayList();
    for (int i = 0; all != null && i < all.length; i++) {
      String names = ( (TriggerDescriptor) all[i]).event_object_columns;
      for (int j = 0; j < columns.length && !list.contains(all[i]); j++) {
        if (names == null || ("," + names + ",").toLowerCase().indexOf(
            "," + columnNames[columns[j]].toLowerCase() + ",") != -1) {
          list.add(all[i]);
        }
      }
    }
    return list.isEmpty() ? null : (_Trigger[]) list.toArray(new _Trigger[0]);
  }

  private void load() throws DException {
    ArrayList[] lists = new ArrayList[6];
    for (int i = 0; i < lists.length; i++) {
      lists[i] = new ArrayList();
    }
    _TableRetriever retriever = globalSession.executeQuery(ParsedQueryGetter.getTriggersQuery(),
        ParsedQueryGetter.splitTableName(tableName));
    TableIterator iterator = retriever.getIterator();
    if (iterator.first()) {
      Record record = new Record(retriever.getRecordReader());
      do {
        record.setObject(iterator.getObject());
        TriggerDescriptor trigger = new TriggerDescriptor();
        trigger.loadDataFromRecord(record);
        if (trigger.action_orientation.equalsIgnoreCase("ROW")) {
          lists[trigger.getTriggerType()].add(trigger);
        }
      } while (iterator.next());
    }
    triggers = lists;
  }
}
