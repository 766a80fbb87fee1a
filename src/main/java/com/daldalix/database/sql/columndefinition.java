/*
 * Turns a parsed column definition into a column descriptor and attaches it to the table
 * descriptor passed to run, applying the column's constraints on the way.
 */
package com.daldalix.database.sql;

import com.daldalix.database.descriptors.ColumnDescriptor;
import com.daldalix.database.descriptors.DataTypeDescriptor;
import com.daldalix.database.descriptors.TableDescriptor;
import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * A column of CREATE TABLE: name, data type, default and constraints.
 */
public class columndefinition implements StatementExecuter, tableelement {

  public identifier _identifier3;

  public datatype _datatype2;

  public defaultclause _Optdefaultclause1;

  public columnconstraint[] constraints;

  public Object clone() throws CloneNotSupportedException {
    columndefinition copy = new columndefinition();
    copy._identifier3 = (identifier) NodeBuilder.clone(_identifier3);
    copy._datatype2 = (datatype) NodeBuilder.clone(_datatype2);
    copy._Optdefaultclause1 = (defaultclause) NodeBuilder.clone(_Optdefaultclause1);
    copy.constraints = (columnconstraint[]) NodeBuilder.clone(constraints);
    return copy;
  }

  public String toString() {
    // The replaceAll turns the " , " separators between constraints into two spaces, so the
    // constraints print separated by spaces.
    return NodeBuilder.toString(new Object[] {_identifier3, _datatype2, _Optdefaultclause1, constraints == null ? null : NodeBuilder.toString(constraints).replaceAll(" , ", "  ")});
  }

  /**
   * Adds the column, with its data type, default and constraints, to the table descriptor given.
   */
  public Object run(Object object) throws DException {
    ColumnDescriptor column = new ColumnDescriptor();
    column.column_name = (String) _identifier3.run(null);
    column.dataTypeDescriptor = (DataTypeDescriptor) _datatype2.run(null);
    if (_Optdefaultclause1 != null) {
      // The default is stored as the text of the default option, not as its evaluated value.
      column.column_default = _Optdefaultclause1._defaultoption0.toString();
    }
    // Each constraint runs before the column is added and gets {table, column}, so NOT NULL and
    // PRIMARY KEY mark the column not nullable and key constraints reach the table first; a null
    // array is skipped.
    for (int i = 0; constraints != null && i < constraints.length; i++) {
      constraints[i].run(new Object[] {object, column});
    }
    ((TableDescriptor) object).addColumnDescriptor(column);
    return column;
  }
}
