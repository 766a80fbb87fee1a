/*
 * Exposes a cluster-layer character large value to RMI clients. Length, substring, search, set and
 * truncate calls pass straight to the wrapped value. Each stream accessor wraps the value's stream
 * in a new remote object, so data flows through later remote calls instead of being copied all at
 * once.
 */
package com.daldalix.rmi.server;

import com.daldalix.database.cluster.ClobValue;
import com.daldalix.rmi.interfaces._RmiClob;
import com.daldalix.rmi.interfaces._RmiOutputStream;
import com.daldalix.rmi.interfaces._RmiWriter;

import in.co.draroria.db.rmi.interfaces.RmiInputStreamInterface;
import in.co.draroria.db.rmi.interfaces.RmiReaderInterface;
import in.co.draroria.db.rmi.server.InputStreamServerSide;
import in.co.draroria.db.rmi.server.ReaderServerSide;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Clob;
import java.sql.SQLException;

/**
 *
 * <p> Title : RmiClobServerSide</p>
 *
 * <p>Description : This is the ServerSide class and underlying connection is to
 * ClobValue class at Cluster layer</p>
 *
 */
public class RmiClobServerSide extends UnicastRemoteObject implements _RmiClob {

    /**
     * Backing value for all calls, fixed at construction.
     */
    ClobValue clob;

    public RmiClobServerSide(ClobValue clob) throws RemoteException {
        this.clob = clob;
    }

    public long length() throws SQLException, RemoteException {
        return clob.length();
    }

    public String getSubString(long pos, int length) throws SQLException, RemoteException {
        return clob.getSubString(pos, length);
    }

    /**
     * A new remote reader wrapper is exported on every call, so repeated calls give the client
     * separate remote objects.
     */
    public RmiReaderInterface getCharacterStream() throws SQLException, RemoteException {
        return new ReaderServerSide(clob.getCharacterStream());
    }

    /**
     * Follows the same pattern as the character stream, but over the value's ASCII byte stream.
     */
    public RmiInputStreamInterface getAsciiStream() throws SQLException, RemoteException {
        return new InputStreamServerSide(clob.getAsciiStream());
    }

    public long position(String str, long start) throws SQLException, RemoteException {
        return clob.position(str, start);
    }

    /**
     * The parameter shadows the field, so the field is reached through this.
     */
    public long position(Clob clob, long start) throws SQLException, RemoteException {
        return this.clob.position(clob, start);
    }

    public int setString(long pos, String str) throws SQLException, RemoteException {
        return clob.setString(pos, str);
    }

    public int setString(long pos, String str, int offset, int length) throws SQLException, RemoteException {
        return clob.setString(pos, str, offset, length);
    }

    /**
     * ASCII writes reuse the byte output wrapper that blobs also use. Character writes below use a
     * writer wrapper instead.
     */
    public _RmiOutputStream setAsciiStream(long pos) throws SQLException, RemoteException {
        return new RmiOutputStreamServerSide(clob.setAsciiStream(pos));
    }

    public _RmiWriter setCharacterStream(long pos) throws SQLException, RemoteException {
        return new RmiWriterServerSide(clob.setCharacterStream(pos));
    }

    public void truncate(long length) throws SQLException, RemoteException {
        clob.truncate(length);
    }

}
