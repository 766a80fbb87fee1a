/*
 * Adapts a remote _RmiBlob to the JDBC Blob interface by passing each call straight to the remote
 * handle. Streams the server returns are wrapped in RmiInputStream or RmiOutputStream before being
 * handed to the caller. A RemoteException is printed and rethrown as a RuntimeException that keeps
 * only its message, so it is not seen as an SQLException. free makes no remote call, and the
 * ranged getBinaryStream is built locally from getBytes.
 */
package com.daldalix.rmi;

import com.daldalix.rmi.interfaces._RmiBlob;

import in.co.draroria.db.rmi.RmiInputStream;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.Blob;
import java.sql.SQLException;

public class RmiBlob implements Blob,Serializable{
  /**
   * Every method except free and the ranged getBinaryStream goes through this handle.
   */
  _RmiBlob blob_interface;
  public RmiBlob(_RmiBlob blob_interface) {
    this.blob_interface = blob_interface;
  }
  public long length() throws SQLException {
    try{
      return blob_interface.length();
    }catch(RemoteException e){
      e.printStackTrace();
      // The cause is not attached; only the message text is passed on.
      throw new RuntimeException(e.getMessage());
    }
  }
  public byte[] getBytes(long pos, int length) throws SQLException {
    try{
      return blob_interface.getBytes(pos,length);
    }catch(RemoteException e){
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }
  public InputStream getBinaryStream() throws SQLException {
    try{
      // The caller reads from the RmiInputStream built around the handle that the server returns.
      return new RmiInputStream(blob_interface.getBinaryStream());
    }catch(RemoteException e){
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }
  public long position(byte[] pattern, long start) throws SQLException {
    try{
      return blob_interface.position(pattern,start);
    }catch(RemoteException e){
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }
  public long position(Blob pattern, long start) throws SQLException {
    try{
      // The local Blob is passed as-is to the remote call, so RMI must be able to marshal it.
      return blob_interface.position(pattern,start);
    }catch(RemoteException e){
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }
  public int setBytes(long pos, byte[] bytes) throws SQLException {
    try{
      return blob_interface.setBytes(pos,bytes);
    }catch(RemoteException e){
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }
  public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
    try{
      return blob_interface.setBytes(pos,bytes,offset,len);
    }catch(RemoteException e){
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }
  public OutputStream setBinaryStream(long pos) throws SQLException {
    try{
      // The caller writes through the RmiOutputStream built around the remote handle.
      return new RmiOutputStream(blob_interface.setBinaryStream(pos));
    }catch(RemoteException e){
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }
  public void truncate(long len) throws SQLException {
    try{
      blob_interface.truncate(len);
    }catch(RemoteException e){
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }
  /**
   * Makes no remote call and keeps the handle, so the other methods still work after it.
   */
  public void free() throws SQLException {
  }
  public InputStream getBinaryStream(long pos, long length) throws SQLException {
    // Fetches the whole range in one getBytes call, with length narrowed to int, and serves it
    // from memory.
    return new ByteArrayInputStream(getBytes(pos, (int) length));
  }
}
