/*
 * Exposes a java.io.Writer to remote callers, passing each write, flush and close call unchanged
 * to the writer given to the constructor. Any IOException from that writer is passed back to the
 * caller.
 */
package com.daldalix.rmi.server;

import com.daldalix.rmi.interfaces._RmiWriter;

import java.io.IOException;
import java.io.Writer;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class RmiWriterServerSide extends UnicastRemoteObject implements _RmiWriter
{

  Writer writer = null;
  public RmiWriterServerSide(Writer _writer) throws RemoteException {
    writer = _writer;
  }

  public void write(int i) throws IOException,RemoteException
  {
    writer.write(i);
  }

  public void write(char[] c) throws IOException,RemoteException
  {
    writer.write(c);
  }

  public void write(char[] c,int i,int j) throws IOException,RemoteException
  {
    // i is the offset into c and j the number of chars to write, following Writer.write(char[],
    // int, int).
    writer.write(c,i,j);
  }

  public void write(String string)throws IOException,RemoteException
  {
    writer.write( string);
  }

  public void write(String string,int i,int j) throws IOException,RemoteException
  {
    writer.write( string,i,j);
  }

  public void flush() throws IOException, RemoteException
  {
   writer.flush();
  }


  public void close()throws IOException,RemoteException
  {
   // This closes the wrapped writer itself. Under the Writer contract, later write or flush calls
   // through this object then throw IOException.
   writer.close();
  }

}
