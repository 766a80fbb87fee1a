package com.daldalix.database.cluster;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

/** Implementation of CLOB(Character Large Object)
* @.doc
*/
public class ClobValue extends LobValueBase implements Clob{

	ClobValue (LobBase lob){
		super(lob); 
	}

	public ClobValue(byte [] value){
		super(value);
	}

	public ClobValue(String value){
		// The string is encoded with the platform default charset, and getSubString decodes it the
		// same way.
		this(value.getBytes());
	}

	public long length()throws SQLException{
		return super.length();
	}

	/** Returns String representation of Clob value between start & length of the specified set of characters*/
	public String getSubString(long  start, int length) throws SQLException{
		return new String(getBytes(start,length));
	}

	/** Get java.io.Reader object for reading Clob value */
	public Reader getCharacterStream() throws SQLException{
		return new InputStreamReader(getAsciiStream());
	}

	public Reader getCharacterStream(long pos, long length) throws SQLException{
		return new InputStreamReader(getBinaryStream(pos,length));
	}

	/** Gets character stream for reading Clob as ascii byte array */
	public InputStream getAsciiStream()throws SQLException{
		return getBinaryStream();
	}

	/** Position of this substring */
	public long position (String pattern, long start)throws SQLException{
		loadValue() ;
		// loadValue sets valueLength first. The search runs from start to the end; the result is
		// 1-based, -1 if absent.
		int index = new String(getBytes(start,valueLength - (int)start + 1)).indexOf(pattern);
		return index < 0 ? -1 : index + start;
	}

	/** Position of this locator */
	public long position (Clob searchstr, long start)throws SQLException{
		return position(searchstr.getSubString(1, (int) searchstr.length()), start);
	}

	/** Method used to set string in Clob value
	*/
	public int setString (long  pos, String writeString) throws SQLException{
		return setBytes(pos,writeString.getBytes()) ;
	}
	/** Method used to set string range
	*/
	public int setString (long  pos, String s, int start ,int length) throws SQLException{
		return setString(pos,s.substring(start,start+length)) ;
	}
	/*This method returns a stream to which ascii value may be */
	public OutputStream setAsciiStream (long pos) throws SQLException{
		return setBinaryStream(pos) ;
	}
	/*This method returns a Writer on which binary data can be written */
	public Writer setCharacterStream (long pos) throws SQLException{
		// The writer encodes with the platform default charset.
		return new OutputStreamWriter(setAsciiStream(pos)) ;
	}

	public String toString() {
		try{
			loadValue() ;
			return getSubString(1,valueLength) ;
		}catch(SQLException ex){
			// On failure the trace is printed and null is returned.
			ex.printStackTrace();
		}
		return null;
	}
}
