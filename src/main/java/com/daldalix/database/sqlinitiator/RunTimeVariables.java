/*
 * Keeps the per-execution state a statement needs at run time: positional parameters with a map
 * from variable columns to their indexes, the current record and a stack for saving it, the
 * trigger's versioned record with its NEW and OLD alias names, and lazily created lookup maps.
 * getParameterValue resolves a variable column through the position map filled by setPosition or
 * addParameters. setParameters checks the array length against that map's size, so positions and
 * parameters must agree in count. Clone copies most fields, while serialization writes and reads
 * only the parameter array.
 */
package com.daldalix.database.sqlinitiator;

import com.daldalix.database.general.Record;
import com.daldalix.database.general.RecordVersion;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._SelectRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sql.queryspecification;
import com.daldalix.database.sql.variablecolumn;
import com.daldalix.database.utility.P;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Stack;

public class RunTimeVariables implements Externalizable, _RunTimeVariables, Cloneable {
  Object[] parameters;
  Record record;
  RecordVersion triggerRecord;
  private Object object;
  /**
   * Maps a parameter key to an Integer index into parameters.
   */
  protected HashMap positionMap;
  /**
   * Created on the first pushRecord.
   */
  Stack recordStack;
  HashMap parametersMap;
  String oldAliasName;
  String newAliasName;
  boolean positionSet;
  boolean sessionCondition;
  /**
   * Created on the first addInMapping; before that, reads and removals throw NullPointerException
   * unless setHashMapMapping supplied a map.
   */
  private HashMap fromMapping;
  private HashMap retrieverMapping;
  private HashMap iteratorMapping;
  /**
   * Column read by getValue; 0 until setColumnForValue is called.
   */
  int columnIndex;
  private long number;



  public RunTimeVariables() {
  }

  /**
   * Builds a new object. The parameter array is copied, with its elements shared. The record and
   * trigger record are cloned. The position map, record stack, parameter map and from-mapping are
   * shallow-cloned. The object and alias names are shared. positionSet, sessionCondition, number,
   * columnIndex and the retriever and iterator mappings keep their defaults.
   */
  public Object Clone() throws CloneNotSupportedException, DException{
    RunTimeVariables runTimeVariables = new RunTimeVariables();
    try {
        if(this.parameters != null){
           Object[] parameterLocal = new Object[this.parameters.length];
           System.arraycopy(this.parameters,0,parameterLocal,0,this.parameters.length);
           // Parameters are set before the position map is copied, so the length check in
           // setParameters does not apply to the copy.
           runTimeVariables.setParameters(parameterLocal);
        }
        if(this.record !=null)
          runTimeVariables.setRecord((Record)this.record.clone());
        if(this.triggerRecord !=null)
          runTimeVariables.setTriggerRecord((RecordVersion)this.triggerRecord.Clone()) ;
        if(this.object !=null){
           runTimeVariables.setObject(this.object);
        }
        if(this.positionMap !=null)
           runTimeVariables.setHashMap((HashMap)this.positionMap.clone());
        if(this.recordStack !=null)
           runTimeVariables.setStackRecord((Stack)this.recordStack.clone());
        if(this.parametersMap !=null)
           runTimeVariables.setParametersMap((HashMap)this.parametersMap.clone()) ;
        if(this.oldAliasName !=null)
           runTimeVariables.setOldAlias(this.oldAliasName);
        if(this.newAliasName !=null)
           runTimeVariables.setNewAlias(this.newAliasName);
        if(this.fromMapping !=null)
           runTimeVariables.setHashMapMapping((HashMap)this.fromMapping.clone());
       }
    catch (DException ex) {
    }
    return runTimeVariables;
  }



  /**
   * Sets the flag directly without touching the position map.
   */
  public void setBooleanPos(boolean bool) {
    positionSet = bool;
  }

  /**
   * Writes the same flag that addSessionCondition sets.
   */
  public void setBooleanSesssion(boolean bool){
       sessionCondition = bool;
  }

  //this method is overridden to compare the parameter arrays of two objects.
  //values and their order are compared, over the length of the parameters.

