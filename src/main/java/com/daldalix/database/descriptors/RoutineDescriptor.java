/*
 * Maps one row of system.Definition_Schema.Routines onto public fields, one field per column, with
 * column positions 0 to 33 following the order the fields are declared. load looks the row up by
 * the three SPECIFIC_ fields, which the caller must set first. loadDataFromRecord fills every
 * field from a record already read, and both methods keep the row's record condition. save inserts
 * the fields as a new row and reports a duplicate key as DSE1150. delete depends on that stored
 * condition, so it works only after load or loadDataFromRecord, and it first removes the routine's
 * rows in Parameters and Data_Type_Descriptor.
 */
package com.daldalix.database.descriptors;

import Debugger.D;

import com.daldalix.database.constraintsystem.PrimaryConstraintException;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;

import java.sql.Timestamp;

public class RoutineDescriptor {
  /**
   * Columns 0 to 2 of the row; load uses these three as its lookup key, so they must be set before
   * it is called.
   */
  public String SPECIFIC_CATALOG;
  public String SPECIFIC_SCHEMA;
  public String SPECIFIC_NAME;

  public String ROUTINE_CATALOG;
  public String ROUTINE_SCHEMA;
  public String ROUTINE_NAME;

  public String MODULE_CATALOG;
  public String MODULE_SCHEMA;
  public String MODULE_NAME;

 public String USER_DEFINED_TYPE_CATALOG;
  public String USER_DEFINED_TYPE_SCHEMA;
  public String USER_DEFINED_TYPE_NAME;

 public String ROUTINE_TYPE;
  public String DTD_IDENTIFIER;
  public String ROUTINE_BODY;
  public String ROUTINE_DEFINITION;
  public String EXTERNAL_NAME;

  public String EXTERNAL_LANGUAGE ;
  public String PARAMETER_STYLE ;
  public String IS_DETERMINISTIC ;
  public String SQL_DATA_ACCESS ;
  public String IS_NULL_CALL;

  public String SQL_PATH ;
  public String SCHEMA_LEVEL_ROUTINE ;
  /**
   * Held as an int, written to the row by save as a boxed Integer, and read back by load and
   * loadDataFromRecord through hashCode rather than a cast.
   */
  public int MAX_DYNAMIC_RESULT_SETS ;
  public String IS_USER_DEFINED_CAST ;
  public String IS_IMPLICITLY_INVOCABLE;

  public String SECURITY_TYPE ;
  public String TO_SQL_SPECIFIC_CATALOG ;
  public String TO_SQL_SPECIFIC_SCHEMA ;
  public String TO_SQL_SPECIFIC_NAME ;
  public String AS_LOCATOR ;

 /**
  * Columns 32 and 33 are cast straight to Timestamp, so the stored row must hold Timestamp values
  * or null there, or the cast throws ClassCastException.
  */
 public Timestamp CREATED;
  public Timestamp LAST_ALTERED;

  /**
   * Identifies the stored row this descriptor was read from; load and loadDataFromRecord set it,
   * and delete needs it. A descriptor that was only constructed or saved leaves it null.
   */
  UniqueParameterisedCondition recordCondition;

  public RoutineDescriptor() throws DException {
  }

