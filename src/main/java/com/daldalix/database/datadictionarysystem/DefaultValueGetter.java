/*
 * Builds, once per table, the parsed DEFAULT expressions from the table's column_default metadata,
 * then supplies them when rows are inserted. The constructor runs the default-clause query for the
 * catalog, schema and table split from the name, and turns row k into slot k of defaultValues,
 * with null where the column has no default. Slot k stands for column k + systemFieldsCount, and
 * both getDefaultValueExpression and addDefaultValues rely on that offset. addDefaultValues
 * evaluates the defaults against the statement context for columns the caller left out, and
 * appends them after the caller's own columns.
 */
package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.datasystem.DataException;
import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.resource.DException;
import com.daldalix.database.retrievalsystem._RetrievalOperation;
import com.daldalix.database.serversystem._StatementExecutionContext;
import com.daldalix.database.sessionsystem.SystemFieldsCharacteristics;
import com.daldalix.database.sql.defaultoption;
import com.daldalix.database.utility.P;

import java.util.ArrayList;

public class DefaultValueGetter implements _DefaultValueGetter {

  /**
   * Read once when the class loads; column numbers are shifted down by this count to find their
   * slot.
   */
  public static int systemFieldsCount = SystemFieldsCharacteristics.
      getSystemColumnCount();

  private defaultoption[] defaultValues;

  public DefaultValueGetter(String tableName, _RetrievalOperation
                            retrievalOperation) throws DException {
    ArrayList defaultUtilityValues = new ArrayList();
    String[] qualifiedName = splitTableName(tableName);

    _TableRetriever tableRetriever = retrievalOperation.executeQuery(ParsedQueryGetter.
        getDefalutClauseQuery(), qualifiedName);

    TableIterator defaultValuesIterator = null;
    Record record;
    String defaultvalue;
    try {
      defaultValuesIterator = tableRetriever.getIterator();

      // When the query returns no rows, defaultValues ends up an empty array.
      if (defaultValuesIterator.first()) {

        record = new Record(tableRetriever.getRecordReader());

        do {
          record.setObject(defaultValuesIterator.getObject());
          defaultvalue = (String) record.getObject("column_default");
          // A null or empty default still takes a slot, holding null, so slots stay aligned with
          // the rows.
          if (defaultvalue != null && !defaultvalue.equals("")) {
            defaultUtilityValues.add(Parser.parseDefaultOption(defaultvalue));
          }
          else {
            defaultUtilityValues.add(null);
          }
        }
        while (defaultValuesIterator.next());
      }
    }
    catch (DatabaseException ex) {
      // Any DatabaseException while reading is rethrown as DSE1109 naming the table, with the
      // original exception attached.
      DatabaseException dbException = new InitializeException("DSE1109", new Object[] {
          tableName});
      dbException.setException(ex);
      throw dbException;

    }

    defaultValues = (defaultoption[]) defaultUtilityValues.toArray(new defaultoption[0]);

  }

  public defaultoption getDefaultValueExpression(int columnIndex) throws DException {
    // Column number c maps to slot c - systemFieldsCount; a number outside that range throws
    // ArrayIndexOutOfBoundsException.
    return defaultValues[columnIndex - systemFieldsCount];
  }

  /**
   * Returns a two-element array: the column index array first, then the matching value array.
   */
  public Object[] addDefaultValues(int[] columnIndexes, Object[] columnValues,
                                   _StatementExecutionContext context) throws DataException, DException {
    int size = defaultValues.length;
    int[] newColumnIndexes = new int[size];
    Object[] newColumnValues = new Object[size];

    int newRecordCounter = 0;
    for (int counter = 0; counter < size; ++counter) {

      // A default is added only when the column is missing from columnIndexes (or no list was
      // given) and has a default, so an explicitly supplied value, even a null one, wins.
      if ((columnIndexes == null ||
           //If columnIndex is not present then find default value
           P.indexOf(columnIndexes,
                     counter + systemFieldsCount) == -1) && defaultValues[counter] != null) {
        // Example: with systemFieldsCount 2, defaults {null, d1, d2} and columnIndexes {3}, slot 1
        // (column 3) is skipped as supplied and slot 2 (column 4) is evaluated, giving indexes {3,
        // 4} and values {given value, result of d2}.
        newColumnIndexes[newRecordCounter] = counter + systemFieldsCount;

        try {
          newColumnValues[newRecordCounter++] = defaultValues[counter].run(context);
        }
        catch (Exception e) {
            e.printStackTrace();
        	// Any failure while evaluating the default, checked or not, is printed and reported as
        	// DSE813 naming the expression.
        	throw new DException("DSE813", new Object[]{defaultValues[counter]});
        }
      }
    }
    // When nothing was added and no columns were given, the original arrays, which may be null,
    // are returned unchanged.
    if (newRecordCounter == 0 && ( (columnIndexes == null) ? 0 : columnIndexes.length) == 0) {
      return new Object[] {
          columnIndexes, columnValues};
    }
    int[] fullColumnIndexes = new int[newRecordCounter + ( (columnIndexes == null) ? 0 : columnIndexes.length)];
    Object[] fullColumnValues = new Object[newRecordCounter + ( (columnIndexes == null) ? 0 : columnIndexes.length)];
    // The caller's columns keep their order and come first; columnValues must be at least as long
    // as columnIndexes.
    if (columnIndexes != null) {
      System.arraycopy(columnIndexes, 0, fullColumnIndexes, 0, columnIndexes.length);
      System.arraycopy(columnValues, 0, fullColumnValues, 0, columnIndexes.length);
    }
    if (newRecordCounter != 0) {
      System.arraycopy(newColumnIndexes, 0, fullColumnIndexes, ( (columnIndexes == null) ? 0 : columnIndexes.length),
                       newRecordCounter);
      System.arraycopy(newColumnValues, 0, fullColumnValues, ( (columnIndexes == null) ? 0 : columnIndexes.length),
                       newRecordCounter);
    }
    return new Object[] {
        fullColumnIndexes, fullColumnValues};
  }

  /**
   * Splits on the first and last dot: "c.s.t" gives {c, s, t}, "s.t" gives {null, s, t}, "t" gives
   * {null, null, t}, and "a.b.c.d" gives {a, b.c, d}.
   */
  private String[] splitTableName(String qualifiedName) throws DException {
    String catalogName, schemaName, tableName;
    int index = qualifiedName.lastIndexOf('.');
    if (index != -1) {
      tableName = qualifiedName.substring(index + 1);
      int index1 = qualifiedName.indexOf('.');
      catalogName = index1 == index ? null : qualifiedName.substring(0, index1);
      schemaName = qualifiedName.substring(index1 == index ? 0 : index1 + 1, index);
    }
    else {
      tableName = qualifiedName;
      catalogName = schemaName = null;
    }
    return new String[] {
        catalogName, schemaName, tableName};
  }

  public double get_size() throws DException {
    return 8;
  }
}
