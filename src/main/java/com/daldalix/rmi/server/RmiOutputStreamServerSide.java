/*
 * Exports one output stream, taken from a blob or clob, to RMI clients and forwards each write,
 * flush and close straight to it.
 */
package com.daldalix.rmi.server;

import com.daldalix.rmi.interfaces._RmiOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 *
 * <p> Title : RmiOutputStreamServerSide</p>
 *
 * <p>Description : This is the ServerSide class and underlying connection is to
 * an OutputStream for BLOB and CLOB </p>
 *
 */
public class RmiOutputStreamServerSide extends UnicastRemoteObject implements _RmiOutputStream {

    /**
     * Stream written by every call. In this class it is closed only through close.
     */
    OutputStream outputStream;

    public RmiOutputStreamServerSide(OutputStream outputStream) throws RemoteException {
        this.outputStream = outputStream;
    }

    /**
     * Each call is one remote round trip, so a client writing byte by byte pays one call per byte.
     * The array forms batch the bytes into one call.
     */
    public void write(int b) throws IOException, RemoteException {
        outputStream.write(b);
    }

    public void write(byte[] bytes) throws IOException, RemoteException {
        outputStream.write(bytes);
    }

    public void write(byte[] bytes, int offset, int len) throws IOException, RemoteException {
        outputStream.write(bytes, offset, len);
    }

    public void flush() throws IOException, RemoteException {
        outputStream.flush();
    }

    public void close() throws IOException, RemoteException {
        outputStream.close();
    }
}