  public boolean equals(Object other) {
    if (!(other instanceof RunTimeVariables)) {
      return false;
    }
    Object[] parameters = ( (RunTimeVariables) other).parameters;
    // Two null arrays are equal; if only one is null, the result is false.
    if (this.parameters == null || parameters == null) {
      return this.parameters == parameters;
    }
    if (this.parameters.length != parameters.length) {
      return false;
    }
    boolean flag = true;
    for (int i = 0; flag && i < this.parameters.length; i++) {
      // A null element matches only null; otherwise this side's equals decides. For example,
      // {1,null} against {1,null} gives true, and against {1,2} gives false.
      flag = this.parameters[i] == null ? parameters[i] == null ? true : false : parameters[i] == null ? false : this.parameters[i].equals( parameters[i]);
    }
    return flag;
  }

   /**
    * The map is created when the first put hits a null map, then the put is repeated.
    */
   public void addInMapping(queryspecification from,Record record)throws DException{
     try {
       fromMapping.put(from,record);
     }
     catch (NullPointerException npe) {
       fromMapping = new HashMap();
       fromMapping.put(from,record);
     }
   }

   public void removeFromMapping(queryspecification from)throws DException{
     fromMapping.remove(from);
   }
   public Record getFromMapping(queryspecification from)throws DException{
    return (Record)fromMapping.get(from);
   }

   public void setRecord(Record record) {
    this.record = record;
  }

  public void setHashMap(HashMap hashMap) throws DException {
    positionMap = hashMap;
  }

  public void setHashMapMapping(HashMap map) throws DException{
    fromMapping = map;
  }

  public void setStackRecord(Stack st) throws DException {
    recordStack = st;
  }

  public Record getRecord() {
    return this.record;
  }

  public Record getRecord(String triggerName) throws DException{
    // Matching ignores case, and NEW is tested before OLD, so a new alias spelled "old" wins. A
    // null alias never matches, so only the keywords work then. A match with no trigger record set
    // throws NullPointerException.
    if(triggerName.equalsIgnoreCase("NEW") || triggerName.equalsIgnoreCase(newAliasName)){
      return triggerRecord.getCurrentRecord();
    }
    else if(triggerName.equalsIgnoreCase("OLD") || triggerName.equalsIgnoreCase(oldAliasName)){
      return triggerRecord.getPreviousRecord();
    }
    else {
      return null;
    }
  }

  public void setObject(Object object) throws DException {
    this.object = object;
  }

  public Object getObject() throws DException {
    return this.object;
  }

  /*Giving Error because it is null and we can not do parameters.length in
    null
  */
  public void setParameters(Object[] parameters) throws DException {
    // When positions exist, the lengths must match. For example, a map with 2 keys and an array of
    // 3 gives DSE789. With no map, any array is accepted, including null.
    if(positionMap != null && positionMap.size() != parameters.length){
      throw new IllegalParameters("DSE789",null);
    }
    this.parameters = parameters;
  }

  /**
   * Appends values after the existing parameters. The keys get the positions of their values,
   * counting on from the number of parameters, also a key given before. For example, with 2
   * parameters, keys {a,b} with values {x,y} give a→2 and b→3, and the parameters grow to length
   * 4. Null keys or null values are ignored.
   */
  public void addParameters(Object[] keys, Object[] values) throws DException{
    if (keys == null || values == null) return;
    // Both arrays are printed and DSE785 is thrown before any state changes.
    if (keys.length != values.length) {
      System.out.println(Arrays.asList(keys) + "  ---  " + Arrays.asList(values));
      throw new IllegalParameters("DSE785", null);
    }
    if (positionMap == null) {
      positionMap = new HashMap(5);
    }
    int length = parameters == null ? 0 : parameters.length;
    for (int i = 0; i < values.length; i++) {
      positionMap.put(keys[i], new Integer(length++));
    }
    if (parameters == null) {
      // The caller's values array becomes the parameter array itself, not a copy.
      parameters = values;
      positionSet = true;
      return;
    }
    Object[] temp = new Object[parameters.length + values.length];
    System.arraycopy(parameters, 0, temp, 0, parameters.length);
    System.arraycopy(values, 0, temp, parameters.length, values.length);
    parameters = temp;
    positionSet = true;
  }

  /**
   * Named parameters are kept apart from the positional array; null is rejected with DSE789.
   */
  public void setParametersMap(HashMap parametersMap) throws DException {
    if(parametersMap == null){
      throw new IllegalParameters("DSE789",null);
    }
    this.parametersMap = parametersMap;
  }

  public Object[] getParameters() {
    return this.parameters;
  }

  public HashMap getParametersMap(){
    return this.parametersMap;
  }

