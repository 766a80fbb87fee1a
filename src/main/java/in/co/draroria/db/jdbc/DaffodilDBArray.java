package in.co.draroria.db.jdbc;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;
import javax.sql.rowset.serial.SQLInputImpl;

public class DaffodilDBArray implements Array {
    String dataBaseTypeName;
    HashMap sqlJavaMap;
    Object values;

    /**
     * The arguments are stored as given.
     */
    public DaffodilDBArray(Object values,String dataBaseTypeName,HashMap sqlJavaMap){
    this.values = values;
    this.dataBaseTypeName = dataBaseTypeName;
    this.sqlJavaMap = sqlJavaMap;
    }
    /**
     * Retrieves the SQL type name of the elements in the array designated by this Array object.
     * @return the database type name given at construction
     */
    public String getBaseTypeName() throws SQLException{
	return dataBaseTypeName;
    }
    /**
     *Retrieves the SQL type of the elements in the array designated by this Array object.
     *@return always 0
     */
    public int getBaseType() throws SQLException{
	return 0;
    }


    /**
     *Retrieves the elements of the array, mapped with this array's type map.
     *@return an Object[] of the elements, or null if there are no values
     */
    public Object getArray() throws SQLException{
      if(values ==null)
	return null;
      else{
	// values must be a byte[], and its length is taken as the element count. A byte[] of length 3
	// yields three elements, read from position 1.
	return readElements(1,((byte[])values).length,sqlJavaMap);
      }

     }

    /**
     *Retrieves the elements of the array.
    @param map the type map passed on for the elements
     *@return an Object[] of the elements, or null if there are no values
     */
    public Object getArray(Map map) throws SQLException{
	if(values ==null)
	    return null;
	else
	    return readElements(1,((byte[])this.values).length,map);
    }

    /**
     *Retrieves a slice of the elements of the array, mapped with this array's type map.
 @param index is the position at which to the start the slice of elements obtained
 @param count is the number of successive elements the returned slice required.
     *@return an Object[] of the elements, or null if there are no values
     */
    public Object getArray(long index,int count) throws SQLException{
	// There is no null check here, because readElements itself returns null when there are no
	// values.
	return (Object)readElements(index,count,sqlJavaMap);
    }



    /**
     *Retrieves a slice of the elements of the array.
 @param index is the position at which to the start the slice of elements obtained
 @param count is the number of successive elements the returned slice required.
 *@param map the type map passed on for the elements
     *@return an Object[] of the elements, or null if there are no values
     */
    public Object getArray(long index, int count, Map map) throws SQLException{
	return (Object)readElements(index,count,map);
    }



    /**
     *Retrieves a result set for all elements of the array.
*@return a ResultSet object, null if there are no values
*/
    public ResultSet getResultSet() throws SQLException{
      if(values==null)
	return null;
      else
	return this.getResultSet(1,((byte[])values).length);
    }
    /**
     *Retrieves a result set for all elements of the array.
     *@param map the type map passed on for the elements
*@return a ResultSet object, null if there are no values
     */
    public ResultSet getResultSet(Map map) throws SQLException{
     if(values==null)
	return null;
      else
	return this.getResultSet(1,((byte[])values).length,map);
    }
    /**
     *Retrieves a result set for a slice of the elements of the array,
     *mapped with this array's type map.
 @param index is the position at which to the start the slice of elements obtained
 @param count is the number of successive elements the returned slice required.
*@return a ResultSet object, null if there are no values
     */
    public ResultSet getResultSet(long index,int count) throws SQLException{
       if(values ==null){
	return null;
      }else{
	return this.getResultSet(index,count,sqlJavaMap);
      }
    }

    /**
     *Retrieves a result set for a slice of the elements of the array: one row per element, its
     *INDEX in the array and its VALUE.
 @param index is the position at which to the start the slice of elements obtained
 @param count is the number of successive elements the returned slice required.
 @param map the type map passed on for the elements
*@return a ResultSet object, null if there are no values
     */
    public ResultSet getResultSet(long index,int count,Map map) throws SQLException{
	try{
	Object[] eleArray=null;
	CachedRowSet resultSet=RowSetProvider.newFactory().createCachedRowSet();
              eleArray = readElements(index, count,map);
	      if(eleArray==null)
		return null;
        RowSetMetaDataImpl metaData = new RowSetMetaDataImpl();
        metaData.setColumnCount(2);
        metaData.setColumnName(1, "INDEX");
        metaData.setColumnType(1, Types.INTEGER);
        metaData.setColumnName(2, "VALUE");
        metaData.setColumnType(2, Types.TINYINT);
        resultSet.setMetaData(metaData);
        for (int i = 0; i < eleArray.length; i++) {
          resultSet.moveToInsertRow();
          resultSet.updateInt(1, (int) index + i);
          resultSet.updateObject(2, eleArray[i]);
          resultSet.insertRow();
        }
        resultSet.moveToCurrentRow();
        resultSet.beforeFirst();
        return resultSet;
	}catch(Exception e){
	    e.printStackTrace();
	    throw new SQLException(e);
	}
    }


/* internal use*/
 private Object[] readElements(long index,int count,Map map){
   try{
   if(values ==null){
     return null;
   }
   Object sqlTypeValue=null;
   // A count of 0 gives an empty array. A negative count fails and, like any failure here, yields
   // null after the stack trace is printed.
   Object[] eleArray=new Object[count];
      long i=index-1;
      int j=0;
      i=index-1;
      for(;j<count;j++){
       // An element is the byte at its position, or an object of the class the map gives the base
       // type name, read from that byte.
       sqlTypeValue = map == null || map.get(dataBaseTypeName) == null ? (Object) new Byte(((byte[]) values)[(int) i])
           : this.convertToJavaObject(new SQLInputImpl(new Object[] {new Byte(((byte[]) values)[(int) i])}, map), dataBaseTypeName, map);
       eleArray[j]=sqlTypeValue;
       i++;
      }
      return eleArray;
    }catch(Exception e){
      e.printStackTrace();
      return null;
   }
 }


  public Object convertToJavaObject(SQLInput sqlInput, String typeName, Map map){
    try{
      // The given map must map the type name to an SQLData class with a public no-argument
      // constructor. A missing mapping or a failed read gives null for that element instead of an
      // exception.
      SQLData sqlData = (SQLData)((Class)map.get(typeName)).newInstance();
      sqlData.readSQL(sqlInput, dataBaseTypeName);//////the type name is passed on to the custom 'readSQL' method
      return sqlData;
    }catch(Exception e){
      e.printStackTrace();
      return null;
    }
  }
  public void free() throws SQLException {
  }
}
