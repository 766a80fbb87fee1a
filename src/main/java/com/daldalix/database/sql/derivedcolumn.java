package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem.Datatype;
import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * An expression of a select list with its optional alias.
 */
public class derivedcolumn implements StatementExecuter, selectsublist {

  public valueexpression _valueexpression1;

  public asclause _Optasclause0;

  public Object clone() throws CloneNotSupportedException {
    derivedcolumn copy = new derivedcolumn();
    copy._valueexpression1 = (valueexpression) NodeBuilder.clone(_valueexpression1);
    copy._Optasclause0 = (asclause) NodeBuilder.clone(_Optasclause0);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {_valueexpression1, _Optasclause0});
  }

  public Object run(Object object) throws DException {
    throw new UnsupportedOperationException("Method run() not yet implemented.");
  }

  public Object[] getParameters(Object object) throws DException {
    return _valueexpression1.getParameters(object);
  }

  /**
   * The parameters of the expression; a "?" that is the whole item is given as characters.
   */
  public ParameterInfo[] getParameterInfo() throws DException {
    ParameterInfo[] info = _valueexpression1.getParameterInfo();
    if (_valueexpression1 instanceof variablecolumn) {
      info[0].setDataType(Datatype.VARCHAR);
    }
    return info;
  }

  /**
   * The columns the expression uses.
   */
  public ColumnDetails[] getColumnDetails() throws DException {
    return _valueexpression1.getColumnDetails();
  }

  /**
   * A column of a table gives its column (type 2), ROWNUM the number of the row, an aggregate its
   * value (type 1), any other expression a column computed for each row (type 12), named by its
   * alias or its text.
   */
  public Properties[] getProperties() throws DException {
    ColumnDetails[] columns = getColumnDetails();
    Properties properties = new Properties();
    String alias = _Optasclause0 == null ? null : (String) _Optasclause0.run(null);
    properties.setAliasName(alias);
    properties.setValidForView(alias != null);
    if (_valueexpression1 instanceof columnreference && columns[0].getType() == 2) {
      properties.setColumnType(2);
      properties.setColumnName(columns[0].getColumn());
      properties.setColumn(columns[0].getColumn());
      properties.setAppropriateTableName(columns[0].getAppropriateTableName());
      properties.setTableName(columns[0].getTableName().split("\\."));
      properties.setObject(columns[0]);
      properties.setValidForView(true);
    } else if (_valueexpression1 instanceof columnreference
               && columnreference.isRowNum(columns[0].getColumnName())) {
      properties.setColumnType(12);
      properties.setColumnName("rowNum");
      properties.setAliasName(alias == null ? columns[0].getColumn() : alias);
      properties.setRowNum();
      properties.setValidForView(false);
    } else if (_valueexpression1 instanceof generalsetfunction) {
      properties.setColumnType(1);
      properties.setColumnName(columns[0].getColumn());
      properties.setObject(columns[0]);
    } else {
      ColumnDetails computed = new ColumnDetails();
      computed.setType(12);
      computed.setObject(_valueexpression1);
      computed.columnDetails = columns;
      properties.setColumnType(12);
      properties.setColumnName(alias == null ? toString() : alias);
      properties.setObject(computed);
    }
    int[] typeAndSize = properties.getRowNum() ? new int[] {Datatype.LONG, Datatype.LONGSIZE} : getTypeAndSize(columns);
    properties.setType(new Integer(typeAndSize[0]));
    properties.setSize(new Integer(typeAndSize[1]));
    return new Properties[] {properties};
  }

  /**
   * COUNT gives a long; other values take the type of the first column of a character type, else
   * of the widest type among the columns, and the largest size among them.
   */
  private static int[] getTypeAndSize(ColumnDetails[] columns) throws DException {
    if (columns.length == 1 && columns[0].getType() == 1
        && SqlKeywords.COUNT.equalsIgnoreCase(columns[0].getFunctionType())) {
      return new int[] {Datatype.LONG, Datatype.LONGSIZE};
    }
    ColumnDetails widest = null;
    int size = 0;
    for (int i = 0; i < columns.length; i++) {
      ColumnDetails[] inner = getTypedColumns(columns[i]);
      for (int j = 0; j < inner.length; j++) {
        int datatype = inner[j].getDatatype();
        if (datatype >= Datatype.VARCHAR && datatype <= Datatype.CHARACTER) {
          return new int[] {datatype, inner[j].getSize()};
        }
        if (widest == null || datatype > widest.getDatatype()) {
          widest = inner[j];
        }
        size = Math.max(size, inner[j].getSize());
      }
    }
    return new int[] {widest.getDatatype(), size};
  }

  /**
   * The columns an aggregate, or a function of character columns such as LTRIM, is applied to,
   * whose type and size its value takes; any other column itself.
   */
  private static ColumnDetails[] getTypedColumns(ColumnDetails column) throws DException {
    if (column.getType() == 1 && column.columnDetails != null) {
      return column.columnDetails;
    }
    if (column.getType() == 13) {
      ColumnDetails[] applied = column.getScalarFunction().getExistingColumnDetails();
      if (applied.length != 0 && applied[0].getDatatype() >= Datatype.VARCHAR && applied[0].getDatatype() <= Datatype.CHARACTER) {
        return applied;
      }
    }
    return new ColumnDetails[] {column};
  }

  public void getColumnsIncluded(ArrayList columns) throws DException {
    _valueexpression1.getColumnsIncluded(columns);
  }

  public void getTablesIncluded(ArrayList tables) throws DException {
    _valueexpression1.getTablesIncluded(tables);
  }
}
