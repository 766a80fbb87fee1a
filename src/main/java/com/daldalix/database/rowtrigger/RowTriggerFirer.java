/*
 * Runs the row-level triggers of one table against a single row, with six entry points: before and
 * after each of insert, update and delete. Each entry point fetches its trigger list from the
 * table's trigger characteristics and binds the row version from the statement context into one
 * run-time variable set. It then filters each trigger by its search condition and runs that
 * trigger's statements in order. Each statement that runs gets a fresh child context switched to
 * the table owner's session, but only after the trigger execution context accepts the row state
 * and records the change. The child's events are then merged back into the calling context, and
 * DException failures surface as TriggerException.
 */
package com.daldalix.database.rowtrigger;

import Debugger.D;

import com.daldalix.database.datadictionarysystem._Trigger;
import com.daldalix.database.datadictionarysystem._TriggerCharacteristics;
import com.daldalix.database.general.RecordVersion;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem.ServerSession;
import com.daldalix.database.serversystem.ServerSystem;
import com.daldalix.database.serversystem.TriggerExecutionContext;
import com.daldalix.database.serversystem._StatementExecutionContext;
import com.daldalix.database.sessionsystem.UserSessionTable;
import com.daldalix.database.sessionsystem._UserSession;
import com.daldalix.database.sql.DebugPrinter;
import com.daldalix.database.sql.SQLexecutablestatement;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

/**
 * Keeps no state beyond the two fields, which only the constructor sets, so every firing method
 * works from the contexts passed in.
 */
public class RowTriggerFirer implements RowTriggerHandler {
   /**
    * Supplies the trigger arrays for each event; a null array from it means that event has no
    * triggers on this table.
    */
   private _TriggerCharacteristics triggerCharacteristics;
   /**
    * Used to look up the table's owner and as the key for the row-state checks and state changes.
    */
   private String tableName;
   public RowTriggerFirer(_TriggerCharacteristics triggerCharacteristics,String tableName) throws DException{
     this.triggerCharacteristics = triggerCharacteristics;
     this.tableName = tableName;
   }

