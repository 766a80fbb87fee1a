package in.co.draroria.db.rmi;

import Debugger.D;

import in.co.draroria.db.general.DaffodilDBExceptionHandler;
import in.co.draroria.db.rmi.interfaces.RmiArrayInterface;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Client-side java.sql.Array that forwards every call to a remote RmiArrayInterface. No element
 * data is held here. Every method follows the same pattern: SQLException passes through, and
 * remote or other failures return null, or Integer.MIN_VALUE from getBaseType, unless a method's
 * documentation says that a failed remote call raises an SQLException.
 */
public class RmiArray implements Array{

   /**
    * Set only by the constructor and never checked for null. If it is null, every call raises a
    * NullPointerException inside the inner try, and the method returns the failure value.
    */
   RmiArrayInterface _RmiArrayInterface;

   /**
    * The remote reference is stored as given. The lifetime of the remote object is governed by
    * whoever created it.
    */
   public RmiArray(RmiArrayInterface rmiArrayInterface) {
      this._RmiArrayInterface = rmiArrayInterface;
   }

   /**
    * @ingroup array Returns the SQL type name of the elements in the array
    * designated by this <code>Array</code> object. If the elements are a
    * built-in type, it returns the database-specific type name of the
    * elements.
    * <p>
    * For example, in the default implemenation,
    * if the elements are of type <code>BIGINT</code>, this method returns the
    * string <code>BIGINT</code>.
    * If the elements are a user-defined type (UDT),
    * this method returns the fully-qualified SQL type name.
    *
    * @return the database-specific type name for an array's elements,
    *         or <code>null</code> if the remote call fails
    * @throws SQLException if an error occurs while attempting to access
    *                      the type name
    */
   @Override
   public String getBaseTypeName() throws SQLException {
      // The push happens only when the check returns true. The pop in finally runs on every exit,
      // whatever the check returned.
      if(D.pushCheck("in.co.draroria.db.rmi.RmiArray.getBaseTypeName")){
         D.push(this, new Object[]{null, null});
      }
      // The outer try exists only so the pop in its finally runs on every exit. That includes the
      // return inside a catch clause and a rethrown SQLException.
      try{
         try {
            return _RmiArrayInterface.getBaseTypeName();
         } catch (SQLException sQLException) {
            // SQLException is caught first and rethrown unchanged, so it reaches the caller as it
            // is. Without this clause the Throwable clause below would turn it into a null return.
            // The same holds for every method in this class.
            throw sQLException;
         } catch (java.rmi.RemoteException remoteException) {
            // A RemoteException does not reach the caller. It goes to the shared exception handler
            // and the method then returns null. Callers must treat null as a failed remote call,
            // not as an empty value.
            DaffodilDBExceptionHandler.handle(" error occured in getBaseTypeName ", "", remoteException);
            return null;
         } catch (Throwable throwable) {
            // Any other Throwable, including Errors and unchecked exceptions raised on this side,
            // is printed here and turned into a null return. Java requires this clause to stay
            // after the narrower clauses above; otherwise they would be unreachable.
            System.out.println("Error Occured in getBaseTypeName");
            throwable.printStackTrace(System.out);
            // The trace goes to both standard output and standard error, so it shows up whichever
            // stream is being captured.
            throwable.printStackTrace(System.err);
            return null;
         }
      }finally{
         // the trace frame is left on every path, also when an exception escapes
         D.pop("in.co.draroria.db.rmi.RmiArray.getBaseTypeName");
      }
	}

