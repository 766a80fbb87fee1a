/*
 * Keeps a session's SQL-level context: a stack of authorization identifiers whose top entry
 * answers every user, role and enabled-identifier query, the current transaction mode, and the
 * clock readings used for date and time values. Date, Time and Timestamp are built from
 * System.currentTimeMillis on each call, and the month to seconds getters call setCurrentTime on
 * the shared DateTimeFunctions before reading. The class is Serializable, and readObject rebuilds
 * the transient DateTimeFunctions field after default deserialization.
 */
package com.daldalix.database.sessionsystem;

import com.daldalix.database.resource.DException;
import com.daldalix.database.utility.P;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Stack;
import java.util.TimeZone;

/**
 * <p>Title: SessionSQL</p>
 * <p>Description: This class provides informations related to the connection between this object and the database,
 *  This holds the informations necessary for authorization.  This also has the details of current date and time.</p>
 *
 */
public class SessionSQL implements Serializable {

  /**
   * The top entry is the active identifier; entries are pushed and never popped here, and peek on
   * an empty stack throws EmptyStackException, so one must be pushed before any identifier getter
   * runs.
   */
  Stack authorizationStack = new Stack();
  SessionTransactionMode transactionMode;
  transient DateTimeFunctions dateTime = new DateTimeFunctions();

/**
 * SessionSQL constrcutor
 * @throws DException
 */
public SessionSQL()  throws DException{
    ;
  }

  /**
   * Transient fields come back null, so dateTime is created again here; a failure is rethrown as
   * an IOException carrying the cause's text.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    try {
      this.dateTime = new DateTimeFunctions();
    } catch (Exception e) {
      throw new IOException(e.toString());
    }
  }

 public void pushAuthorizationIdentifier(AuthorizationIdentifier ai) throws DException{
   this.authorizationStack.push(ai);
 }

 public void setRole(String role) throws DException{
   ((AuthorizationIdentifier)this.authorizationStack.peek()).setRole(role);
 }

 public void setUser(String user) throws DException{
   ((AuthorizationIdentifier)this.authorizationStack.peek()).setUser(user);
 }

 public boolean isEnabledAuthorizationIdentifier(String user,_GlobalSession gSession) throws DException{
   String[] authorizationId =  (String[])((AuthorizationIdentifier)this.authorizationStack.peek()).getEnabledAuthorizationIdentifiers(gSession).toArray(new String[0]);
   // True when P.indexOfIgnoreCase reports any index other than -1 for the user among the enabled
   // identifiers.
   return (P.indexOfIgnoreCase(authorizationId,user) != -1);
 }

 public String getAuthorizationIdentifier() throws DException{
   return ((AuthorizationIdentifier)this.authorizationStack.peek()).getCurrentAuthorizationIdentifier();
 }

 public String getCurrentRole() throws DException{
   return ((AuthorizationIdentifier)this.authorizationStack.peek()).getRole();
 }

 public String getCurrentUser()throws DException {
   return ((AuthorizationIdentifier)this.authorizationStack.peek()).getUser();
 }

 public void setTransactionMode(SessionTransactionMode stm) throws DException{
   this.transactionMode = stm;
 }

 public SessionTransactionMode getTransactionMode() throws DException{
   return this.transactionMode;
 }

 public Date getDate() throws DException{
   return new Date(System.currentTimeMillis());
 }

 public Time getTime()throws DException {
   return new Time(System.currentTimeMillis());
 }

 public int getMonth() throws DException{
    this.dateTime.setCurrentTime();
    return this.dateTime.getMonth();
 }

 public int getYear()throws DException {
    this.dateTime.setCurrentTime();
    return this.dateTime.getYear();
 }

 public int getHour()throws DException {
    this.dateTime.setCurrentTime();
    return this.dateTime.getHour();
 }

 public int getMinutes()throws DException {
    this.dateTime.setCurrentTime();
    return this.dateTime.getMinutes();
 }

 public int getSeconds()throws DException {
    this.dateTime.setCurrentTime();
    return this.dateTime.getSeconds();
 }

 /**
  * Always the JVM's default zone, not a value stored per session.
  */
 public TimeZone getTimeZone() throws DException{
   return TimeZone.getDefault();
 }

 public Timestamp getTimeStamp() throws DException{
   return new Timestamp(System.currentTimeMillis());
 }


}
