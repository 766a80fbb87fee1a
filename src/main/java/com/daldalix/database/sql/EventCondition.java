package com.daldalix.database.sql;

import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

import java.io.Serializable;

/**
 * The condition of an aggregate event with its run time variables, and whether the aggregate is
 * kept up to date from new values only (flag).
 */
public class EventCondition implements Serializable {

  public _BVE condition;

  public _RunTimeVariables runTimeVariables;

  public boolean flag;

  public EventCondition(_BVE condition, _RunTimeVariables runTimeVariables, boolean flag) {
    this.condition = condition;
    this.runTimeVariables = runTimeVariables;
    this.flag = flag;
  }
}