   /**
    * @ingroup array Returns the JDBC type of the elements in the array
    * designated by this <code>Array</code> object.
    *
    * For example, in the default implemenation,
    * if the elements are of type <code>BIGINT</code>, this method returns the
    * type code <code>BIGINT</code>.
    *
    * @return a constant from the class {@link java.sql.Types} that is the type code for
    *         the elements of the array designated by this <code>Array</code>
    *         object, or <code>Integer.MIN_VALUE</code> if the remote call fails
    * @throws SQLException if an error occurs while attempting to access
    *                      the base type
    */
   @Override
   public int getBaseType() throws SQLException {
      if(D.pushCheck("in.co.draroria.db.rmi.RmiArray.getBaseType")){
         D.push(this, new Object[]{null, null});
      }
      try{
         try {
            return _RmiArrayInterface.getBaseType();
         } catch (SQLException sQLException) {
            throw sQLException;
         } catch (java.rmi.RemoteException remoteException) {
            DaffodilDBExceptionHandler.handle(" error occured in getBaseType ", "", remoteException);
            // Integer.MIN_VALUE is the failure value for this method; no java.sql.Types constant
            // has that value, so callers can tell a failed remote call from a real type code.
            // Callers must check for it the way other methods' callers check for null.
            return Integer.MIN_VALUE;
         } catch (Throwable throwable) {
            System.out.println("Error Occured in getBaseType");
            throwable.printStackTrace(System.out);
            throwable.printStackTrace(System.err);
            return Integer.MIN_VALUE;
         }
      }finally{
         D.pop("in.co.draroria.db.rmi.RmiArray.getBaseType");
      }
   }

   /**
    * @ingroup array Retrieves the <code>Object</code> from this
    * <code>Array</code> object that contains the SQL
    * <code>ARRAY</code> value designated by this <code>Array</code>
    * object.
    * <p>
    * This is identical to <code>getArray(long, int)</code>
    * except that it does not use a subarray.
    *
    * @return an array in the Java programming language that contains
    *         the elements of the SQL <code>ARRAY</code> value designated
    *         by this <code>Array</code> object
    *
    * @throws SQLException if an error occurs while attempting to access
    *                      the array, or if the remote call fails
    */
   @Override
   public Object getArray() throws SQLException {
      if(D.pushCheck("in.co.draroria.db.rmi.RmiArray.getArray")){
         D.push(this, new Object[]{null, null});
      }
      try{
         try {
            return _RmiArrayInterface.getArray();
         } catch (SQLException sQLException) {
            throw sQLException;
         } catch (java.rmi.RemoteException remoteException) {
            DaffodilDBExceptionHandler.handle(" error occured in  getArray", "", remoteException);
            throw new SQLException(" error occured in  getArray", remoteException);
         } catch (Throwable throwable) {
            System.out.println("Error Occured in getArray");
            throwable.printStackTrace(System.out);
            throwable.printStackTrace(System.err);
            return null;
         }
      }finally{
         D.pop("in.co.draroria.db.rmi.RmiArray.getArray");
      }
   }

   /**
    * @ingroup array
    * Retrieves a slice of the SQL <code>ARRAY</code> value
    * designated by this <code>Array</code> object, beginning with the
    * specified <code>index</code> and containing up to <code>count</code>
    * successive elements of the SQL array.
    *
    * @param index the array index of the first element to retrieve;
    *              the first element is at index 1
    * @param count the number of successive SQL array elements to retrieve
    * @return an array containing up to <code>count</code> consecutive elements
    *         of the SQL array, beginning with element <code>index</code>
    * @throws SQLException if an error occurs while attempting to access
    *                      the slice, or if the remote call fails
    */
   @Override
   public Object getArray(long index, int count) throws SQLException {
      // All four getArray overloads use the same key. The parameter pairs pushed below are the
      // only thing that tells the overloads apart.
      if(D.pushCheck("in.co.draroria.db.rmi.RmiArray.getArray")){
         // The pushed array holds label and value pairs, one pair per parameter. Methods with no
         // parameters push a single pair of nulls.
         D.push(this, new Object[]{"index", D.o(index), "count", D.o(count)});
      }
      try{
         try {
            // Index and count are not range-checked here. A zero or negative index, or a negative
            // count, goes to the remote side unchanged, and that side decides the outcome. Per the
            // method contract, index is 1-based: index 1, count 3 asks for the first three
            // elements.
            return _RmiArrayInterface.getArray(index, count);
         } catch (SQLException sQLException) {
            throw sQLException;
         } catch (java.rmi.RemoteException remoteException) {
            DaffodilDBExceptionHandler.handle(" error occured in getArray ", "", remoteException);
            throw new SQLException(" error occured in getArray ", remoteException);

         } catch (Throwable throwable) {
            System.out.println("Error Occured in getArray");
            throwable.printStackTrace(System.out);
            throwable.printStackTrace(System.err);
            return null;
         }
      }finally{
         D.pop("in.co.draroria.db.rmi.RmiArray.getArray");
      }
   }

