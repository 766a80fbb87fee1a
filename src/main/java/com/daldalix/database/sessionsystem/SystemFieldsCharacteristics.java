/*
 * Keeps, in static fields, the five system columns with their defaults and the parsed conditions
 * that sessions use to pick row versions by session and transaction id. Constructing an instance
 * parses every condition and stores it in the shared static fields. Until then each condition
 * getter except getSessionCondition returns null, and a later instance replaces them all. Callers
 * bind the ? placeholders through RunTimeVariables, as SessionWithCommit does with the session id
 * or the transaction id.
 */
package com.daldalix.database.sessionsystem;

import com.daldalix.database.general.Record;
import com.daldalix.database.general.SystemFields;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._UBVE;

public class SystemFieldsCharacteristics {

  /**
   * System columns occupy indexes 0 to 4 of every record; user columns start at this count.
   */
  private static int systemColumnCount = 5;

  private static int[] systemFields ={0,1,2,3,4};

  /**
   * One default per system column, each Long.MAX_VALUE; defaultValues returns this very array, so
   * writing into it changes the defaults for every caller.
   */
  private static Object[] defaultValueArray={new Long(Long.MAX_VALUE),new Long(Long.MAX_VALUE),new Long(Long.MAX_VALUE),new Long(Long.MAX_VALUE),new Long(Long.MAX_VALUE)};

  private static _BVE criteriaForRollBackNCommit = null;
  private static _BVE transactionSessionCondition = null;
  private static _BVE persistentCondition = null;

  private static _BVE invalidRecordCondition = null;
  private static _BVE recordsValidityCondition = null;
  private static _BVE filterCondition = null;
  private static _BVE insertDeletedCondition = null;
  private static _BVE invalidCommittedCondition = null;
  private static _BVE insertedCondition=null;
  private static _BVE transactionCondition=null;
  private static _BVE invalidTransactionCondition=null;
  private static _BVE multipleTransactionCondition=null;
  private static _BVE multipleInvalidTransactionCondition=null;
  private static _BVE readCommitted=null;
  private static _BVE readCommittedForLock=null;
  private static _BVE readCommittedInternal=null;
  private static _BVE readRepeatable=null;
  private static _BVE transactionSerialized=null;
  private static _BVE sessionCondition=null;
  private static _UBVE eventInformationCondition=null;
  private static _UBVE versionCondition=null;

  /**
   * Each init sets only its own field, so their order here does not affect the result;
   * versionCondition is parsed last.
   */
  public SystemFieldsCharacteristics()throws DException {
        initCriteriaForRollBackNCommit();
        initFilterCondition();
        initRecordsValidityCondition();
        initTransactionSerialized();
        initInvalidCommittedCondition();
        initInvalidTransactionCondition();
        initInvalidRecordCondition();
        initMultipleTransactionCondition();
        initMultipleInvalidTransactionCondition();
        initPersistentCondition();
        initInsertDeletedCondition();
        initTransactionCondition();
        initTransactionSessionCondition();
        initReadCommitted();
        initReadCommittedForLock();
        initReadCommittedInternal();
        initReadRepeatable();
        initInsertedCondition();
        setEventInformationCondition();
        versionCondition=(_UBVE)Parser.getUniqueCondition("rowId = ? and transactionId = ?");
      }

  /**
   * The condition of the one stored version of a row that the row is: the versions of a row share
   * its rowId, and a row keeps at most one version a transaction.
   */
  public static UniqueParameterisedCondition getVersionCondition(_RecordReader reader, Object row)
      throws DException {
    // Example: for a row whose rowId is 12 and transactionId is 40, the condition matches only the
    // stored version with rowId 12 and transactionId 40.
    RunTimeVariables variables = new RunTimeVariables();
    variables.setParameters(reader.getObject(new int[] {SystemFields.rowId,
        SystemFields.transactionId}, row));
    UniqueParameterisedCondition condition = new UniqueParameterisedCondition();
    condition.setUBVE(versionCondition);
    condition.setRunTimeVariables(variables);
    return condition;
  }

