/*
 * Adapts a remote CLOB handle to java.sql.Clob on the client side: each read method forwards to
 * the RmiClobInterface given to the constructor and wraps returned remote streams in RmiReader or
 * RmiInputStream. Failures follow one pattern: SQLException from the remote side is rethrown
 * unchanged, RemoteException goes to DaffodilDBExceptionHandler, and any other Throwable is
 * printed to both standard streams and replaced by a sentinel result (Long.MIN_VALUE or null).
 * Every write method throws SQLFeatureNotSupportedException, and the ranged character stream is
 * built on top of getSubString.
 */
package in.co.draroria.db.rmi;

import Debugger.D;

import in.co.draroria.db.general.DaffodilDBExceptionHandler;
import in.co.draroria.db.rmi.interfaces.RmiClobInterface;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.rmi.RemoteException;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

public class RmiClob implements Clob {

  /**
   * Remote handle that every read delegates to; only the constructor assigns it, and if it is null
   * each read hits the Throwable branch through a NullPointerException and returns its sentinel.
   */
  RmiClobInterface _RmiClobInterface = null;

  public RmiClob( RmiClobInterface rci ) {
    _RmiClobInterface = rci;
  }

  public long length() throws SQLException {
    // Long.MIN_VALUE is the failure sentinel; a real CLOB length is never negative, so it cannot
    // be mistaken for a result.
    long xLength = Long.MIN_VALUE;  // Initialize the real declaration
    { // try BEGIN
      if( D.pushCheck( "in.co.draroria.db.rmi.RmiClob.length" ) ) D.push( this, new Object[]{ null, null } );
      try {

        xLength = _RmiClobInterface.length();

      }
      catch( RemoteException re ) {
        // If the handler returns instead of throwing, execution falls through and the method
        // returns the Long.MIN_VALUE sentinel.
        DaffodilDBExceptionHandler.handle( " error occured in length ", "", re );
      }
      catch( SQLException sqle ) {
        throw sqle;
      }
      catch( Throwable t ) {
        System.out.println( "Error Occured in " + "length"  );
        t.printStackTrace( System.out );
        t.printStackTrace( System.err );
        xLength = Long.MIN_VALUE;
      }
      finally {
        D.pop( "in.co.draroria.db.rmi.RmiClob.length" );
      }    
    } // try END
    return xLength;
  }

  public String getSubString( long pos, int length ) throws SQLException {
    String xSubString = null;  // Initialize the real declaration
    { // try BEGIN
      // The trace arguments are passed as alternating name and value entries, with primitives
      // boxed first.
      if( D.pushCheck( "in.co.draroria.db.rmi.RmiClob.getSubString" ) ) D.push( this, new Object[]{ "pos", D.o( pos ), "length", D.o( length ) } );
      try {
        // pos is forwarded unchanged, so it keeps the JDBC 1-based character numbering the caller
        // used.
        xSubString = _RmiClobInterface.getSubString( pos,  length     );
      }
      catch( SQLException sqle ) {
        throw sqle;
      }
      catch( RemoteException re ) {
        DaffodilDBExceptionHandler.handle( " error occured in  getSubString ", "", re );
      }
      catch( Throwable t ) {
        System.out.println( "Error Occured in " + "getSubString"  );
        t.printStackTrace( System.out );
        t.printStackTrace( System.err );
        xSubString = null;
      }
      finally {
        D.pop( "in.co.draroria.db.rmi.RmiClob.getSubString" );
      }    
    } // try END
    return xSubString;
  }

  public Reader getCharacterStream() throws SQLException {
    RmiReader xCharacterStream = null;  // Initialize the real declaration
    { // try BEGIN
      if( D.pushCheck( "in.co.draroria.db.rmi.RmiClob.getCharacterStream" ) ) D.push( this, new Object[]{ null, null } );
      try {

        // The remote stream is wrapped at once, so the caller receives a plain java.io.Reader
        // whose reads go through RmiReader.
        xCharacterStream  = new RmiReader( _RmiClobInterface.getCharacterStream( ) );

      }
      catch( SQLException sqle ) {
        throw sqle;
      }
      catch( RemoteException re ) {
        DaffodilDBExceptionHandler.handle( " error occured in getCharacterStream ", "", re );
      }
      catch( Throwable t ) {
        System.out.println( "Error Occured in " + "getCharacterStream"  );
        t.printStackTrace( System.out );
        t.printStackTrace( System.err );
        xCharacterStream = null;
      }
      finally {
        D.pop( "in.co.draroria.db.rmi.RmiClob.getCharacterStream" );
      }    
    } // try END
    return xCharacterStream;
  }