   /**
    * @ingroup array Returns an array containing a slice of the SQL array
    * designated by this <code>Array</code> object, beginning with the
    * specified <code>index</code> and containing up to <code>count</code>
    * successive elements of the array.
    *
    * This method uses
    * the given mapping of SQL type names to classes in the
    * Java programming language.
    *
    * @param index the index into the array of the for the first element
    *              of the slice; the first element has an index of 1
    * @param count the number of consecutive elements to retrieve
    * @param map   a <code>java.util.Map</code> object containing mappings
    *              of SQL type names to classes in the Java(tm) programming language
    * @return a array containing the designated elements
    * @throws SQLException if an error occurs while attempting to access
    *                      this <code>Array</code> object, or if the remote call fails
    */

   @Override
   public Object getArray(long index, int count, Map map) throws SQLException {
      if(D.pushCheck("in.co.draroria.db.rmi.RmiArray.getArray")){
         D.push(this, new Object[]{"index", D.o(index), "count", D.o(count), "map", map});
      }
      try{
         try {
            // The map is forwarded unchanged. A null map is not replaced by a default here.
            return _RmiArrayInterface.getArray(index, count, map);
         } catch (SQLException sQLException) {
            throw sQLException;
         } catch (java.rmi.RemoteException remoteException) {
            DaffodilDBExceptionHandler.handle(" error occured in getArray", "", remoteException);
            throw new SQLException(" error occured in getArray", remoteException);
         } catch (Throwable throwable) {
            System.out.println("Error Occured in getArray");
            throwable.printStackTrace(System.out);
            throwable.printStackTrace(System.err);
            return null;
         }
      }finally{
         D.pop("in.co.draroria.db.rmi.RmiArray.getArray");
      }
   }

   /**
    * @ingroup array Retrieves the <code>Object</code> from this
    * <code>Array</code> object that contains the SQL
    * <code>ARRAY</code> value designated by this <code>Array</code>
    * object.
    * <p>
    * This method uses
    * the specified <code>map</code> for type map customizations.
    *
    * @param map a <code>java.util.Map</code> object
    * that contains mappings of SQL type names to
    * classes in the Java programming language
    *
    * @return an array in the Java programming language that contains
    *         the elements of the SQL <code>ARRAY</code> value designated
    *         by this <code>Array</code> object
    *
    * @throws SQLException if an error occurs while attempting to access
    *                      the array, or if the remote call fails
    */
   @Override
   public Object getArray(Map map) throws SQLException {
      if(D.pushCheck("in.co.draroria.db.rmi.RmiArray.getArray")){
         D.push(this, new Object[]{"map", map});
      }
      try{
         try {
            return _RmiArrayInterface.getArray(map);
         } catch (SQLException sQLException) {
            throw sQLException;
         } catch (java.rmi.RemoteException remoteException) {
            DaffodilDBExceptionHandler.handle(" error occured in  getArray", "", remoteException);
            throw new SQLException(" error occured in  getArray", remoteException);
         } catch (Throwable throwable) {
            System.out.println("Error Occured in getArray");
            throwable.printStackTrace(System.out);
            throwable.printStackTrace(System.err);
            return null;
         }
      }finally{
         D.pop("in.co.draroria.db.rmi.RmiArray.getArray");
      }
   }

