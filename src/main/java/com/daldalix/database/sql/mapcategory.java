/*
 * Holds a parsed map ordering category made of two reserved-word tokens and a map function
 * specification, and checks the routine it names against the catalog. clone and toString walk the
 * three parsed pieces, and run returns null. checkdeterministic first fills routinedes through
 * loadroutinedescriptor, so the descriptor only holds data after that call. checkSQLparameterToOne
 * separately counts the routine's rows in the Parameters table. Both checks read the catalog,
 * schema and object names from the specification's nested designator.
 */
package com.daldalix.database.sql;

import com.daldalix.database.descriptors.RoutineDescriptor;
import com.daldalix.database.descriptors.SqlSchemaConstants;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;

public class mapcategory implements StatementExecuter,
    orderingcategory {
  //Naming Convention of data members are:  Class name followed by the respective variable number (if required) starting from 0
  //to distinguish between two classes of same name.


  public mapfunctionspecification _mapfunctionspecification0;

  public SRESERVEDWORD1206543922 _SRESERVEDWORD12065439221;
  public SRESERVEDWORD1206543922 _SRESERVEDWORD12065439222;

  /**
   * Stays null until loadroutinedescriptor runs, and a clone shares this same descriptor object
   * rather than loading its own.
   */
  public RoutineDescriptor routinedes;



  /*SRESERVEDWORD1206543922.clone()
    SRESERVEDWORD1206543922.clone()
    mapfunctionspecification.clone()   */
  public Object clone() throws CloneNotSupportedException {
     // Each parsed child is cloned without a null check, so all three must be set; the token
     // numbered 2 is handled before the one numbered 1, here and in toString.
     SRESERVEDWORD1206543922 clonedSRESERVEDWORD1206543922_2 = null;
     clonedSRESERVEDWORD1206543922_2 = (SRESERVEDWORD1206543922) this.
         _SRESERVEDWORD12065439222.clone();

    SRESERVEDWORD1206543922 clonedSRESERVEDWORD1206543922_1 = null;
     clonedSRESERVEDWORD1206543922_1 = (SRESERVEDWORD1206543922) this.
         _SRESERVEDWORD12065439221.clone();

    mapfunctionspecification clonedmapfunctionspecification0 = null;
     clonedmapfunctionspecification0 = (mapfunctionspecification) this.
         _mapfunctionspecification0.clone();

    mapcategory clonedmapcategory = new mapcategory();
    clonedmapcategory._SRESERVEDWORD12065439222 = clonedSRESERVEDWORD1206543922_2;
    clonedmapcategory._SRESERVEDWORD12065439221 = clonedSRESERVEDWORD1206543922_1;
    clonedmapcategory._mapfunctionspecification0 = clonedmapfunctionspecification0;
    clonedmapcategory.routinedes = this.routinedes;
    return clonedmapcategory;

  }

  /*
   Function call : SRESERVEDWORD1206543922.toString()
                   SRESERVEDWORD1206543922.toString()
                   mapfunctionspecification.toString()
   Expression    : SRESERVEDWORD1206543922+SRESERVEDWORD1206543922+mapfunctionspecification
   */

  public String toString() {
    // Two spaces go before each piece and the leading ones are trimmed, so pieces a, b, c give "a
    // b  c".
    StringBuffer s = new StringBuffer();
    s.append("  ");
    s.append(this._SRESERVEDWORD12065439222.toString());
    s.append("  ");
    s.append(this._SRESERVEDWORD12065439221.toString());
    s.append("  ");
    s.append(this._mapfunctionspecification0.toString());

    return s.toString().trim();

  }

  public Object run(Object runinput) throws DException {
    return null;
  }

 public void checkdeterministic(_ServerSession bootsessin) throws DException{
   loadroutinedescriptor(bootsessin);
   // The descriptor is reloaded on every call, and the routine is rejected with DSE878 unless
   // IS_DETERMINISTIC reads Yes in any letter case, so YES and yes both pass.
   if(!routinedes.IS_DETERMINISTIC.equalsIgnoreCase("Yes"))
     throw new DException("DSE878",null);
 }

 public void loadroutinedescriptor(_ServerSession bootsessin) throws DException {
   // A fresh descriptor replaces any earlier one; its three SPECIFIC fields must be set before
   // load, which uses them with the given session.
   routinedes = new RoutineDescriptor();

       routinedes.SPECIFIC_CATALOG = (String) this._mapfunctionspecification0.
                                              _mapfunctionspecification0.get_catalog_name();
       routinedes.SPECIFIC_SCHEMA = (String) this._mapfunctionspecification0.
                                              _mapfunctionspecification0.get_schema_name();
       routinedes.SPECIFIC_NAME = (String) this._mapfunctionspecification0.
                                              _mapfunctionspecification0.get_object_name();
       routinedes.load(bootsessin);
 }


 public void checkSQLparameterToOne(_ServerSession bootsessin) throws DException {
   // Does nothing when there is no specification; otherwise the three names are each passed
   // through quoteLiteral before they are placed in the count query.
   if (this._mapfunctionspecification0 != null) {
     Record rec;
     String sql = new StringBuffer().append(
         "Select count(*) from Parameters where ").
         append("specific_catalog = ").append(quoteLiteral( (String) this.
                                         _mapfunctionspecification0.
                                         _mapfunctionspecification0.
                                         get_catalog_name())).append(
         " and specific_Schema = ").append(quoteLiteral( (String) this.
                                          _mapfunctionspecification0.
                                          _mapfunctionspecification0.
                                          get_schema_name())).append(
         " and specific_Name = ").append(quoteLiteral( (String) this.
                                        _mapfunctionspecification0.
                                        _mapfunctionspecification0.
                                        get_object_name())).toString();
     _TableRetriever tableR = SqlSchemaConstants.getRetriever(bootsessin, sql,null);
     TableIterator it = tableR.getIterator();
     // When the query returns no first row, nothing is checked and no exception is thrown.
     if (it.first()) {
       rec = new Record(tableR.getRecordReader());
       rec.setObject(it.getObject());
       // The count is tested through hashCode, which for an Integer or Long equals the number
       // itself, so a count of 1 passes and 0 or 2 raise DSE702.
       if (rec.getObject()[0].hashCode() != 1)
         throw new DException("DSE702", null);
     }
   }
 }

 // Turns a name into a SQL string literal, doubling embedded quotes.
 private static String quoteLiteral(String value) {
   // A null name becomes the bare word null, so the condition compares against SQL NULL instead of
   // a string.
   if (value == null)
     return "null";
   // Embedded quotes are doubled, so it's becomes 'it''s'.
   return "'" + value.replace("'", "''") + "'";
 }
}
