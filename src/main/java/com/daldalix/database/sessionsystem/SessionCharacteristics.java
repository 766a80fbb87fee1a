package com.daldalix.database.sessionsystem;

/**
* <p>Title: SERVERSYSTEM </p>
* <p>Description: This interface contains the type of access for the session 
   				  of specifies.
   				  Its level can be serializable,read uncommitted,read commited,
   				  read repeatable or none.</p>
*/
public interface  SessionCharacteristics {

  //Possible Isolation levels

  public static final Object READUNCOMMIT = initReadUncommitted();
  /**
   * Session compares these with equals, so any equal string held in a mode matches. SERIALIZABLE
   * reads back as transaction serializable, and SESSIONSERIALIZABLE reaches the session
   * serializable default.
   */
  public static final Object READCOMMIT = initReadCommitted();
  public static final Object SESSIONSERIALIZABLE  = initSessionSerializable();
  public static final Object REPEATABLEREAD  = initRepeatableRead();
  public static final Object TRANSACTIONSERIALIZABLE  = initTransactionSerializable();
  public static final Object SERIALIZABLE  = initSerializable();

  //Builders for above constants.

  static Object initReadUncommitted() { return "READUNCOMMITTED"; }
  static Object initReadCommitted() { return "READCOMMITTED"; }
  static Object initSessionSerializable() { return "SESSIONSERIALIZABLE"; }
  static Object initRepeatableRead() { return "REPEATABLEREAD"; }
  static Object initTransactionSerializable() { return "TRANSACTIONSERIALIZABLE"; }
  static Object initSerializable() { return "SERIALIZABLE"; }

}
