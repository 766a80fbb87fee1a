/*
 * Declares the remote operations on a character LOB held by the server: length, substring,
 * character and ASCII read streams, pattern search, string overwrite, write streams from a
 * position, and truncation, each failing as SQLException or RemoteException.
 */
package com.daldalix.rmi.interfaces;

import in.co.draroria.db.rmi.interfaces.RmiInputStreamInterface;
import in.co.draroria.db.rmi.interfaces.RmiReaderInterface;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * <p>Title: _RmiClob</p>
 *
 * <p>Description: Remote view of a character LOB value of the server.</p>
 */
public interface _RmiClob extends Remote {
    public long length() throws SQLException, RemoteException;
    public String getSubString(long pos, int length) throws SQLException, RemoteException;
    public RmiReaderInterface getCharacterStream() throws SQLException, RemoteException;
    public RmiInputStreamInterface getAsciiStream() throws SQLException, RemoteException;
    public long position(String pattern, long start) throws SQLException, RemoteException;
    public long position(Clob pattern, long start) throws SQLException, RemoteException;
    public int setString(long pos, String str) throws SQLException, RemoteException;
    public int setString(long pos, String str, int offset, int length) throws SQLException, RemoteException;
    /**
     * The ASCII form hands back a remote byte stream, not a character writer.
     */
    public _RmiOutputStream setAsciiStream(long pos) throws SQLException, RemoteException;
    /**
     * Returns a remote writer stub; RmiWriter can wrap such a stub so that a caller writes to the
     * LOB through java.io.Writer.
     */
    public _RmiWriter setCharacterStream(long pos) throws SQLException, RemoteException;
    public void truncate(long length) throws SQLException, RemoteException;
}
