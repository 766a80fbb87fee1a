/*
 * Adapts a remote blob handle to java.sql.Blob on the client side, sending the reads (length,
 * getBytes, getBinaryStream and both position forms) to the RmiBlobInterface held in _RmiBlob.
 * Each delegating read handles failure the same way: an SQLException from the remote call is
 * rethrown unchanged, and a RemoteException is passed to DaffodilDBExceptionHandler.handle. Any
 * other Throwable is printed to both stdout and stderr. In those last two cases, if the method
 * goes on, it returns a marker value: Long.MIN_VALUE for positions and lengths, null for bytes and
 * streams. Every write method throws SQLFeatureNotSupportedException, so the blob can only be read
 * through this class, and toString plus the ranged getBinaryStream are built locally on top of
 * getBytes.
 */
package in.co.draroria.db.rmi;

import in.co.draroria.db.general.DaffodilDBExceptionHandler;
import in.co.draroria.db.rmi.interfaces.RmiBlobInterface;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

public class RmiBlob implements java.sql.Blob 
{

    /**
     * Remote stub that every delegating read calls; the constructor assigns it and nothing in this
     * class replaces it.
     */
    RmiBlobInterface _RmiBlob;

    public RmiBlob(RmiBlobInterface rbi) 
    {
        _RmiBlob = rbi;
    }

    public long length() throws SQLException 
    {
        try 
        {
            {
                return _RmiBlob.length();
            }
        } 
        catch (SQLException se) 
        {
            {
                throw se;
            }
        } 
        catch (RemoteException re) 
        {
            {
                DaffodilDBExceptionHandler.handle(" error occured in  length", "", re);
                // This line is reached only if handle returns rather than throws; a negative
                // length like Long.MIN_VALUE can never be a real blob size, so it marks the
                // failure.
                return Long.MIN_VALUE;
            }
        } 
        catch (Throwable t) 
        {
            {
                System.out.println("Error Occured in length");
                t.printStackTrace(System.out);
                t.printStackTrace(System.err);
                return Long.MIN_VALUE;
            }
        }
    }

    public byte[] getBytes(long pos, int length) throws SQLException 
    {
        try 
        {
            {
                return _RmiBlob.getBytes(pos, length);
            }
        } 
        catch (SQLException se) 
        {
            {
                throw se;
            }
        } 
        catch (RemoteException re) 
        {
            {
                DaffodilDBExceptionHandler.handle(" error occured in getBytes ", "", re);
                // Null marks the failure here, and the ranged getBinaryStream below depends on
                // that to turn it into an SQLException.
                return null;
            }
        } 
        catch (Throwable t) 
        {
            {
                System.out.println("Error Occured in getBytes");
                t.printStackTrace(System.out);
                t.printStackTrace(System.err);
                return null;
            }
        }
    }

    public InputStream getBinaryStream() throws SQLException 
    {
        // Code Instrumented by Tracer
        if (Debugger.D.pushCheck("in.co.draroria.db.rmi.RmiBlob.getBinaryStream")) 
        {
            Debugger.D.push(this, new Object[]
                    {
                        null, null
            });
        }
        // Code Instrumented by Tracer
        try 
        {
            try 
            {
                // The remote stream is wrapped in RmiInputStream so callers get an ordinary
                // InputStream; because the wrapper is built inside the try, a failure while
                // building it also reaches the catch blocks below.
                RmiInputStream istream = new RmiInputStream(_RmiBlob.getBinaryStream());
                {
                    {
                        return istream;
                    }
                }
            } 
            catch (SQLException se) 
            {
                {
                    throw se;
                }
            } 
            catch (RemoteException re) 
            {
                {
                    DaffodilDBExceptionHandler.handle(" error occured in getBinaryStream ", "", re);
                    return null;
                }
            } 
            catch (Throwable t) 
            {
                {
                    System.out.println("Error Occured in getBinaryStream");
                    t.printStackTrace(System.out);
                    t.printStackTrace(System.err);
                    return null;
                }
            }
        } 
        finally 
        {
            Debugger.D.pop("in.co.draroria.db.rmi.RmiBlob.getBinaryStream");
        }
    }