  /**
   * Only the parameters are shown.
   */
  public String toString() {
    return "parameters :: " + P.printEssential(parameters);
  }

  /**
   * Element i gets position i. Existing keys are overwritten and other keys stay; a key repeated
   * in obj keeps its last index. The flag is set even when obj is null.
   */
  public void setPosition(Object[] obj) {
    if(positionMap == null){
      positionMap = new HashMap(5);
    }
    if (obj != null) {
      for (int i = 0; i < obj.length; i++) {
        positionMap.put(obj[i], new Integer(i));
      }
    }
    positionSet = true;
  }

  /**
   * Example: with positions {a→0, b→1} and parameters {x, y}, b gives y. An unknown key or null
   * parameters ends in the caught NullPointerException and DSE786. A null position map throws
   * before the try block, and an index past the end throws ArrayIndexOutOfBoundsException
   * uncaught.
   */
  public Object getParameterValue(variablecolumn variableColumn) throws DException {
   Object positionObject = positionMap.get(variableColumn);
   try {
     // the stored position is an Integer, whose hashCode is its value
     return parameters[positionObject.hashCode()];
   }
   catch (NullPointerException ex) {
        System.out.println(" variable column "+variableColumn +" hashcode "+variableColumn.hashCode());
        System.out.println(" position "+positionObject +" parameters "+parameters);
         System.out.println(" hashMap "+positionMap);
        throw new IllegalParameters("DSE786",null);
   }
 }

  public boolean isPositionSet(){
    return positionSet;
  }

  /**
   * Restores the last pushed record. A stack that was never created throws NullPointerException,
   * and an empty one throws EmptyStackException.
   */
  public void popRecord() {
    record = (Record) recordStack.pop();
  }
  /**
   * The stack is created on the first push; a null record may be pushed and is restored as null.
   */
  public void pushRecord() {
    try {
      recordStack.push(record);
    }
    catch (NullPointerException npe) {
      recordStack = new Stack();
      recordStack.push(record);
    }
  }

  public void setOldAlias(String str){
     oldAliasName = str;
  }

  public void setNewAlias(String str){
     newAliasName = str;
  }

  public String getOldAliasName(){
   return oldAliasName;
  }

  public String getNewAliasName(){
    return newAliasName;
  }

   /**
    * Source of the NEW and OLD rows returned by getRecord(String).
    */
   public void setTriggerRecord(RecordVersion recordVersion){
     triggerRecord = recordVersion;
  }


  /**
   * Only the parameter array is read back. All other fields stay at their defaults. Read errors
   * reach the caller.
   */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    parameters = (Object[])in.readObject();
  }

  /**
   * Only the parameter array is written. Write errors reach the caller.
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeObject(parameters);
  }
 /**
  * Overwrites the flag rather than combining it with earlier conditions.
  */
 public void addSessionCondition(boolean flag) throws DException {
   sessionCondition = flag;
 }

  public boolean getSessionCondition() throws DException {
   return sessionCondition;
  }

  public void setNumber(long number){
    this.number = number;
  }
  public long getNumber(){
   return number;
  }


  /**
   * The retriever and iterator maps are created on the first put; the getters return null until
   * then.
   */
  public void putInRetrieverMapping(Object key,Object value){
    if(retrieverMapping == null){
      retrieverMapping = new HashMap();
    }
    retrieverMapping.put(key,value);
  }

  public _SelectRetriever getFromRetrieverMapping(Object key){
    // Any Object may be stored, but the read casts to _SelectRetriever, so a value of another type
    // fails with ClassCastException here.
    return (retrieverMapping==null)?null:(_SelectRetriever)retrieverMapping.get(key);
  }

  public void putInIteratorMapping(Object key,TableIterator tableIterator){
    if(iteratorMapping == null){
      iteratorMapping = new HashMap();
    }
    iteratorMapping.put(key,tableIterator);
  }

  public TableIterator getFromIteratorMapping(Object key){
    return (iteratorMapping ==null)?null:(TableIterator)iteratorMapping.get(key);
  }

  public void setColumnForValue(int columnIndex){
    this.columnIndex = columnIndex;
  }

  /**
   * Reads the column chosen by setColumnForValue from the current record; if no record is set,
   * this throws NullPointerException.
   */
  public Object getValue()throws DException{
    return record.getObject(columnIndex);
  }

}