  /**
   * Fetches the routine row whose specific catalog, schema and name equal the current SPECIFIC_
   * fields, and copies columns 3 to 33 into the other fields. If no row matches, it throws DSE723
   * and leaves every field unchanged.
   */
  public void load(_ServerSession serverSession) throws DException {
    if (D.pushCheck(
        "com.daldalix.database.descriptors.RoutineDescriptor.load")) {
      D.push(this, new Object[] {"serverSession", serverSession});
    }
    try {
      // Each key value passes through escapeLiteral before it goes between the quotes, so a name
      // such as it's is written as 'it''s' in the query text.
      StringBuffer buffer = new StringBuffer();
      buffer.append("select * from system.Definition_Schema.Routines where specific_catalog ='");
      buffer.append(escapeLiteral(this.SPECIFIC_CATALOG));
      buffer.append("' and specific_schema='");
      buffer.append(escapeLiteral(this.SPECIFIC_SCHEMA));
      buffer.append("' and specific_name ='");
      buffer.append(escapeLiteral(this.SPECIFIC_NAME));
      buffer.append('\'');
      _TableRetriever
          tableRetriever = SqlSchemaConstants.getRetriever(serverSession,
          buffer.toString(), null);
      TableIterator iter = tableRetriever.getIterator();
      // Only the first matching row is read; any further rows the query returns are ignored.
      if (iter.first()) {
        _RecordReader reader = tableRetriever.getRecordReader();
        // The raw row from the iterator is wrapped in a Record built on the retriever's reader,
        // which is what later supplies the record condition kept for delete.
        Record record = new Record(reader);
        record.setObject(iter.getObject());
        Object[] parameters = record.getObject();
        D.out("parameters while loading are : " + D.print(parameters));

        // Columns 0 to 2 are skipped because they hold the key values already in the SPECIFIC_
        // fields that built the query.
        this.ROUTINE_CATALOG = (String) parameters[3];
        this.ROUTINE_SCHEMA = (String)parameters[4];
        this.ROUTINE_NAME= (String)parameters[5];
        this.MODULE_CATALOG = (String) parameters[6];
        this.MODULE_SCHEMA = (String)parameters[7];
        this.MODULE_NAME= (String)parameters[8];
        this.USER_DEFINED_TYPE_CATALOG = (String) parameters[9];
        this.USER_DEFINED_TYPE_SCHEMA = (String)parameters[10];
        this.USER_DEFINED_TYPE_NAME= (String)parameters[11];
        this.ROUTINE_TYPE = (String) parameters[12];
        this.DTD_IDENTIFIER = (String) parameters[13];
        this.ROUTINE_BODY= (String)parameters[14];
        this.ROUTINE_DEFINITION = (String) parameters[15];
        this.EXTERNAL_NAME= (String)parameters[16];
        this.EXTERNAL_LANGUAGE = (String) parameters[17];
        this.PARAMETER_STYLE= (String)parameters[18];
        this.IS_DETERMINISTIC = (String) parameters[19];
        this.SQL_DATA_ACCESS= (String)parameters[20];
        this.IS_NULL_CALL = (String) parameters[21];

        this.SQL_PATH= (String)parameters[22];
        this.SCHEMA_LEVEL_ROUTINE = (String) parameters[23];
        // For an Integer column, hashCode is the int value itself, so a stored 3 yields 3; a null
        // in this column throws NullPointerException.
        this.MAX_DYNAMIC_RESULT_SETS = (parameters[24]).hashCode();
        this.IS_USER_DEFINED_CAST = (String) parameters[25];
        this.IS_IMPLICITLY_INVOCABLE= (String)parameters[26];

        this.SECURITY_TYPE = (String) parameters[27];
        this.TO_SQL_SPECIFIC_CATALOG= (String)parameters[28];
        this.TO_SQL_SPECIFIC_SCHEMA= (String)parameters[29];
        this.TO_SQL_SPECIFIC_NAME= (String)parameters[30];
        this.AS_LOCATOR = (String) parameters[31];

        this.CREATED = (Timestamp) parameters[32];
        this.LAST_ALTERED = (Timestamp) parameters[33];

        // Assigned last, so the condition is kept only once every column has been copied without a
        // cast failing.
        recordCondition = record.getRecordCondition();
      }
      else {
        throw new DException("DSE723", null);
      }
    } finally {
      // Sitting in finally, this call runs whether the lookup returns normally or throws,
      // including the DSE723 path.
      D.pop(
          "com.daldalix.database.descriptors.RoutineDescriptor.load");
    }

  }