    public long position(byte[] pattern, long start) throws SQLException 
    {
        // Code Instrumented by Tracer
        if (Debugger.D.pushCheck("in.co.draroria.db.rmi.RmiBlob.position")) 
        {
            Debugger.D.push(this, new Object[]
                    {
                        "pattern", Debugger.D.o(pattern), "start", Debugger.D.o(start)
            });
        }
        // Code Instrumented by Tracer
        try 
        {
            try 
            {
                // As in JDBC, start is 1-based, and the pattern search runs on the remote side;
                // the result is passed back unchanged.
                return _RmiBlob.position(pattern, start);
            } 
            catch (SQLException se) 
            {
                {
                    throw se;
                }
            } 
            catch (RemoteException re) 
            {
                {
                    DaffodilDBExceptionHandler.handle(" error occured in  position ", "", re);
                    return Long.MIN_VALUE;
                }
            } 
            catch (Throwable t) 
            {
                {
                    System.out.println("Error Occured in position");
                    t.printStackTrace(System.out);
                    t.printStackTrace(System.err);
                    return Long.MIN_VALUE;
                }
            }
        } 
        finally 
        {
            Debugger.D.pop("in.co.draroria.db.rmi.RmiBlob.position");
        }
    }

    public long position(Blob pattern, long start) throws SQLException 
    {
        // Code Instrumented by Tracer
        if (Debugger.D.pushCheck("in.co.draroria.db.rmi.RmiBlob.position")) 
        {
            Debugger.D.push(this, new Object[]
                    {
                        "pattern", pattern, "start", Debugger.D.o(start)
            });
        }
        // Code Instrumented by Tracer
        try 
        {
            try 
            {
                // The Blob pattern is handed to the remote call as it is, not turned into a byte
                // array here.
                return _RmiBlob.position(pattern, start);
            } 
            catch (SQLException se) 
            {
                {
                    throw se;
                }
            } 
            catch (RemoteException re) 
            {
                {
                    DaffodilDBExceptionHandler.handle(" error occured in position ", "", re);
                    return Long.MIN_VALUE;
                }
            } 
            catch (Throwable t) 
            {
                {
                    System.out.println("Error Occured in position");
                    t.printStackTrace(System.out);
                    t.printStackTrace(System.err);
                    return Long.MIN_VALUE;
                }
            }
        } 
        finally 
        {
            Debugger.D.pop("in.co.draroria.db.rmi.RmiBlob.position");
        }
    }

    @Override
    public String toString() 
    {
        try 
        {
            // Blob positions start at 1, so asking for bytes 1 through length() returns the whole
            // content; for example, a 5-byte blob becomes getBytes(1, 5). The bytes are decoded
            // with the platform default charset, and the length is narrowed to int.
            return new String(getBytes((long) 1, (int) length()));
        } 
        catch (Exception ex) 
        {
            ex.printStackTrace();
        }
        // Any exception, including a NullPointerException when getBytes returns null, ends up here
        // and makes toString return null.
        return null;
    }

    public int setBytes(long pos, byte[] bytes) throws SQLException
    {
        // All four write methods refuse with SQLFeatureNotSupportedException, so any code that
        // changes blob contents must avoid this class.
        throw new SQLFeatureNotSupportedException();
    }

    public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public OutputStream setBinaryStream(long pos) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void truncate(long len) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Does nothing; the remote reference stays usable after this call.
     */
    public void free() throws SQLException
    {
    }

    public InputStream getBinaryStream(long pos, long length) throws SQLException
    {
        // The length is narrowed to int and pos keeps the 1-based JDBC meaning; the whole range is
        // fetched at once, so for example pos 3, length 4 returns bytes 3 through 6.
        byte[] bytes = getBytes(pos, (int) length);
        // getBytes returns null only after a handled remote or unexpected failure, and this check
        // turns that marker into an SQLException for the caller.
        if (bytes == null)
        {
            throw new SQLException("error occured in getBinaryStream");
        }
        // The stream reads from the local copy, so reading it makes no further remote calls.
        return new ByteArrayInputStream(bytes);
    }
}
