/*
 * Holds a schema-qualified routine name with an optional data type list, and exposes the object,
 * schema and catalog names by delegating to the routine-name node. clone and toString handle the
 * type list only when it is non-null.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

public class membername implements StatementExecuter {
  //Naming Convention of data members are:  Class name followed by the respective variable number (if required) starting from 0
  //to distinguish between two classes of same name.


  public datatypelist _Optdatatypelist0;
  /**
   * Required: clone, toString and the three name getters all dereference it without a null check.
   */
  public schemaqualifiedroutinename _schemaqualifiedroutinename1;



  /*schemaqualifiedroutinename.clone()
    If(_Optdatatypelist0!=null)
     {

    datatypelist.clone()
     }   */
  public Object clone() throws CloneNotSupportedException {
     schemaqualifiedroutinename clonedschemaqualifiedroutinename1 = null;
     clonedschemaqualifiedroutinename1 = (schemaqualifiedroutinename) this.
         _schemaqualifiedroutinename1.clone();

    datatypelist clonedDatatypelist = null;
    if (this._Optdatatypelist0 != null)
       clonedDatatypelist = (datatypelist) this._Optdatatypelist0.clone();

    membername clonedmembername = new membername();
    clonedmembername._schemaqualifiedroutinename1 =
        clonedschemaqualifiedroutinename1;

    if (this._Optdatatypelist0 != null)
      clonedmembername._Optdatatypelist0 = clonedDatatypelist;

    return clonedmembername;

  }

  /*
   Function call : schemaqualifiedroutinename.toString()
                   If(_Optdatatypelist0!=null)
                    {

                   datatypelist.toString()
                    }
   Expression    : schemaqualifiedroutinename+[datatypelist]
   */

  public String toString() {
    StringBuffer s = new StringBuffer();
    s.append("  ");
    s.append(this._schemaqualifiedroutinename1.toString());
    // The type list is added after two spaces only when present, so a name r with list t prints as
    // "r  t".
    if (this._Optdatatypelist0 != null) {
      s.append("  ");
      s.append(this._Optdatatypelist0.toString());
    }

    return s.toString().trim();

  }

  /**
   * Evaluation produces null, and the names can be read only through the three getters below.
   */
  public Object run(Object runinput) throws DException {
    return null;
  }

  /**
   * Each getter returns the routine-name node's value typed as Object and adds nothing of its own.
   */
  public Object get_object_name() throws DException {
      return this._schemaqualifiedroutinename1.getIdentifierName();
  }

  public Object get_schema_name() throws DException {
    return this._schemaqualifiedroutinename1.getSchemaName();
  }

  public Object get_catalog_name() throws DException {
    return this._schemaqualifiedroutinename1.getCatalogName();
  }

}
