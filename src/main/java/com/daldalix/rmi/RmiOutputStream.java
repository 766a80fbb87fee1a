/*
 * OutputStream whose writes, flush and close each go as one remote call to a _RmiOutputStream
 * stub. A RemoteException is printed and rethrown as a RuntimeException, not as the IOException
 * the methods declare.
 */
package com.daldalix.rmi;

import com.daldalix.rmi.interfaces._RmiOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.rmi.RemoteException;

public class RmiOutputStream extends OutputStream{
    _RmiOutputStream outputStream_interface;

    public RmiOutputStream(_RmiOutputStream outputStream) {
        this.outputStream_interface = outputStream;
    }

    /**
     * Each single byte is a full remote round trip, so writing 1000 bytes this way makes 1000
     * calls.
     */
    public void write(int b) throws IOException {
        try{
            outputStream_interface.write(b);
        }catch(RemoteException re){
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    /**
     * Without this override and the three-argument one, OutputStream's defaults would reach
     * write(int) once per byte; with them, each array goes in one call.
     */
    public void write(byte[] b) throws IOException {
        try{
            outputStream_interface.write(b);
        }catch(RemoteException re){
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }    
    }

    public void write(byte[] b, int off, int len) throws IOException {
        try {
            outputStream_interface.write(b, off, len);
        } catch (RemoteException re) {
            re.printStackTrace() ;
            throw new RuntimeException(re.getMessage());
        }
    }

    public void flush() throws IOException {
        try {
            outputStream_interface.flush();
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    public void close() throws IOException {
        try {
            outputStream_interface.close();
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }
}
