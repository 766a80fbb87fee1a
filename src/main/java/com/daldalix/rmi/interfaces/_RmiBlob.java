/*
 * Declares what a client can do through RMI with a binary LOB held by the server: read its length,
 * a byte range or a stream, search for a pattern, overwrite bytes, get an output stream at a
 * position, and truncate it. Each call can fail as SQLException from the database or as
 * RemoteException from the transport.
 */
package com.daldalix.rmi.interfaces;

import in.co.draroria.db.rmi.interfaces.RmiInputStreamInterface;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * <p>Title: _RmiBlob</p>
 *
 * <p>Description: Remote view of a binary LOB value of the server.</p>
 */
public interface _RmiBlob extends Remote {
    public long length() throws SQLException, RemoteException;
    public byte[] getBytes(long pos, int length) throws SQLException, RemoteException;
    public RmiInputStreamInterface getBinaryStream() throws SQLException, RemoteException;
    public long position(byte[] pattern, long start) throws SQLException, RemoteException;
    public long position(Blob pattern, long start) throws SQLException, RemoteException;
    public int setBytes(long pos, byte[] bytes) throws SQLException, RemoteException;
    public int setBytes(long pos, byte[] bytes, int offset, int length) throws SQLException, RemoteException;
    /**
     * Returns a remote stub, so every write made on it is a further remote call.
     */
    public _RmiOutputStream setBinaryStream(long pos) throws SQLException, RemoteException;
    public void truncate(long length) throws SQLException, RemoteException;
}
