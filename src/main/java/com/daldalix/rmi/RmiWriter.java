/*
 * Adapts a remote _RmiWriter to java.io.Writer. Each of the three abstract Writer methods forwards
 * one call to the stub. The inherited write(int), write(char[]) and write(String) reach the stub
 * through write(char[], int, int).
 */
package com.daldalix.rmi;

import com.daldalix.rmi.interfaces._RmiWriter;

import java.io.IOException;
import java.io.Writer;
import java.rmi.RemoteException;

/**
 * Writer over a remote _RmiWriter. A RemoteException surfaces as a RuntimeException carrying its
 * message, as in RmiOutputStream.
 */
public class RmiWriter extends Writer {
    /**
     * The stub that every call goes to. Only the constructor sets it, and each call reads it, so a
     * null here fails on first use with a NullPointerException.
     */
    _RmiWriter writer_interface;

    public RmiWriter(_RmiWriter writer_interface) {
        this.writer_interface = writer_interface;
    }

    /**
     * Each call is one remote round trip, so single characters written through the inherited
     * write(int) cost one round trip each. Only RemoteException is caught; any other IOException
     * from the remote writer reaches the caller unchanged.
     */
    public void write(char[] cbuf, int off, int len) throws IOException {
        try {
            writer_interface.write(cbuf, off, len);
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    public void flush() throws IOException {
        try {
            writer_interface.flush();
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }

    public void close() throws IOException {
        try {
            writer_interface.close();
        } catch (RemoteException re) {
            re.printStackTrace();
            throw new RuntimeException(re.getMessage());
        }
    }
}