  /**
   * Fills every field, including the three SPECIFIC_ key fields, from a record already read from
   * the Routines table, at the same column positions that load and save use, and keeps the
   * record's condition for delete. Here serverSession appears only in the arguments to D.push.
   */
  public void loadDataFromRecord(_ServerSession serverSession, Record record) throws
      DException {
    if (D.pushCheck(
        "com.daldalix.database.descriptors.RoutineDescriptor.loadDataFromRecord")) {
      D.push(this, new Object[] {"serverSession", serverSession, "record",record});
    }
    try {
      Object[] parameters = record.getObject();
      this.SPECIFIC_CATALOG = (String) parameters[0];
      this.SPECIFIC_SCHEMA = (String)parameters[1];
      this.SPECIFIC_NAME= (String)parameters[2];

      this.ROUTINE_CATALOG = (String) parameters[3];
      this.ROUTINE_SCHEMA = (String)parameters[4];
      this.ROUTINE_NAME= (String)parameters[5];

      this.MODULE_CATALOG = (String) parameters[6];
      this.MODULE_SCHEMA = (String)parameters[7];
      this.MODULE_NAME= (String)parameters[8];

      this.USER_DEFINED_TYPE_CATALOG = (String) parameters[9];
      this.USER_DEFINED_TYPE_SCHEMA = (String)parameters[10];
      this.USER_DEFINED_TYPE_NAME= (String)parameters[11];

      this.ROUTINE_TYPE = (String) parameters[12];
      this.DTD_IDENTIFIER = (String) parameters[13];
      this.ROUTINE_BODY= (String)parameters[14];
      this.ROUTINE_DEFINITION = (String) parameters[15];
      this.EXTERNAL_NAME= (String)parameters[16];
      this.EXTERNAL_LANGUAGE = (String) parameters[17];

      this.PARAMETER_STYLE= (String)parameters[18];
      this.IS_DETERMINISTIC = (String) parameters[19];
      this.SQL_DATA_ACCESS= (String)parameters[20];
      this.IS_NULL_CALL = (String) parameters[21];

      this.SQL_PATH= (String)parameters[22];
      this.SCHEMA_LEVEL_ROUTINE = (String) parameters[23];
      this.MAX_DYNAMIC_RESULT_SETS = (parameters[24]).hashCode();
      this.IS_USER_DEFINED_CAST = (String) parameters[25];
      this.IS_IMPLICITLY_INVOCABLE= (String)parameters[26];

     this.SECURITY_TYPE = (String) parameters[27];
      this.TO_SQL_SPECIFIC_CATALOG= (String)parameters[28];
      this.TO_SQL_SPECIFIC_SCHEMA= (String)parameters[29];
      this.TO_SQL_SPECIFIC_NAME= (String)parameters[30];
      this.AS_LOCATOR = (String) parameters[31];

      this.CREATED = (Timestamp) parameters[32];
      this.LAST_ALTERED = (Timestamp) parameters[33];
      recordCondition = record.getRecordCondition();
    } finally {
      D.pop(
          "com.daldalix.database.descriptors.RoutineDescriptor.loadDataFromRecord");
    }

  }

