/*
 * Wraps a prepared statement on the client side, serving select results as RecordSetBuffers that
 * are cached by their converted query parameters and can be narrowed by trailing filter values.
 * execute splits the caller's array into the first parameterCount query values and any filter
 * values. It then fetches or creates the shared buffer through getRecordSetBufferForParameters,
 * and wraps that buffer in an RSBFiltered when filter values are present. Non-select statements
 * bypass the cache and return the prepared statement's own result. columnCharacteristics is filled
 * by the first buffer created, and filter column positions are resolved from it lazily, so filter
 * conversion only works after a buffer has been fetched.
 */
package com.daldalix.database.client;

import Debugger.D;

import com.daldalix.database.cluster.ArrayComparator;
import com.daldalix.database.cluster.DirectionComparator;
import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general.QueryInfo;
import com.daldalix.database.general.TypeConverter;
import com.daldalix.database.general.WeakOrderedKeyList;
import com.daldalix.database.general._ParameterMetaData;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._PreparedStatement;
import com.daldalix.database.utility.P;

import java.sql.SQLException;
import java.util.Arrays;

public class ClientStatement implements _ClientStatement {
  private _PreparedStatement preparedStatement;
  private int parameterCount;
  private String query;
  private String [] filterColumns;
  /**
   * Positions of filterColumns within the select list, filled lazily; null means not yet resolved
   * for the current filter names.
   */
  private int [] filterColumnIndexes;
  /**
   * Maps each converted parameter array, or the single null key when the query takes none, to the
   * buffer built for it; stays null for non-select statements, so only select paths may use it.
   */
  private WeakOrderedKeyList bufferCache;
  private _ClientUserSession session;
  /**
   * Set from the first buffer created and never replaced; column names, types and precisions for
   * filter handling are all read from it.
   */
  private _ColumnCharacteristics columnCharacteristics;
  private QueryInfo queryInfo;

