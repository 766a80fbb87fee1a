/*
 * Adapts a remote _RmiClob to the JDBC Clob interface, passing each read, search, write and
 * truncate call to the remote handle. Character and ASCII streams the server returns are wrapped
 * in RmiReader, RmiInputStream, RmiOutputStream or RmiWriter before the caller gets them. A
 * RemoteException is printed and rethrown as a RuntimeException that carries only its message, not
 * as an SQLException. free does nothing, and the ranged getCharacterStream reads its text through
 * getSubString.
 */
package com.daldalix.rmi;

import com.daldalix.rmi.interfaces._RmiClob;

import in.co.draroria.db.rmi.RmiInputStream;
import in.co.draroria.db.rmi.RmiReader;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.io.Writer;
import java.rmi.RemoteException;
import java.sql.Clob;
import java.sql.SQLException;

public class RmiClob implements Clob,Serializable{
    
  /**
   * The handle that every remote call in this class goes through.
   */
  _RmiClob clob_interface;
  
  /**
   * Only stores the handle and contacts the server here.
   */
  public RmiClob(_RmiClob clob_interface) throws RemoteException{
    this.clob_interface = clob_interface;
  }
  public long length() throws SQLException {
    try{
      return clob_interface.length();
    }catch(RemoteException e){
      e.printStackTrace();
      // The cause is dropped; callers catching SQLException will not catch this.
      throw new RuntimeException(e.getMessage());
    }
  }
  
  public String getSubString(long pos, int length) throws SQLException {
    try{
      return clob_interface.getSubString(pos, length);
    }catch(RemoteException e){
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }
  
  public Reader getCharacterStream() throws SQLException {
    try{
      // The caller reads characters through the RmiReader built around the server's reader handle.
      return new RmiReader(clob_interface.getCharacterStream());
    }catch(RemoteException e){
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }
  public InputStream getAsciiStream() throws SQLException {
    try{
      // The ASCII stream is a separate remote handle from the character stream, wrapped in
      // RmiInputStream.
      return new RmiInputStream(clob_interface.getAsciiStream());
    }catch(RemoteException e){
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }
  public long position(String pattern, long start) throws SQLException {
    try{
      return clob_interface.position(pattern, start);
    }catch(RemoteException e){
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
 
  }
  public long position(Clob searchstr, long start) throws SQLException {
    try{
      // The local Clob is sent as an argument of the remote call, so RMI must be able to marshal
      // it.
      return clob_interface.position(searchstr, start);
    }catch(RemoteException e){
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }
  public int setString(long pos, String str) throws SQLException {
    try{
      return clob_interface.setString(pos, str);
    }catch(RemoteException e){
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }
  public int setString(long pos, String str, int offset, int len) throws SQLException {
    try{
      return clob_interface.setString(pos, str, offset, len);
    }catch(RemoteException e){
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }
  public OutputStream setAsciiStream(long pos) throws SQLException {
    try{
      // The caller's output goes through the RmiOutputStream built around the remote handle.
      return new RmiOutputStream(clob_interface.setAsciiStream(pos));
    }catch(RemoteException e){
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }
  public Writer setCharacterStream(long pos) throws SQLException {
    try{
      // The caller's characters go through the RmiWriter built around the remote writer handle.
      return new RmiWriter(clob_interface.setCharacterStream(pos));
    }catch(RemoteException e){
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }
  public void truncate(long len) throws SQLException {
    try{
      clob_interface.truncate(len);
    }catch(RemoteException e){
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }
  
  /**
   * Makes no remote call and leaves the handle in place.
   */
  public void free() throws SQLException {
  }
  public Reader getCharacterStream(long pos, long length) throws SQLException {
    // For example, pos 1 and length 5 fetch getSubString(1, 5) in one call and read it from a
    // StringReader; length is narrowed to int first.
    return new StringReader(getSubString(pos, (int) length));
  }
}