   /**
    * A child of the statement's context in which a trigger's statement runs with the rights of
    * the owner of the table, and its queries read the tables as the statement has left them.
    */
   private _StatementExecutionContext getOwnerContext(_StatementExecutionContext statementExecutionContext) throws DException{
     _StatementExecutionContext child = statementExecutionContext.getChildStatementExecutionContext();
     // The owner is found from the caller's session by table name, so trigger statements run under
     // the owner's session instead of the session that issued the statement.
     _UserSession owner = UserSessionTable.getOwnerUserSession(statementExecutionContext.getUserSession(), tableName);
     child.setUserSession(owner);
     // A new server session is built for the owner over the same database and server system,
     // replacing the caller's server session in the child only.
     child.setServerSession(new ServerSession(statementExecutionContext.getServerSession().getDatabase(), owner, (ServerSystem) statementExecutionContext.getServerSystem()));
     return child;
   }


//=====================================================FIRing AFTER INSERT ROW LEVEL TRIGGERS===================================================
/**
 * This method fire After Insert Row Level Triggers that are Defined on the table.
 * A trigger whose search condition does not evaluate to 0 is skipped.
 * @param statementExecutionContext _StatementExecutionContext
 * @throws TriggerException
 */
public void fireAfterInsertRowLevelTriggers(_StatementExecutionContext statementExecutionContext) throws TriggerException{
  // The matching pop sits in the finally block, so it also runs on the early return and when a
  // wrapped exception leaves the method.
  if (D.pushCheck("com.daldalix.database.triggersystem.TriggerTable.FireAfterInsertRowLevelTriggers"))
    D.push(this,new Object[]{"statementExecutionContext",statementExecutionContext});
  try{
   _Trigger[] triggers = triggerCharacteristics.getAfterInsertTriggers();
   // With no after-insert triggers the method returns before any row-state check or state change
   // is made.
   if (triggers == null){
    D.out("**********************DESCRITORS NULL****************");
    return;
   }
   TriggerExecutionContext triggerExecutionContext = statementExecutionContext.getTriggerExecutionContext();
   RecordVersion record = statementExecutionContext.getRecordVersion();
   // One variable set serves every trigger in this call: it carries the row version throughout,
   // while its alias names are overwritten for each trigger before that trigger's condition is
   // evaluated.
   _RunTimeVariables rtv = new RunTimeVariables();
   rtv.setTriggerRecord(record);
   // Example: with two triggers, where the first's condition evaluates to 1 and the second has no
   // condition and two statements, the first is skipped and the second runs both statements, each
   // after its own state check.
   for (int i = 0; i < triggers.length; i++) {
     _BVE bve2 = triggers[i].getSearchCondition();
     rtv.setNewAlias(triggers[i].getNewAliasName());
     rtv.setOldAlias(triggers[i].getOldAliasName());
     // Only this trigger is skipped; the later ones are still tried. A trigger with no condition
     // always runs.
     if (bve2!=null && bve2.evaluate(rtv) != 0) continue;
     SQLexecutablestatement[] statements = triggers[i].getStatement();
     for (int j = 0; j < statements.length; j++) {
       // The check is repeated for every statement, with null columns for insert, and follows any
       // state change recorded for the previous statement; a false result skips only that
       // statement.
       if(triggerExecutionContext.ValidateStateOfRow(tableName,record.getCurrentRecord().getRecordCondition(), null,triggers[i].getTriggerType())){
         // Each statement gets its own owner context, so the events merged afterwards are the ones
         // this child collected.
         _StatementExecutionContext childStatementExecutionContext = getOwnerContext(statementExecutionContext);
         childStatementExecutionContext.setRunTimeVariables(rtv);
         // The change is recorded before the statement runs, so it stays recorded even if the run
         // throws.
         triggerExecutionContext.addStateChange(tableName,record.getCurrentRecord().getRecordCondition(),null, triggers[i].getTriggerType());
         StatementExecuter statement = statements[j];
         // The child carries the same row version that is bound into the run-time variables.
         childStatementExecutionContext.setRecordVersion(record);
         statement.run(childStatementExecutionContext);
         // The trigger statement's events are appended to the caller's event list after each
         // successful run.
         statementExecutionContext.addEventList(childStatementExecutionContext.getEventList());
       }
     }
   }
 }catch (DException ex) {
   // Any DException from the trigger lookup, condition, state check or a statement stops the
   // loops, so the remaining statements and triggers do not run; its code and parameters carry
   // over into the TriggerException.
   throw new TriggerException(ex.getDseCode(), ex.getParameters());
 }finally{
    D.pop("com.daldalix.database.triggersystem.TriggerTable.FireAfterInsertRowLevelTriggers");
}
}

//=====================================================FIRing AFTER UPDATE ROW LEVEL TRIGGERS===================================================
/**
 * This method fire After Update Row Level Triggers that are Defined on the table.
 * A trigger whose search condition does not evaluate to 0 is skipped.
 * @param columns int[]
 * @param statementExecutionContext _StatementExecutionContext
 * @throws TriggerException
 */
public void fireAfterUpdateRowLevelTriggers(int []columns,_StatementExecutionContext statementExecutionContext)  throws TriggerException{
  if (D.pushCheck("com.daldalix.database.triggersystem.TriggerTable.FireAfterUpdateRowLevelTriggers"))
    D.push(this,new Object[]{"columns",D.o(columns),"statementExecutionContext",statementExecutionContext});
  try{
     // The updated column numbers choose which after-update triggers apply; the same array then
     // goes into every state check and state change.
     _Trigger[] triggersDiscriptors = triggerCharacteristics.getAfterUpdateTriggers( columns);
     if (triggersDiscriptors == null){
      return;
     }
     TriggerExecutionContext triggerExecutionContext = statementExecutionContext.getTriggerExecutionContext();
     RecordVersion record = statementExecutionContext.getRecordVersion();
     // Shared across triggers as in the insert case; only the aliases change per trigger.
     _RunTimeVariables rtv = new RunTimeVariables();
     rtv.setTriggerRecord(record);
     for (int i = 0; i < triggersDiscriptors.length; i++) {
       _BVE bve2 = triggersDiscriptors[i].getSearchCondition();
       rtv.setNewAlias(triggersDiscriptors[i].getNewAliasName());
       rtv.setOldAlias(triggersDiscriptors[i].getOldAliasName());
       // A non-zero result skips only this trigger, as in the insert case.
       if (bve2!=null && bve2.evaluate(rtv) != 0) continue;
       SQLexecutablestatement[] statements = triggersDiscriptors[i].getStatement();
       for (int j = 0; j < statements.length; j++) {
         // Unlike insert and delete, the check here is scoped to the updated columns.
         if(triggerExecutionContext.ValidateStateOfRow(tableName,record.getCurrentRecord().getRecordCondition(), columns,triggersDiscriptors[i].getTriggerType())){
           _StatementExecutionContext childStatementExecutionContext = getOwnerContext(statementExecutionContext);
           childStatementExecutionContext.setRunTimeVariables(rtv);
           triggerExecutionContext.addStateChange(tableName,record.getCurrentRecord().getRecordCondition(), columns, triggersDiscriptors[i].getTriggerType());
           StatementExecuter statement = statements[j];
           // The child's row version is the same one the condition was evaluated against.
           childStatementExecutionContext.setRecordVersion(record);
           statement.run(childStatementExecutionContext);
           // Events are merged only for statements that passed the check and ran without error.
           statementExecutionContext.addEventList(childStatementExecutionContext.getEventList());
         }
       }
     }
 }catch (DException ex) {
   // A failure in any statement ends the whole update firing, with the error's code and parameters
   // kept.
   throw new TriggerException(ex.getDseCode(), ex.getParameters());
 }finally{
    D.pop("com.daldalix.database.triggersystem.TriggerTable.FireAfterUpdateRowLevelTriggers");
}
}

//=====================================================FIRing AFTER DELETE ROW LEVEL TRIGGERS===================================================
/**
 * This method fire After Delete Row Level Triggers that are Defined on the table.
 * A trigger whose search condition does not evaluate to 0 is skipped.
 * @param statementExecutionContext _StatementExecutionContext
 * @throws TriggerException
 */
public void fireAfterDeleteRowLevelTriggers(_StatementExecutionContext statementExecutionContext)  throws TriggerException{
  if (D.pushCheck("com.daldalix.database.triggersystem.TriggerTable.FireAfterDeleteRowLevelTriggers"))
    D.push(this,new Object[]{"statementExecutionContext",statementExecutionContext});
  try{
  // No column filter applies to delete; a null array means no after-delete triggers.
  _Trigger[] triggersDiscriptors = triggerCharacteristics.getAfterDeleteTriggers();
  if (triggersDiscriptors == null){
    return;
  }
  TriggerExecutionContext triggerExecutionContext = statementExecutionContext.getTriggerExecutionContext();
  RecordVersion record = statementExecutionContext.getRecordVersion();
  _RunTimeVariables rtv = new RunTimeVariables();
  // The shared variable set holds the row being deleted for every trigger in this call.
  rtv.setTriggerRecord(record);
  for (int i = 0; i < triggersDiscriptors.length; i++) {
    _BVE bve2 = triggersDiscriptors[i].getSearchCondition();
    rtv.setNewAlias(triggersDiscriptors[i].getNewAliasName());
    rtv.setOldAlias(triggersDiscriptors[i].getOldAliasName());
    // A non-zero result skips only this trigger.
    if (bve2!=null && bve2.evaluate(rtv) != 0) continue;
    SQLexecutablestatement[] statements = triggersDiscriptors[i].getStatement();
    for (int j = 0; j < statements.length; j++) {
      // Columns are null for delete, as for insert.
      if(triggerExecutionContext.ValidateStateOfRow(tableName,record.getCurrentRecord().getRecordCondition(), null,triggersDiscriptors[i].getTriggerType())){
        _StatementExecutionContext childStatementExecutionContext = getOwnerContext(statementExecutionContext);
        childStatementExecutionContext.setRunTimeVariables(rtv);
        triggerExecutionContext.addStateChange(tableName,record.getCurrentRecord().getRecordCondition(),null, triggersDiscriptors[i].getTriggerType());
        StatementExecuter statement = statements[j];
        // As in the other after methods, the child context is given the row version before the
        // statement runs.
        childStatementExecutionContext.setRecordVersion(record);
        statement.run(childStatementExecutionContext);
        statementExecutionContext.addEventList(childStatementExecutionContext.getEventList());
      }
    }
  }
  }catch (DException ex) {
    // The first DException stops all further after-delete triggers and statements.
    throw new TriggerException(ex.getDseCode(), ex.getParameters());
  }finally{
     D.pop("com.daldalix.database.triggersystem.TriggerTable.FireAfterDeleteRowLevelTriggers");
 }
}


//=====================================================FIRing BEFORE INSERT ROW LEVEL TRIGGERS===================================================


/**
 * This method fire before Insert Row Level Triggers that are Defined on the table.
 * A trigger whose search condition does not evaluate to 0 is skipped.
 * @param statementExecutionContext _StatementExecutionContext
 * @throws TriggerException
 */
public void fireBeforeInsertRowLevelTriggers(_StatementExecutionContext statementExecutionContext)   throws TriggerException{
  if (D.pushCheck("com.daldalix.database.triggersystem.TriggerTable.FireBeforeInsertRowLevelTriggers"))
    D.push(this,new Object[]{"statementExecutionContext",statementExecutionContext});

  try{
    // A null result ends the method after a debug print, with no state recorded.
    _Trigger[] triggers = triggerCharacteristics.getBeforeInsertTriggers();
    if (triggers == null){
      D.outP(" IN IF..............TriggerDiscriptors   ",DebugPrinter.print(triggers));
      return;
    }
    TriggerExecutionContext triggerExecutionContext = statementExecutionContext.getTriggerExecutionContext();
    RecordVersion record = statementExecutionContext.getRecordVersion();
    _RunTimeVariables rtv = new RunTimeVariables();
    // One variable set serves all before-insert triggers, with aliases reset for each.
    rtv.setTriggerRecord(record);
    for (int i = 0; i < triggers.length; i++) {
      _BVE bve2 = triggers[i].getSearchCondition();
      rtv.setNewAlias(triggers[i].getNewAliasName());
      rtv.setOldAlias(triggers[i].getOldAliasName());
      // A non-zero result skips only this trigger.
      if (bve2!=null && bve2.evaluate(rtv) != 0) continue;
      SQLexecutablestatement[] statements = triggers[i].getStatement();
      // Debug output of how many statements the trigger holds; it is printed even when none of
      // them passes the state check.
      D.outP("statement length****************************---->",statements.length);
     for (int j = 0; j < statements.length; j++) {
       // Checked per statement against the current record's condition, with null columns.
       if(triggerExecutionContext.ValidateStateOfRow(tableName,record.getCurrentRecord().getRecordCondition(), null,triggers[i].getTriggerType())){
         _StatementExecutionContext childStatementExecutionContext = getOwnerContext(statementExecutionContext);
         childStatementExecutionContext.setRunTimeVariables(rtv);
         triggerExecutionContext.addStateChange(tableName,record.getCurrentRecord().getRecordCondition(),null, triggers[i].getTriggerType());
        // No record version is set on the child here, unlike the after methods; the statement
        // reaches the row through the run-time variables set just before.
        statements[j].run(childStatementExecutionContext);
        statementExecutionContext.addEventList(childStatementExecutionContext.getEventList());
       }
     }
   }
  }catch (DException ex) {
     // Wraps the DException so callers see TriggerException, carrying the same code and
     // parameters.
     throw new TriggerException(ex.getDseCode(), ex.getParameters());
  }finally{
     D.pop("com.daldalix.database.triggersystem.TriggerTable.FireBeforeInsertRowLevelTriggers");
  }
}

//=====================================================FIRing BEFORE UPDATE ROW LEVEL TRIGGERS===================================================



/**
 * This method fire before update Row Level Triggers that are Defined on the table.
 * A trigger whose search condition does not evaluate to 0 is skipped.
 * @param columns int[]
 * @param statementExecutionContext _StatementExecutionContext
 * @throws TriggerException
 */
public void fireBeforeUpdateRowLevelTriggers(int []columns,_StatementExecutionContext statementExecutionContext)   throws TriggerException{

  if (D.pushCheck("com.daldalix.database.triggersystem.TriggerTable.FireBeforeUpdateRowLevelTriggers"))
    D.push(this,new Object[]{"columns",D.o(columns),"statementExecutionContext",statementExecutionContext});
  try{
     // Column numbers select the before-update triggers and later scope the state checks.
     _Trigger[] triggersDiscriptors = triggerCharacteristics.getBeforeUpdateTriggers( columns);
     if (triggersDiscriptors == null){
       return;
     }
     TriggerExecutionContext triggerExecutionContext = statementExecutionContext.getTriggerExecutionContext();
     RecordVersion record = statementExecutionContext.getRecordVersion();
     _RunTimeVariables rtv = new RunTimeVariables();
     // The same row version and variable set are used for every selected trigger.
     rtv.setTriggerRecord(record);
     for (int i = 0; i < triggersDiscriptors.length; i++) {
       _BVE bve2 = triggersDiscriptors[i].getSearchCondition();
       rtv.setNewAlias(triggersDiscriptors[i].getNewAliasName());
       rtv.setOldAlias(triggersDiscriptors[i].getOldAliasName());
       // A non-zero result skips only this trigger.
       if (bve2!=null && bve2.evaluate(rtv) != 0) continue;
       SQLexecutablestatement[] statements = triggersDiscriptors[i].getStatement();
       for (int j = 0; j < statements.length; j++) {
         // The state check takes the updated columns, matching what addStateChange records for
         // this statement.
         if(triggerExecutionContext.ValidateStateOfRow(tableName,record.getCurrentRecord().getRecordCondition(), columns,triggersDiscriptors[i].getTriggerType())){
           _StatementExecutionContext childStatementExecutionContext = getOwnerContext(statementExecutionContext);
           childStatementExecutionContext.setRunTimeVariables(rtv);
           triggerExecutionContext.addStateChange(tableName,record.getCurrentRecord().getRecordCondition(), columns,triggersDiscriptors[i].getTriggerType());
           // As in before-insert, the child receives only the run-time variables, not a record
           // version.
           statements[j].run(childStatementExecutionContext);
           statementExecutionContext.addEventList(childStatementExecutionContext.getEventList());
         }
       }
     }
 }catch (DException ex) {
   // Any DException ends the firing and surfaces as TriggerException.
   throw new TriggerException(ex.getDseCode(), ex.getParameters());
 }finally{
    D.pop("com.daldalix.database.triggersystem.TriggerTable.FireBeforeUpdateRowLevelTriggers");
 }
}

//=====================================================FIRing BEFORE DELETE ROW LEVEL TRIGGERS===================================================

