/*
 * Compares a value with each element of a Timestamp array, possibly nested. Each element's check
 * is chosen on first use from that element's type and is reused on later calls. The scan ends at
 * the first element whose check returns 0.
 */
package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem.Datatype;
import com.daldalix.database.resource.DException;

import java.sql.Timestamp;

public class TimeStampArray  implements  _Check ,Datatypes
{
    private _Check[]  checks;
  public TimeStampArray(int length) throws DException
  {
      checks=new _Check[length];
  }

    public int getObject(Object a, Object b) throws DException
    {
        int returnValue = 1;
        Object[] objarr=(Object[]) b;
        int i = 0;
        // The result is 0 once any element's check gives 0, else the last element's result, or 1
        // for zero length; b is read only up to the length given to the constructor.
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
                // A nested array is handed to its own TimeStampArray of matching length, so
                // nesting of any depth works.
                checks[i]=new TimeStampArray(((Object[])objarr[i]).length);
                returnValue=checks[i].getObject(a,objarr[i]);
                break;
              }
              case Datatype.TIMESTAMP :{
                checks[i]=new TimeStampTimeStamp();
                returnValue=checks[i].getObject(a,objarr[i]);
                break;
              }
              default :{
                throw new DException("DSE363", new Object[]{a.getClass(),new Integer(Datatype.TIMESTAMP),a,objarr[i].getClass(),new Integer(type),objarr[i]});
              }
            }
          }
          i++;
        }
        return returnValue;
    }

    private static final int typeCodeOf(Object obj) throws DException
    {
      if(obj instanceof Timestamp)
        return Datatype.TIMESTAMP;
      if(obj instanceof Object[])
        return Datatype.ARRAY;
      // An element that is neither a Timestamp nor an array raises DSE416 here.
      throw new DException("DSE416",new Object[]{obj});
    }
}
