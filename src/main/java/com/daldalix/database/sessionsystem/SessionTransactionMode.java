/*
 * Serializable holder for a transaction's isolation level, access mode and diagnostics size, all
 * kept as untyped values with plain setters and getters. Session stores SessionCharacteristics
 * constants as the level and sets "Read Write" as the default access mode.
 */
package com.daldalix.database.sessionsystem;

import com.daldalix.database.resource.DException;

import java.io.Serializable;

/**
 * <p>Title: SessionTransactionMode</p>
 * <p>Description:It holds the isolation levels of all levels.</p>
 *
 */
public class SessionTransactionMode implements Serializable {

  /**
   * Null until set; Session.getIsolationLevel reads null as ReadSessionSerializable.
   */
  public Object isolationLevel;
  public Object accessMode;
  public Object diagnosticsSize;
  /**
   * SessionTransactionMode constructor.
   * @throws DException
   */
  public SessionTransactionMode()  throws DException {
    ;
  }

   public void setIsolationLevel(Object il) throws DException {
      this.isolationLevel = il;
   }

   public void setTransactionAccessMode (Object am) throws DException {
      this.accessMode = am;
   }

   public void setDiagnosticsSize(Object ds)  throws DException{
      this.diagnosticsSize = ds;
   }

   public Object getIsolationLevel() throws DException {
      return this.isolationLevel;
   }

   public Object getTransactionAccessMode()throws DException {
      return this.accessMode;
   }

   public Object getDiagnosticsSize()throws DException {
      return this.diagnosticsSize;
   }
 
   /**
    *  It will return the informations of SessionTranactionMode.
    * @return String information of SessionTranactionMode.
    */
   public String toString() {
     // Any field that is still null prints as the text null.
     return new StringBuffer().append("isolationLevel = ").append(this.isolationLevel)
      .append(" accessMode = ").append(this.accessMode)
      .append(" diagnosticsSize = ").append(this.diagnosticsSize).toString();
   }

}
