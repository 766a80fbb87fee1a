package com.daldalix.rmi.interfaces;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * <p>Title: _RmiOutputStream</p>
 *
 * <p>Description: Remote view of an output stream of the server.</p>
 */
public interface _RmiOutputStream extends Remote {
    public void write(int b) throws IOException, RemoteException;
    public void write(byte[] bytes) throws IOException, RemoteException;
    public void write(byte[] bytes, int offset, int len) throws IOException, RemoteException;
    public void flush() throws IOException, RemoteException;
    public void close() throws IOException, RemoteException;
}