  public ClientStatement(String query, _PreparedStatement preparedStatement,
                         _ClientUserSession session) {
      this.query = query;
      this.preparedStatement = preparedStatement;
      this.session = session;
      parameterCount = preparedStatement.getParameterCount();
      queryInfo = preparedStatement.getQueryInfo();
      // If reading the type throws, the exception is only printed and type stays 0, so the
      // statement is then treated as a select and gets a cache.
      int type=0;
      try {
        type = queryInfo.getType();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      // type 0 is a select query; only its buffers are cached
      if(type == 0){
        if (parameterCount != 0) {
          // Every parameter position compares in the same direction, so whole parameter arrays can
          // be ordered and matched as cache keys.
          boolean[] directions = new boolean[parameterCount];
          Arrays.fill(directions, true);
          bufferCache = new WeakOrderedKeyList(new ArrayComparator(directions));
        }
        else {
          bufferCache = new WeakOrderedKeyList(new DirectionComparator(true));
        }
      }
  }

  public _ColumnCharacteristics getColumnCharacteristics() throws SQLException {
    if (D.pushCheck("com.daldalix.database.client.ClientStatement.getColumnCharacteristics")) {
      D.push(this, new Object[]{null, null});
    }
    try{
        try {
          if (this.queryInfo.getType() != 0)
            throw new DException("DSENew", null).getSqlException(null);
          // Runs the query with an all-null array of parameterCount entries, or with null when it
          // takes none, mainly so that columnCharacteristics gets filled; the resulting buffer is
          // also cached under that key.
          if (columnCharacteristics == null) {
            getRecordSetBufferForParameters(parameterCount == 0 ? null : new
                                            Object[parameterCount]);
          }
        }
        catch (DException dex) {
          throw dex.getSqlException(null);
        }
        return columnCharacteristics;
      }
      finally {
        D.pop("com.daldalix.database.client.ClientStatement.getColumnCharacteristics");
      }
  }


  public void setFilterColumns(String[] filterColumns)throws
      SQLException {
    if (D.pushCheck("com.daldalix.database.client.ClientStatement.setFilterColumns")) {
      D.push(this, new Object[]{"filterColumns", filterColumns});
    }
    try {
      this.filterColumns = filterColumns;
      // Clearing the resolved positions makes the next resolveFilterColumns map the new names
      // against the select list.
      this.filterColumnIndexes = null;
    }
    finally {
      D.pop("com.daldalix.database.client.ClientStatement.setFilterColumns");
    }
  }


  /**
   * Expects the query's parameterCount values first, optionally followed by one value per filter
   * column; e.g. with parameterCount 2 and filter columns {"a","b"}, an array of 4 yields query
   * values [0..1] and filter values [2..3].
   */
  public Object execute(Object[] parameters) throws SQLException {
	  if (D.pushCheck("com.daldalix.database.client.ClientStatement.execute")) {
	    D.push(this, new Object[]{"parameters", parameters});
	  }
	    try {
    try {
      Object[] clientParameters = null;

      if (queryInfo.getType() != 0) {
        return preparedStatement.execute(parameters);
      }

      // A parameterless select called with null reuses the cache entry keyed by null.
      if (parameterCount == 0 && parameters == null) {
        return getRecordSetBufferForParameters(parameters);
      }

      // With parameterCount above zero, a null array is rejected here rather than failing later
      // during conversion.
      if (parameters == null) {
        throw new SQLException("Parameters cann't be null");
      }

      int noOfParameterPassed = parameters.length;
      D.outP(" number of parameterPassed ", noOfParameterPassed);

      // Here the caller's own array reaches getRecordSetBufferForParameters, whose conversion
      // writes converted values back into it.
      if (parameterCount == noOfParameterPassed) { // When filter values are not passed.
        return getRecordSetBufferForParameters(parameters);
      }

      // Any other length is valid only when it equals parameterCount plus the number of filter
      // columns.
      if (filterColumns == null) {
        throw new SQLException("invalid number of parameters ");
      }
      else if (noOfParameterPassed != (parameterCount + filterColumns.length)) {
        throw new SQLException("invalid number of parameters ");
      }

      Object[] filterParameters = new Object[noOfParameterPassed -
          parameterCount];
      System.arraycopy(parameters, parameterCount, filterParameters, 0,
                       filterColumns.length);
      D.outP(" filter Parameters ", D.print(filterParameters));

      RecordSetBuffer recordSetBuffer;
      if (parameterCount == 0) {
        recordSetBuffer = getRecordSetBufferForParameters(null);
      }
      else {
        // The query values are copied out so the in-place conversion leaves the caller's array
        // untouched.
        Object[] qcp = new Object[parameterCount];
        System.arraycopy(parameters, 0, qcp, 0, parameterCount);
        D.outP("Query parameters ", D.print(qcp));
        recordSetBuffer = getRecordSetBufferForParameters(qcp);
      }

      // Convert filter values to the types of their columns.
      convertFilterValues(filterParameters);
      // The fetch above must come first because convertFilterValues reads columnCharacteristics,
      // which the first fetch sets; the caller's full, unconverted array is what the filtered
      // wrapper receives.
      return getFilteredRecordSetBuffer(recordSetBuffer, filterParameters,
                                        parameters);
    }
    catch (DException e) {
      throw e.getSqlException(null);
    }
    }finally{
    D.pop("com.daldalix.database.client.ClientStatement.execute");
    }
  }

  /**
   * Overwrites each filter value with its conversion to the matching column's type and precision;
   * the array must hold at least filterColumns.length entries.
   */
  private void convertFilterValues(Object[] filterParametersNewValue) throws
      SQLException,
      DException {
    resolveFilterColumns();
    for (int i = 0; i < filterColumns.length; ++i) {
      filterParametersNewValue[i] = TypeConverter.ConvertObjectToDatabaseType(
          filterParametersNewValue[i],
          columnCharacteristics.getColumnType(filterColumnIndexes[
          i]), columnCharacteristics.getPrecision(filterColumnIndexes[i]));
    }

  }

  /**
   * Maps filter names to select-list positions once. Later calls reuse filterColumnIndexes until
   * setFilterColumns clears them.
   */
  private void resolveFilterColumns() throws SQLException, DException {
	  if (D.pushCheck("com.daldalix.database.client.ClientStatement.checkForFilterColumnsInSelectQuery")) {
	    D.push(this, null);
	  }
	try{
    if (filterColumnIndexes != null)
      return;
    String[] selectedColumns = columnCharacteristics.getColumnNames();
    D.outP("selected columns ", D.print(selectedColumns));
    D.outP("filter columns ", D.print(filterColumns));
    filterColumnIndexes = new int[filterColumns.length];
    int index;
    for (int i = 0; i < filterColumns.length; i++) {
      index = P.indexOfIgnoreCase(selectedColumns, filterColumns[i]);
      // A filter name that matches no selected column is rejected with an SQLException.
      if (index == -1) {
        throw new SQLException("Filter columns are not in selected column ");
      }
      filterColumnIndexes[i] = index;
    }
	}finally{
	D.pop("com.daldalix.database.client.ClientStatement.checkForFilterColumnsInSelectQuery");
	}	
  }

  private RecordSetBuffer getRecordSetBufferForParameters(Object[] parameters) throws
      DException, SQLException {
	  if (D.pushCheck("com.daldalix.database.client.ClientStatement.getRecordSetBufferForParameters")) {
	    D.push(this, new Object[]{"parameters", parameters});
	  }
    try{
    RecordSetBuffer recordSetBuffer;
    // Check for the data type of the Parameters. The Parameters need  to be converted
    //to the specified data type.
    _ParameterMetaData pmd = queryInfo.getMetaData();

    // Conversion happens in place and before the cache lookup, so keys are compared in converted
    // form; with parameterCount 0 the loop never runs, which lets a null array through.
    if (pmd != null) {
      for (int i = 0; i < parameterCount; i++) {
        parameters[i] = TypeConverter.ConvertObjectToDatabaseType(parameters[i],
            pmd.getParameterDataType(i), -1);
      }
    }
    // parameters are converted to the specified type
    recordSetBuffer = (RecordSetBuffer) bufferCache.get(
        parameters);
    if (recordSetBuffer == null) {
      recordSetBuffer = createRecordSetBuffer(preparedStatement.execute(
          parameters), query, parameters);
      D.outP(" parameters",D.print(parameters)," adding buffer ",recordSetBuffer);
      // A clone is stored as the key, so later in-place writes into the caller's array do not
      // alter the stored key.
      bufferCache.put(parameters == null ? null : parameters.clone(),
                      recordSetBuffer);
      // Only the first created buffer sets columnCharacteristics; later buffers of this statement
      // leave it unchanged.
      if (columnCharacteristics == null) {
        columnCharacteristics = recordSetBuffer.getColumnCharacteristics();
      }

    }
    return recordSetBuffer;
    }finally{
    D.pop("com.daldalix.database.client.ClientStatement.getRecordSetBufferForParameters");
    }    
  }

  private RecordSetBuffer createRecordSetBuffer(Object returnObject,
      String query,
      Object[] parameters) throws
      SQLException,
      DException {
	  if (D.pushCheck("com.daldalix.database.client.ClientStatement.execute")) {
	    D.push(this, new Object[]{"returnObject", returnObject, "query", query, "parameters", parameters});
	  }
	try{
    // The select execution result must be a _TableRetriever; any other type fails this cast with a
    // ClassCastException.
    _TableRetriever tableRetriever = (_TableRetriever) returnObject;
    D.outP("the query is a select query ", query);
    RecordSetBuffer recordSetBuffer = new RecordSetBuffer(true);
    D.outP(" recordSet buffer  made  ", recordSetBuffer);
    recordSetBuffer.setClientUserSession(session);
    D.outP("retriever set on recordSetBuffer ", tableRetriever);
    recordSetBuffer.setRetriever(tableRetriever);
    recordSetBuffer.setQuery(query);
    recordSetBuffer.setParameters(parameters);
    return recordSetBuffer;
    }finally{
    D.pop("com.daldalix.database.client.ClientStatement.execute");
    }	
  }

  private Object getFilteredRecordSetBuffer(RecordSetBuffer recordSetBuffer,
                                            Object[] filterParameters,
                                            Object[] allParameters) throws
      DException {
	  if (D.pushCheck("com.daldalix.database.client.ClientStatement.getRespectiveRSBFiltered")) {
	    D.push(this, new Object[]{"recordSetBuffer", recordSetBuffer, "filterValues", filterParameters,
			  "parameters", allParameters});
	  }
	  try{    
    // A new filtered wrapper is built on every call over the shared cached buffer, carrying the
    // filter names and their converted values.
    RSBFiltered filteredRecordSetBuffer = new RSBFiltered(recordSetBuffer,
        allParameters);
    filteredRecordSetBuffer.setFilterColumnsAndValues(filterColumns,
        filterParameters);
    D.outP("RSBFIltered ",filteredRecordSetBuffer);
    return filteredRecordSetBuffer;
    }finally{
    D.pop("com.daldalix.database.client.ClientStatement.getRespectiveRSBFiltered");
    }	  
  }

  public int getParameterCount() throws SQLException {
	  if (D.pushCheck("com.daldalix.database.client.ClientStatement.getParameterCount")) {
	    D.push(this, new Object[]{null, null});
	  }
    try{	  
    // Counts only the query's own parameters, not filter values.
    return parameterCount;
    }finally{
    D.pop("com.daldalix.database.client.ClientStatement.getParameterCount");    
    }
  }

  /**
   * Returns a new array with every value converted and leaves the caller's array unchanged; e.g.
   * parameterCount 1 plus one filter column needs exactly 2 entries, the first converted by
   * parameter metadata and the second by that column's type and precision.
   */
  public Object[] convertParameters(Object[] parameters) throws DException,
      SQLException {
    if (parameters == null) {
      return null;
    }
    int noOfParameterPassed = parameters.length;
    // Called for its side effect: it may run the query once so that columnCharacteristics exists
    // before filter columns are resolved against it.
    getColumnCharacteristics();
    if (filterColumns != null) {
      resolveFilterColumns();
    }

    int filterColumnParaCount = filterColumns == null ? 0 : filterColumns.length;

    if (noOfParameterPassed != parameterCount + filterColumnParaCount) {
      throw new SQLException(" invalid number of parameters passed [" +
                             noOfParameterPassed + "] required [" +
                             (parameterCount + filterColumnParaCount) + "]");
    }
    Object[] convertedParameters = new Object[noOfParameterPassed];
    _ParameterMetaData pmd = queryInfo.getMetaData();
    if (parameterCount != 0) {
      for (int i = 0; i < parameterCount; ++i) {
        convertedParameters[i] = TypeConverter.ConvertObjectToDatabaseType(
            parameters[i],
            pmd.getParameterDataType(i), -1);
      }
    }

    if (filterColumnParaCount != 0) {
      for (int i = 0; i < filterColumnParaCount; ++i) {
        convertedParameters[parameterCount + i] = TypeConverter.
            ConvertObjectToDatabaseType(parameters[parameterCount + i],
                                        columnCharacteristics.getColumnType(
            filterColumnIndexes[i]),
                                        columnCharacteristics.getPrecision(
            filterColumnIndexes[i]));
      }
      return convertedParameters;
    }
    else {
      return convertedParameters;
    }
  }


  public String toString() {
    // The reported parameter count includes filter columns, matching the array length execute
    // expects when filters are set.
    return " query -> " + query + " filter columns " +
        (filterColumns == null ? "null" :
         Arrays.asList(filterColumns).toString()) +
        " parameter count " + (filterColumns == null ? parameterCount :
                               parameterCount + filterColumns.length);
  }

}
