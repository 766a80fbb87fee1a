package com.daldalix.database.cluster;

import com.daldalix.database.resource.DException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

/** Implementation of CLOB(Character Large Object)
 * @.doc
 */
public class ClobLocator extends LobBase {
  /** Constructor */
  public ClobLocator (Page p,FileTable clobValues)throws DException{
    super(p,clobValues);
  }

  /** Length of the Clob locator */
  public long getLength ()throws DException{
    return super.getLength() ;
  }

  /** Returns String representation of Clob value between start & length of the specified set of characters*/
  public String getSubString (long  start, int length) throws SQLException,DException{
    // Bytes are decoded with the platform default charset.
    return new String(getBytes(start,length));
  }

  /** Get java.io.Reader object for reading Clob value */
  public Reader getCharacterStream () throws SQLException{
    // The reader also decodes with the platform default charset, over the binary stream.
    return new InputStreamReader(getAsciiStream());
  }

  /** Gets character stream for reading Clob as ascii byte array */
  public InputStream getAsciiStream ()throws SQLException{
    try{
      return getBinaryStream() ;
    }catch(DException ex){
      // DException is converted because this method may only throw SQLException.
      throw ex.getSqlException(null) ;
    }
  }

  /** Position of this substring */
  public long positionOf (String substring, long start)throws SQLException,DException{
    // Reads from start to the end. The result counts from start and is -1 if the text is not
    // found.
    return new String(getBytes(start,(int)(getLength() - start + 1))).indexOf(substring);
  }

  /** Position of this locator */
  public long positionOfClob (Clob searchstr, long start)throws SQLException,DException{
    // searchstr must be a ClobLocator; any other Clob type fails the cast.
    return positionOf(((ClobLocator)searchstr).getSubString(1, (int) searchstr.length()), start);
  }

  /** Setting a string is not supported; always throws
   */
  public int setString (long  arg1, String arg2) throws SQLException,DException{
    // Locators are read-only here: every write method throws DSE16 naming the operation.
    throw new DException("DSE16",new Object[]{"setString"});
  }
  /** Setting a string range is not supported; always throws
   */
  public int setStringRange (long  arg1, String arg2, int arg3 ,int arg4) throws SQLException,DException{
    throw new DException("DSE16",new Object[]{"setString"});
  }
  /*Writing an ascii stream is not supported; always throws */
  public OutputStream setAsciiStream (long arg1) throws SQLException,DException{
    throw new DException("DSE16",new Object[]{"setAsciiStream"});
  }
  /*Writing a character stream is not supported; always throws */
  public Writer setCharacterStream (long arg1) throws SQLException,DException{
    throw new DException("DSE16",new Object[]{"setCharacterStream"});
  }
  /** Method that returns this clob value as String*/
  public String getString()throws DException{
    // Reads getLength() bytes starting at position 1.
    return new String(getBytes(1,(int)getLength()));
  }
}
