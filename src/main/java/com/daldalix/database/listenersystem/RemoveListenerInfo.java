package com.daldalix.database.listenersystem;

import com.daldalix.database.sqlinitiator._BVE;

/**
 * What a retriever registered with the listener manager, one entry per table, so that it can be
 * removed again.
 */
public class RemoveListenerInfo {

  public String[] tableNames;

  public Object[] sessionIds;

  public Object[][] parameters;

  public Object[] selectListeners;

  public _BVE[] conditions;
}
