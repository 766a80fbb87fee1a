/*
 * Exposes a cluster-layer binary large value to RMI clients. Each call is forwarded to the wrapped
 * value, and returned streams are exported as remote objects so their bytes move through later
 * remote calls.
 */
package com.daldalix.rmi.server;

import com.daldalix.database.cluster.LobValueBase;
import com.daldalix.rmi.interfaces._RmiBlob;
import com.daldalix.rmi.interfaces._RmiOutputStream;

import in.co.draroria.db.rmi.interfaces.RmiInputStreamInterface;
import in.co.draroria.db.rmi.server.InputStreamServerSide;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Blob;
import java.sql.SQLException;

/**
 *
 * <p> Title : RmiBlobServerSide</p>
 *
 * <p>Description : This is the ServerSide class and underlying connection is to
 * LobValueBase class at Cluster layer</p>
 *
 */
public class RmiBlobServerSide extends UnicastRemoteObject implements _RmiBlob {

    /**
     * Backing value for every call. It is set once by the constructor and never replaced.
     */
    LobValueBase blob;

    /**
     * The implicit superclass constructor exports this object on an anonymous port, which is why
     * the constructor declares RemoteException.
     */
    public RmiBlobServerSide(LobValueBase blob) throws RemoteException {
        this.blob = blob;
    }

    public long length() throws SQLException, RemoteException {
        return blob.length();
    }

    public byte[] getBytes(long pos, int length) throws SQLException, RemoteException {
        return blob.getBytes(pos, length);
    }

    /**
     * The stream is wrapped in a remote reader instead of being returned directly, because a plain
     * stream cannot be sent by value over RMI. Each client read becomes a remote call.
     */
    public RmiInputStreamInterface getBinaryStream() throws SQLException, RemoteException {
        return new InputStreamServerSide(blob.getBinaryStream());
    }

    public long position(byte[] pattern, long start) throws SQLException, RemoteException {
        return blob.position(pattern, start);
    }

    /**
     * The parameter shadows the field, so the field is reached through this. The pattern blob
     * arrives as the client sent it, so it must be serializable or a remote reference.
     */
    public long position(Blob blob, long start) throws SQLException, RemoteException {
        return this.blob.position(blob, start);

    }

    public int setBytes(long pos, byte[] bytes) throws SQLException, RemoteException {
        return blob.setBytes(pos, bytes);
    }

    public int setBytes(long pos, byte[] bytes, int offset, int length) throws SQLException, RemoteException {
        return blob.setBytes(pos, bytes, offset, length);
    }

    /**
     * Returns a remote writer positioned at pos. Bytes the client writes pass through the wrapper
     * into the blob's own output stream.
     */
    public _RmiOutputStream setBinaryStream(long pos) throws SQLException, RemoteException {
        return new RmiOutputStreamServerSide(blob.setBinaryStream(pos));
    }

    public void truncate(long length) throws SQLException, RemoteException {
        blob.truncate(length);
    }

}
