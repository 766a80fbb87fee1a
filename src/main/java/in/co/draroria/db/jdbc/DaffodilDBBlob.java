/*
 * Exposes a LobValueBase as a JDBC Blob by passing every call, with its arguments unchanged, to
 * that one value, so lengths, positions, bytes, streams and exceptions are whatever it returns or
 * throws.
 */
package in.co.draroria.db.jdbc;

import com.daldalix.database.cluster.LobValueBase;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * Serializing an instance also writes its delegate field, so serialization fails unless the
 * delegate object itself is serializable.
 */
public class DaffodilDBBlob implements Blob,Serializable


{

    private LobValueBase delegate;

    /**
     * Keeps the reference rather than a copy, so setBytes, truncate and free act on the same
     * LobValueBase the caller passed in.
     */
    public DaffodilDBBlob(LobValueBase delegate) {
        this.delegate = delegate;
    }

    public long length() throws SQLException
    {
        return delegate.length();
    }
    public byte[] getBytes(long pos,int length) throws SQLException
    {
        return delegate.getBytes(pos,length);
    }
    public InputStream getBinaryStream() throws SQLException
    {
        return delegate.getBinaryStream();
    }
    public long position(byte pattern[], long start) throws SQLException
    {
        return delegate.position(pattern,start);
    }
    public long position(Blob pattern, long start) throws SQLException
    {
        return delegate.position(pattern,start);
    }
    public int setBytes(long pos,byte b[]) throws SQLException
    {
        return delegate.setBytes(pos,b);
    }
    public int setBytes(long pos,byte b[], int start,int len) throws SQLException
    {
        return delegate.setBytes(pos,b,start,len);
    }
    public OutputStream setBinaryStream(long start) throws SQLException
    {
        return delegate.setBinaryStream(start);
    }
    public void truncate(long i) throws SQLException
    {
        delegate.truncate(i);
    }
    public void free() throws SQLException
    {
        delegate.free();
    }
    /**
     * Positions and lengths go straight to the delegate; no range check happens here.
     */
    public InputStream getBinaryStream(long pos, long length) throws SQLException
    {
        return delegate.getBinaryStream(pos,length);
    }
}
