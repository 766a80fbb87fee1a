/*
 * Holds one row of system.Definition_Schema.Schemata in public fields, in column order: catalog
 * and schema name, owner, default character set catalog, schema and name, and SQL path. load
 * fetches the row by catalog_name and schema_name, and loadDataFromRecord copies all seven columns
 * from a record already read; both keep the record condition that delete requires. save inserts
 * the fields as a new row and reports a duplicate as DSE1146 with the dotted schema name.
 */
package com.daldalix.database.descriptors;

import com.daldalix.database.constraintsystem.PrimaryConstraintException;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;

public class SchemaDescriptor {
  public String catalog_name;
  public String schema_name;
  public String schema_owner;
  public String default_character_set_catalog;
  public String default_character_set_schema;
  public String default_character_set_name;
  public String sql_path;
  /**
   * Set only by load and loadDataFromRecord; it stays null until one of them succeeds, and while
   * it is null delete throws DSE300.
   */
  UniqueParameterisedCondition recordCondition;

  public SchemaDescriptor() throws DException {
  }

  /**
   * Requires catalog_name and schema_name to be set. It fills columns 2 to 6 from the first
   * matching row, or throws DSE896 naming the catalog and schema when no row exists.
   */
  public void load(_ServerSession ds) throws DException {
    StringBuffer buffer = new StringBuffer();
    buffer.append("select * from system.Definition_Schema.Schemata where catalog_name ='");
    buffer.append(escapeLiteral(this.catalog_name));
    buffer.append("' and schema_name = '");
    buffer.append(escapeLiteral(this.schema_name));
    buffer.append('\'');
    _TableRetriever
        tableRetriever = SqlSchemaConstants.getRetriever(ds,
        buffer.toString(), null);
    TableIterator iter = tableRetriever.getIterator();
    if (iter.first()) {
      Record record = new Record(tableRetriever.getRecordReader());
      record.setObject(iter.getObject());
      Object[] parameters = record.getObject();
      this.schema_owner = (String) parameters[2];
      this.default_character_set_catalog = (String) parameters[3];
      this.default_character_set_schema = (String) parameters[4];
      this.default_character_set_name = (String) parameters[5];
      this.sql_path = (String) parameters[6];
      recordCondition = record.getRecordCondition();
    }
    else {
      throw new DException("DSE896", new Object[] {catalog_name,schema_name});
    }
  }

  public void save(_ServerSession ds) throws DException {
    Object[] parameters = new Object[] {
        catalog_name, schema_name, schema_owner,
        default_character_set_catalog, default_character_set_schema,
        default_character_set_name, sql_path};
      // A primary-key clash and a DException coded DSE1255 both surface as DSE1146 with
      // catalog.schema, e.g. cat.sch; other DExceptions are rethrown.
      try {
        SqlSchemaConstants.insert(ds, "system.Definition_Schema.Schemata", null,parameters);
      }
      catch (PrimaryConstraintException dex) {
        throw new DException("DSE1146", new Object[] {getQualifiedName()});
      }
      catch (DException ex) {
        if (ex.getDseCode().equals("DSE1255")) {
          throw new DException("DSE1146", new Object[] {getQualifiedName()});
        }
        throw ex;
      }
  }

  public void delete(_ServerSession ds) throws DException {
    if (recordCondition == null) {
      throw new DException("DSE300", null);
    }
    SqlSchemaConstants.delete(ds, "system.Definition_Schema.Schemata", recordCondition,
                                null);

  }

  private String getQualifiedName() throws DException{
    return new StringBuffer().append(catalog_name).append(".").append(schema_name).toString();
  }

  /**
   * Doubles each single quote so the value fits inside the quoted literals that load builds, e.g.
   * a'b becomes a''b.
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

  /**
   * Reads the seven columns one by one by position, in the same order save writes them, and takes
   * the record condition first.
   */
  public void loadDataFromRecord(Record rec) throws DException{
      recordCondition = rec.getRecordCondition();
      this.catalog_name = (String) rec.getObject(0);
      this.schema_name = (String) rec.getObject(1);
      this.schema_owner = (String) rec.getObject(2);
      this.default_character_set_catalog = (String) rec.getObject(3);
      this.default_character_set_schema = (String) rec.getObject(4);
      this.default_character_set_name = (String) rec.getObject(5);
      this.sql_path = (String) rec.getObject(6);
  }
}