 /**
  * This method fire before delete Row Level Triggers that are Defined on the table.
  * A trigger whose search condition does not evaluate to 0 is skipped.
  * @param statementExecutionContext _StatementExecutionContext
  * @throws TriggerException
  */
 public void fireBeforeDeleteRowLevelTriggers(_StatementExecutionContext statementExecutionContext)  throws TriggerException{
   if (D.pushCheck("com.daldalix.database.triggersystem.TriggerTable.FireBeforeDeleteRowLevelTriggers"))
     D.push(this,new Object[]{"statementExecutionContext",statementExecutionContext});

   try{
    // A null array means no before-delete triggers and an immediate return.
    _Trigger[] triggersDiscriptors = triggerCharacteristics.getBeforeDeleteTriggers();
    if (triggersDiscriptors == null){
      return;
    }
    TriggerExecutionContext triggerExecutionContext = statementExecutionContext.getTriggerExecutionContext();
    RecordVersion record = statementExecutionContext.getRecordVersion();
    _RunTimeVariables rtv = new RunTimeVariables();
    // Binds the row about to be deleted for every trigger's condition and statements.
    rtv.setTriggerRecord(record);
    for (int i = 0; i < triggersDiscriptors.length; i++) {
      _BVE bve2 = triggersDiscriptors[i].getSearchCondition();
      rtv.setNewAlias(triggersDiscriptors[i].getNewAliasName());
      rtv.setOldAlias(triggersDiscriptors[i].getOldAliasName());
      // A non-zero result skips only this trigger.
      if (bve2!=null && bve2.evaluate(rtv) != 0) continue;
      SQLexecutablestatement[] statements = triggersDiscriptors[i].getStatement();
      for (int j = 0; j < statements.length; j++) {
        // Null columns, as in the other delete and insert paths.
        if(triggerExecutionContext.ValidateStateOfRow(tableName,record.getCurrentRecord().getRecordCondition(), null,triggersDiscriptors[i].getTriggerType())){
          _StatementExecutionContext childStatementExecutionContext = getOwnerContext(statementExecutionContext);
          childStatementExecutionContext.setRunTimeVariables(rtv);
          triggerExecutionContext.addStateChange(tableName,record.getCurrentRecord().getRecordCondition(), null,triggersDiscriptors[i].getTriggerType());
          // The child context gets the run-time variables but no record version before the run.
          statements[j].run(childStatementExecutionContext);
          statementExecutionContext.addEventList(childStatementExecutionContext.getEventList());
        }
      }
    }
}catch (DException ex) {
  // Keeps the error code and parameters of the DException in the TriggerException it throws.
  throw new TriggerException(ex.getDseCode(), ex.getParameters());
}finally{
     D.pop("com.daldalix.database.triggersystem.TriggerTable.FireBeforeDeleteRowLevelTriggers");
}
 }


}
