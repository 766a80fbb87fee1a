/*
 * Mirrors the write, flush and close overloads of java.io.Writer as remote calls; RmiWriter uses
 * only the char-array-with-range form, flush and close.
 */
package com.daldalix.rmi.interfaces;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * <p>Title: _RmiWriter</p>
 *
 * <p>Description: Remote view of a character writer of the server.</p>
 */
public interface _RmiWriter extends Remote {
    public void write(int c) throws IOException, RemoteException;
    public void write(char[] chars) throws IOException, RemoteException;
    public void write(char[] chars, int offset, int length) throws IOException, RemoteException;
    /**
     * The String forms let a caller send text without first turning it into a char array.
     */
    public void write(String string) throws IOException, RemoteException;
    public void write(String string, int offset, int length) throws IOException, RemoteException;
    public void flush() throws IOException, RemoteException;
    public void close() throws IOException, RemoteException;
}