   /**
    * @ingroup array Retrieves the SQL <code>ARRAY</code> value designated
    * by this <code>Array</code> object
    * in the form of a <code>ResultSet</code> object.
    * The rows of the result set contain the
    * elements
    * of the array designated by this <code>Array</code> object, and the rows
    * are
    * in the same order as the array elements.
    *
    * @return a <code>ResultSet</code> object containing one row for each of
    * the elements in the array designated by this <code>Array</code> object,
    * with the rows in the same order as the elements of the array.
    * @throws SQLException if an error occurs while
    * attempting to access the array, or if the remote call fails
    *
    * @see ResultSet
    */
   @Override
   public ResultSet getResultSet() throws SQLException {
      if(D.pushCheck("in.co.draroria.db.rmi.RmiArray.getResultSet")){
         D.push(this, new Object[]{null, null});
      }
      try{
         try {
            // The remote call runs before the RmiResultSet is built. If the call fails, no wrapper
            // is created. If the constructor itself throws, the Throwable clause returns null. A
            // new wrapper is built on every call; wrappers are not cached.
            return new RmiResultSet(_RmiArrayInterface.getResultSet(), null);
         } catch (SQLException sQLException) {
            throw sQLException;
         } catch (java.rmi.RemoteException remoteException) {
            DaffodilDBExceptionHandler.handle(" error occured in getResultSet ", "", remoteException);
            throw new SQLException(" error occured in getResultSet ", remoteException);
         } catch (Throwable throwable) {
            System.out.println("Error Occured in getResultSet");
            throwable.printStackTrace(System.out);
            throwable.printStackTrace(System.err);
            return null;
         }
      }finally{
         D.pop("in.co.draroria.db.rmi.RmiArray.getResultSet");
      }
   }

   /**
    * @ingroup array Retrieves the SQL <code>ARRAY</code> value designated
    * by this <code>Array</code> object
    * in the form of a <code>ResultSet</code> object.
    * The rows of the result set contain the
    * elements
    * of the array designated by this <code>Array</code> object, and the rows
    * are
    * in the same order as the array elements.
    * <p>
    * This method uses
    * the specified <code>map</code> for type map customizations.
    *
    * @param map a <code>java.util.Map</code> object
    * that contains mappings of SQL type names to
    * classes in the Java programming language
    *
    * @return a <code>ResultSet</code> object containing one row for each of
    * the elements in the array designated by this <code>Array</code> object,
    * with the rows in the same order as the elements of the array.
    *
    * @throws SQLException if an error occurs while attempting to access
    * the array, or if the remote call fails
    *
    * @see ResultSet
    */
   @Override
   public ResultSet getResultSet(Map map) throws SQLException {
      if(D.pushCheck("in.co.draroria.db.rmi.RmiArray.getResultSet")){
         D.push(this, new Object[]{"map", map});
      }
      try{
         try {
            // The map is passed with the remote getResultSet call. The wrapper built here receives
            // only the remote result and a null second argument.
            return new RmiResultSet(_RmiArrayInterface.getResultSet(map), null);
         } catch (SQLException sQLException) {
            throw sQLException;
         } catch (java.rmi.RemoteException remoteException) {
            DaffodilDBExceptionHandler.handle(" error occured in getResultSet ", "", remoteException);
            throw new SQLException(" error occured in getResultSet ", remoteException);
         } catch (Throwable throwable) {
            System.out.println("Error Occured in getResultSet");
            throwable.printStackTrace(System.out);
            throwable.printStackTrace(System.err);
            return null;
         }
      }finally{
         D.pop("in.co.draroria.db.rmi.RmiArray.getResultSet");
      }
   }