  public InputStream getAsciiStream() throws SQLException {
    InputStream xAsciiStream = null;  // Initialize the real declaration
    { // try BEGIN
      if( D.pushCheck( "in.co.draroria.db.rmi.RmiClob.getAsciiStream" ) ) D.push( this, new Object[]{ null, null } );
      try {

        // Same wrapping as the character stream, but through RmiInputStream for byte-oriented
        // ASCII reads.
        xAsciiStream      = new RmiInputStream( _RmiClobInterface.getAsciiStream(      ) );


      }
      catch( SQLException sqle ) {
        throw sqle;
      }
      catch( RemoteException re ) {
        DaffodilDBExceptionHandler.handle( " error occured in  getAsciiStream", "", re );
      }
      catch( Throwable t ) {
        System.out.println( "Error Occured in " + "getAsciiStream"  );
        t.printStackTrace( System.out );
        t.printStackTrace( System.err );
        xAsciiStream = null;
      }
      finally {
        D.pop( "in.co.draroria.db.rmi.RmiClob.getAsciiStream" );
      }    
    } // try END
    return xAsciiStream;
  }

  public long position(String searchStr,  long start) throws SQLException {
    long xPosition = Long.MIN_VALUE;  // Initialize the real declaration
    { // try BEGIN
      if( D.pushCheck( "in.co.draroria.db.rmi.RmiClob.position" ) ) D.push( this, new Object[]{ "searchstr", searchStr, "start", D.o( start ) } );
      try {
        // Returns the remote result as is; the sentinel survives only if the call fails and is not
        // rethrown.
        xPosition = _RmiClobInterface.position(searchStr,start);
      }
      catch( SQLException sqle ) {
        throw sqle;
      }
      catch( RemoteException re ) {
        DaffodilDBExceptionHandler.handle( " error occured in position ", "", re );
      }
      catch( Throwable t ) {
        System.out.println( "Error Occured in " + "position"  );
        t.printStackTrace( System.out );
        t.printStackTrace( System.err );
        xPosition = Long.MIN_VALUE;
      }
      finally {
        D.pop( "in.co.draroria.db.rmi.RmiClob.position" );
      }    
    } // try END
    return xPosition;
  }

  public long position(Clob clob,  long start) throws SQLException {
    long xPosition = Long.MIN_VALUE;  // Initialize the real declaration
    { // try BEGIN
      // This overload reuses the "searchstr" key and the same trace name as the String version, so
      // traces of the two look the same.
      if( D.pushCheck( "in.co.draroria.db.rmi.RmiClob.position" ) ) D.push( this, new Object[]{ "searchstr", clob, "start", D.o( start ) } );
      try {

        xPosition         = _RmiClobInterface.position(clob,start  );

      }
      catch( SQLException sqle ) {
        throw sqle;
      }
      catch( RemoteException re ) {
        DaffodilDBExceptionHandler.handle( " error occured in position ", "", re );
      }
      catch( Throwable t ) {
        System.out.println( "Error Occured in " + "position"  );
        t.printStackTrace( System.out );
        t.printStackTrace( System.err );
        xPosition = Long.MIN_VALUE;
      }
      finally {
        D.pop( "in.co.draroria.db.rmi.RmiClob.position" );
      }    
    } // try END
    return xPosition;
  }

  /**
   * All mutators reject the call, so through this wrapper the CLOB is read-only.
   */
  public int setString(long pos, String str) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public int setString(long pos, String str, int offset, int len) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public OutputStream setAsciiStream(long pos) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Writer setCharacterStream(long pos) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void truncate(long len) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * Does nothing; the remote handle stays referenced and later reads still reach it.
   */
  public void free() throws SQLException {
  }

  public Reader getCharacterStream(long pos, long length) throws SQLException {
    // The long length is narrowed to int, so a length of 2147483648 becomes -2147483648 before it
    // reaches getSubString.
    String subString = getSubString(pos, (int) length);
    // A null here means getSubString took a failure path that returned its sentinel, so it is
    // turned into an SQLException rather than a Reader over nothing.
    if (subString == null) {
      throw new SQLException("error occured in getCharacterStream");
    }
    // The whole requested range is already held in memory as a String, and the StringReader only
    // reads it locally.
    return new StringReader(subString);
  }
}