  /**
   * Inserts the fields as a new Routines row; the array order below must match the table's column
   * order, the same positions that load reads. A PrimaryConstraintException, or a DException with
   * code DSE1255, is rethrown as DSE1150 with the specific catalog, schema and name; any other
   * DException passes through unchanged.
   */
  public void save(_ServerSession user_session) throws DException {
    if (D.pushCheck(
        "com.daldalix.database.descriptors.RoutineDescriptor.save")) {
      D.push(this, new Object[] {"user_session", user_session});
    }
    try {
      // Position 24 boxes MAX_DYNAMIC_RESULT_SETS as an Integer, and the two Timestamps close the
      // array at positions 32 and 33.
      Object[] parameters = new Object[] {
          SPECIFIC_CATALOG,SPECIFIC_SCHEMA,SPECIFIC_NAME,
           ROUTINE_CATALOG,ROUTINE_SCHEMA,ROUTINE_NAME,
         MODULE_CATALOG,MODULE_SCHEMA,MODULE_NAME,
        USER_DEFINED_TYPE_CATALOG,USER_DEFINED_TYPE_SCHEMA,USER_DEFINED_TYPE_NAME,
        ROUTINE_TYPE,DTD_IDENTIFIER,ROUTINE_BODY,
        ROUTINE_DEFINITION,EXTERNAL_NAME,EXTERNAL_LANGUAGE,
       PARAMETER_STYLE,IS_DETERMINISTIC,SQL_DATA_ACCESS,
       IS_NULL_CALL,SQL_PATH,SCHEMA_LEVEL_ROUTINE,
      new Integer(MAX_DYNAMIC_RESULT_SETS),IS_USER_DEFINED_CAST,IS_IMPLICITLY_INVOCABLE,
      SECURITY_TYPE,TO_SQL_SPECIFIC_CATALOG,TO_SQL_SPECIFIC_SCHEMA,
      TO_SQL_SPECIFIC_NAME,AS_LOCATOR,CREATED,
      LAST_ALTERED
      };
      try {
        SqlSchemaConstants.insert(user_session, "system.Definition_Schema.Routines", null, parameters);
      }
      catch (PrimaryConstraintException dex) {
        throw new DException("DSE1150", new Object[] {SPECIFIC_CATALOG,SPECIFIC_SCHEMA,SPECIFIC_NAME});
      }
      catch (DException ex) {
        // DSE1255 is handled like a primary-key clash, so callers see the single code DSE1150 for
        // a duplicate routine either way.
        if (ex.getDseCode().equals("DSE1255")) {
          throw new DException("DSE1150", new Object[] {SPECIFIC_CATALOG,SPECIFIC_SCHEMA,SPECIFIC_NAME});
        }
        throw ex;
      }

    } finally {
      D.pop(
          "com.daldalix.database.descriptors.RoutineDescriptor.save");
    }

  }

  /**
   * Without a prior load or loadDataFromRecord, recordCondition is null and DSE300 is thrown
   * before anything is deleted. Otherwise the child rows go first, and then the routine row is
   * removed by its stored condition.
   */
  public void delete(_ServerSession user_session) throws DException {
    if (recordCondition == null) {
      throw new DException("DSE300", null);
    }
    deleteRoutineChildren(user_session);

    SqlSchemaConstants.delete(user_session, "system.Definition_Schema.Routines", recordCondition, null);

  }

  // Removes the routine's parameters and data type descriptors before the routine itself.
  private void deleteRoutineChildren(_ServerSession ss) throws DException {
    String sql1 = "delete from system.Definition_Schema.Parameters " +
        "where specific_catalog= ? and specific_schema= ? and specific_name= ? ";
    String sql2 = "delete from system.Definition_Schema.Data_Type_Descriptor where " +
        "object_catalog= ? and object_schema= ? and object_name= ? and object_type='ROUTINE'";
    // Both deletes run through the session's system server session and bind the three SPECIFIC_
    // values as parameters instead of splicing them into the SQL text. A routine with no matching
    // parameter or data type rows deletes nothing in that step.
    ss.getSystemServerSession().executeUpdate(sql1, new Object[] {SPECIFIC_CATALOG, SPECIFIC_SCHEMA, SPECIFIC_NAME});
    ss.getSystemServerSession().executeUpdate(sql2, new Object[] {SPECIFIC_CATALOG, SPECIFIC_SCHEMA, SPECIFIC_NAME});

  }

  /**
   * Doubles every single quote so the value can sit inside a quoted SQL literal, e.g. a'b becomes
   * a''b; text without quotes comes back unchanged.
   */
  private static String escapeLiteral(Object value) {
    String text = String.valueOf(value);
    StringBuffer escaped = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\'') {
        escaped.append('\'');
      }
      escaped.append(c);
    }
    return escaped.toString();
  }

}