   /**
    * @ingroup array Retrieves a result set that contains a slice of the SQL <code>ARRAY</code> value
    * designated by this <code>Array</code> object,
    * beginning
    * with the specified <code>index</code> and containing up to
    * <code>count</code> successive elements
    * of the SQL array.
    *
    * @param index the array index of the first element to retrieve;
    *              the first element is at index 1
    * @param count the number of successive SQL array elements to retrieve
    * @return  a <code>ResultSet</code> object containing up to <code>count</code>
    * consecutive elements of the SQL array designated by this <code>Array</code>
    * object, starting at index <code>index</code>.
    * @throws SQLException if an error occurs while
    * attempting to access the array, or if the remote call fails
    * @see ResultSet
    */
   @Override
   public ResultSet getResultSet(long index, int count) throws SQLException {
      if(D.pushCheck("in.co.draroria.db.rmi.RmiArray.getResultSet")){
         D.push(this, new Object[]{"index", D.o(index), "count", D.o(count)});
      }
      try{
         // Result starts as null so the variable is definitely assigned. The only value ever
         // returned from it is set on the line inside the inner try.
         RmiResultSet result = null;
         try {
            // Per the method contract, the slice holds up to count rows. Index 2, count 2 on a
            // five-element array would give the rows for elements 2 and 3.
            result = new RmiResultSet(_RmiArrayInterface.getResultSet(index, count), null);
            return result;
         } catch (SQLException sQLException) {
            throw sQLException;
         } catch (java.rmi.RemoteException remoteException) {
            DaffodilDBExceptionHandler.handle(" error occured in getResultSet ", "", remoteException);
            throw new SQLException(" error occured in getResultSet ", remoteException);
         } catch (Throwable throwable) {
            System.out.println("Error Occured in getResultSet");
            throwable.printStackTrace(System.out);
            throwable.printStackTrace(System.err);
            return null;
         }
      }finally{
         D.pop("in.co.draroria.db.rmi.RmiArray.getResultSet");
      }
   }

   /**
    * @ingroup array Retrieves a result set that contains a slice of the SQL <code>ARRAY</code> value
    * designated by this <code>Array</code> object,
    * beginning
    * with the specified <code>index</code> and containing up to
    * <code>count</code> successive elements
    * of the SQL array.
    * <p>
    * This method uses
    * the specified <code>map</code> for type map customizations.
    *
    * @param index the array index of the first element to retrieve;
    *              the first element is at index 1
    * @param count the number of successive SQL array elements to retrieve
    * @param map a <code>java.util.Map</code> object
    * that contains mappings of SQL type names to
    * classes in the Java programming language
    *
    * @return  a <code>ResultSet</code> object containing up to <code>count</code>
    * consecutive elements of the SQL array designated by this <code>Array</code>
    * object, starting at index <code>index</code>.
    *
    * @throws SQLException if an error occurs while
    * attempting to access the array, or if the remote call fails
    *
    * @see ResultSet
    */
   @Override
   public ResultSet getResultSet(long index, int count, Map map) throws SQLException {
      if(D.pushCheck("in.co.draroria.db.rmi.RmiArray.getResultSet")){
         D.push(this, new Object[]{"index", D.o(index), "count", D.o(count), "map", map});
      }
      try{
         try {
            return new RmiResultSet(_RmiArrayInterface.getResultSet(index, count, map), null);
         } catch (SQLException sQLException) {
            throw sQLException;
         } catch (java.rmi.RemoteException remoteException) {
            DaffodilDBExceptionHandler.handle(" error occured in getResultSet ", "", remoteException);
            throw new SQLException(" error occured in getResultSet ", remoteException);
         } catch (Throwable throwable) {
            System.out.println("Error Occured in getResultSet");
            throwable.printStackTrace(System.out);
            throwable.printStackTrace(System.err);
            return null;
         }
      }finally{
         D.pop("in.co.draroria.db.rmi.RmiArray.getResultSet");
      }
   }

   public void free() throws SQLException {
   }

}