  public void setEventInformationCondition()throws DException{
    // The max value is concatenated into the text rather than bound, leaving rowId as the only
    // parameter.
    eventInformationCondition=(_UBVE)Parser.getUniqueCondition("rowId = ? and invalidTransactionId = "+SystemFields.maxIntegerValue
        +" and invalidSessionid = "+SystemFields.maxIntegerValue);
  }
  public static _UBVE getEventInformationCondition() throws DException{
    return eventInformationCondition;
  }
  private void initCriteriaForRollBackNCommit() throws DException {
          // Parameters bind in text order: invalidSessionId first, then sessionId.
          criteriaForRollBackNCommit=(_BVE)Parser.getParsedCondition("invalidSessionId = ? or sessionId = ?");
  }
  private  void initTransactionSessionCondition() throws DException{
    // Six parameters in order: a version matches when its transactionId is at most the first value
    // and its InvalidTransactionId above the second, or when its transactionId exceeds the fourth
    // and its sessionId is in the fifth list; each branch also excludes versions whose
    // invalidSessionId is in the third or sixth list.
    transactionSessionCondition  = (_BVE)Parser.getParsedCondition("((transactionId <= ? and InvalidTransactionId > ? and invalidSessionId not in (?) ) or (transactionId > ? and sessionId in (?) and invalidSessionId not in (?) ))");
  }

  private  void initPersistentCondition() throws DException{
    // Matches versions written or invalidated by the bound transaction ids.
    persistentCondition  = (_BVE)Parser.getParsedCondition("transactionId = ? OR invalidTransactionId = ?");
  }

  private  void initInvalidRecordCondition() throws DException{
    invalidRecordCondition  = (_BVE)Parser.getParsedCondition("invalidSessionId = ? ");
  }


  /**
   * Fills recordsValidityCondition: versions whose invalidSessionId and invalidTransactionId both
   * still hold maxIntegerValue.
   */
  private void initInsertDeletedCondition() throws DException{
    recordsValidityCondition  = (_BVE)Parser.getParsedCondition("invalidSessionId = "+ SystemFields.maxIntegerValue +" and invalidTransactionId = "+SystemFields.maxIntegerValue);
  }
  private void initFilterCondition() throws DException{
    filterCondition = (_BVE)Parser.getParsedCondition(" rowId not in (?) ");
  }

  /**
   * Fills insertDeletedCondition: versions invalidated by the bound session and written under the
   * bound transaction id.
   */
  private void initRecordsValidityCondition() throws DException{
    insertDeletedCondition = (_BVE)Parser.getParsedCondition("invalidSessionId = ? and transactionId = ? ");
  }

   private void initInvalidCommittedCondition() throws DException{
     invalidCommittedCondition = (_BVE)Parser.getParsedCondition("invalidSessionId = ? and transactionId <> ?");
 }

 /**
  * Fills insertedCondition: versions of the bound session under the bound transaction id.
  */
 private void initTransactionSerialized() throws DException  {
  insertedCondition = (_BVE)Parser.getParsedCondition("sessionId = ? and transactionId = ?");
  }

 private void initTransactionCondition() throws DException  {
    transactionCondition = (_BVE) Parser.getParsedCondition("transactionId = ?");
 }


  private void initInvalidTransactionCondition() throws DException  {
    invalidTransactionCondition = (_BVE) Parser.getParsedCondition("invalidTransactionId = ?");
  }

  private void initMultipleTransactionCondition() throws DException {
    // Same text as transactionCondition, parsed into a separate object.
    multipleTransactionCondition = (_BVE) Parser.getParsedCondition("transactionId = ?");
 }

  private void initMultipleInvalidTransactionCondition() throws DException  {
    // Same text as invalidTransactionCondition, parsed into a separate object.
    multipleInvalidTransactionCondition = (_BVE) Parser.getParsedCondition("invalidTransactionId = ?");
  }

  private  void initReadCommitted() throws DException {
    // Versions whose invalid columns both hold maxIntegerValue and that either carry a transaction
    // id other than maxIntegerValue or belong to the listed sessions.
    readCommitted = (_BVE) Parser.getParsedCondition("((invalidSessionId =  " + SystemFields.maxIntegerValue + "and invalidTransactionId = " + SystemFields.maxIntegerValue + ") and (transactionId <>  " + SystemFields.maxIntegerValue + " or sessionId in (?)))");
  }

  private void initReadCommittedForLock() throws DException  {
    // Excludes versions written or invalidated by any listed session; the two lists bind as
    // separate parameters.
    readCommittedForLock = (_BVE) Parser.getParsedCondition("( not ( (sessionId  in (?) or invalidSessionId in (?) ) ) )");
  }

  private  void initReadCommittedInternal() throws DException  {
    // Like readCommitted, but only invalidTransactionId must hold maxIntegerValue, and
    // invalidSessionId must differ from the second bound value.
    readCommittedInternal = (_BVE) Parser.getParsedCondition("(( invalidTransactionId = " + SystemFields.maxIntegerValue + ") and (transactionId <>  " + SystemFields.maxIntegerValue + " or sessionId in (?)) and invalidSessionId != ? )");

  }

