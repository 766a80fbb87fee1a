/*
 * Compares a value with each element of an array of Time values, possibly nested. Each element
 * gets its own check, built on first use from the element's type and kept for later calls. The
 * scan stops at the first element whose check returns 0.
 */
package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem.Datatype;
import com.daldalix.database.resource.DException;

import java.sql.Time;

public class TimeArray  implements  _Check , com.daldalix.database.sql.Datatypes
{
    private _Check[]  checks;
  public TimeArray(int length) throws DException
  {
      checks=new _Check[length];
  }

    public int getObject(Object a, Object b) throws DException
    {
        Object[] objarr=(Object[])b;
        int returnValue = 1;
        int i = 0;
        // Returns 0 once any element's check gives 0, otherwise the last element's result, or 1
        // when the length is 0; with results nonzero then 0 on three elements, the third is never
        // read.
        while(returnValue != 0 && i < checks.length)
        {
            try{
                returnValue=checks[i].getObject(a,objarr[i]);
            }
            catch(NullPointerException ex){
              // the check for this element is created lazily from its type
              int type = typeCodeOf(objarr[i]);
              switch(type) {
                case Datatype.ARRAY:{
                  // A nested array gets its own TimeArray sized to it, so any depth of nesting is
                  // handled.
                  checks[i]=new TimeArray(((Object[])objarr[i]).length);
                  returnValue=checks[i].getObject(a,objarr[i]);
                  break;
                }
                case Datatype.TIME :{
                  checks[i]=new TimeTime();
                  returnValue=checks[i].getObject(a,objarr[i]);
                  break;
                }
                default :{
                  throw new DException("DSE363", new Object[]{a.getClass(),new Integer(Datatype.TIME),a,objarr[i].getClass(),new Integer(type),objarr[i]});
                }
              }
            }
            i++;
        }
        return returnValue;
    }

    private static final int typeCodeOf(Object obj) throws DException
    {
      if(obj instanceof Time)
        return Datatype.TIME;
      if(obj instanceof Object[])
        return Datatype.ARRAY;
      // Any element that is neither a Time nor an array raises DSE416 here, before the switch is
      // reached.
      throw new DException("DSE416",new Object[]{obj});
    }
}
