package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;

/**
 * The list of an IN predicate, ( a, b, ... ); run returns the values to look in. A list of one
 * parameter bound to an array gives the array itself.
 */
public class invaluelist extends rowvalueconstructor implements inpredicatevalue {

  public Object run(Object object) throws DException {
    if (values.length == 1) {
      Object value = values[0].run(object);
      return value instanceof Object[] && values[0] instanceof variablecolumn ? (Object[]) value
          : new Object[] {value};
    }
    Object[] list = new Object[values.length];
    for (int i = 0; i < list.length; i++) {
      list[i] = values[i].run(object);
    }
    return list;
  }
}