 private  void initReadRepeatable() throws DException  {
   // Versions whose invalid columns still hold maxIntegerValue and whose transaction id is above
   // the bound value.
   readRepeatable = (_BVE) Parser.getParsedCondition(" transactionId > ? and invalidSessionId = " + SystemFields.maxIntegerValue + " and invalidTransactionId = " + SystemFields.maxIntegerValue);
 }


 /**
  * Fills transactionSerialized: versions carrying a transaction id, or ones still at
  * maxIntegerValue that belong to the bound session, provided both invalid columns hold
  * maxIntegerValue.
  */
 private  void initInsertedCondition() throws DException {
    transactionSerialized = (_BVE) Parser.getParsedCondition("( transactionId <>" + SystemFields.maxIntegerValue +
        "or (sessionId = ? and transactionId = " + SystemFields.maxIntegerValue + " ) ) and invalidSessionId = " + SystemFields.maxIntegerValue + " and invalidTransactionId = " + SystemFields.maxIntegerValue);
  }


  public static int getSystemColumnCount(){
      return systemColumnCount;
  }

    public static int[] getSystemFields(){
        return systemFields;
  }

  public static Object[] defaultValues(){
   return defaultValueArray;
  }


    public static Object getDefaultValue(int fieldNumber) throws
        DException {

      // Linear search over systemFields; a field number of 3 yields defaultValueArray[3], and any
      // number outside 0 to 4 throws DSE953.
      for (int i = 0; i < systemFields.length; i++) {
        if (fieldNumber == systemFields[i])
          return defaultValueArray[i];
      }
      throw new DException("DSE953", new Object[]{new Integer(fieldNumber)
      });
    }

  public static _BVE getCriteriaForRollBackNCommit() throws DException {
    return criteriaForRollBackNCommit;
  }

  public static _BVE getTransactionSessionCondition() throws
      DException {

    return transactionSessionCondition;

  }

   public static _BVE getPersistentCondition()throws DException{
    return persistentCondition;
   }

   public static _BVE getInvalidRecordCondition() throws DException{
        return invalidRecordCondition;
   }

   public static _BVE getFilterCondition() throws DException{
     return filterCondition;
    }
   public static _BVE getRecordsValidityCondition() throws DException{
    return recordsValidityCondition;
  }
  public static int[] getUserColumnIndexes(Record record) throws DException {
    return getUserColumnIndexes(record.getColumnCount());
  }

  public static int[] getUserColumnIndexes(int length) throws DException {
    // Example: a length of 8 yields {5, 6, 7}, a length of 5 an empty array, and a length below 5
    // a negative size, which makes the allocation throw.
    int[] indexes = new int[length - systemColumnCount];
    for (int i = 0; i < indexes.length; i++) {
      indexes[i] = i +systemColumnCount;
    }
    return indexes;
  }

  public static _BVE getInsertDeletedCondition() throws
      DException {
    return insertDeletedCondition;
  }

  public static _BVE getInvalidCommittedCondition() throws
      DException {
    return invalidCommittedCondition;
  }

  public static _BVE getInsertedCondition() throws DException {
      return insertedCondition;
  }

  public static _BVE getMultipleTransactionCondition()throws DException  {
    return multipleTransactionCondition;
  }

  public static _BVE getMultipleInvalidTransactionCondition()throws DException  {
    return multipleInvalidTransactionCondition;
  }

  public static _BVE getTransactionCondition() throws DException {
    return transactionCondition;
  }

  public static _BVE getInvalidTransactionCondition()throws DException{
    return invalidTransactionCondition;
  }

  public static _BVE getReadCommitted() throws DException{
    return readCommitted;
  }

  public static _BVE getReadCommittedForLock() throws DException {
    return readCommittedForLock;
  }

  public static _BVE getReadCommittedInternal() throws DException {
    return readCommittedInternal;
  }

  public static _BVE getReadRepeatable() throws DException {
    return readRepeatable;
  }

  public static _BVE getTransactionSerialized() throws DException
  {
    return transactionSerialized;
  }

  public static _BVE getSessionCondition() throws DException {
    // While sessionCondition is null, each call parses a fresh sessionId = ? condition.
    if(sessionCondition != null)
      return sessionCondition;
    return (_BVE)Parser.getParsedCondition(" sessionId = ?");
  }
}
