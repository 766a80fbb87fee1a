/*
 * Holds a Blob's bytes in memory, either given directly or copied from a stored LobBase the first
 * time a read or write needs them. The reading and writing methods call loadValue first, so value
 * and valueLength are set before they are used. Writes change only the memory copy, growing it
 * when they run past its end, and setBinaryStream passes flushed bytes through setBytes.
 */
package com.daldalix.database.cluster;

import com.daldalix.database.resource.DException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * A lob value: bytes held in memory, or a stored LobBase read into memory on first use.
 * Positions are 1-based.
 */
public class LobValueBase implements Blob {

  /**
   * Null for values built from bytes or a string, and after free.
   */
  private LobBase lob;
  private byte[] value;
  /**
   * For a stored lob this stays 0 until loadValue runs.
   */
  protected int valueLength;

  LobValueBase(LobBase lob) {
    this.lob = lob;
  }

  public LobValueBase(byte[] value) {
    this.value = value;
    valueLength = value == null ? 0 : value.length;
  }

  public LobValueBase(String value) {
    this(value.getBytes());
  }

  /**
   * Reads a stored lob into memory and sets valueLength.
   */
  protected void loadValue() throws SQLException {
    // The stored lob is read only while value is still null, so it is copied at most once; after
    // free both are null and the length stays 0.
    if (value == null && lob != null) {
      try {
        value = lob.getBytes(1, (int) lob.getLength());
      } catch (DException ex) {
        throw ex.getSqlException(null);
      }
    }
    valueLength = value == null ? 0 : value.length;
  }

  public long length() throws SQLException {
    loadValue();
    return valueLength;
  }

  public byte[] getBytes(long position, int length) throws SQLException {
    loadValue();
    int start = (int) position - 1;
    // The count is clipped to the bytes left: with 10 bytes, position 8 and length 5, start is 7
    // and min(5, 3) gives 3 bytes.
    byte[] bytes = new byte[Math.max(0, Math.min(length, valueLength - start))];
    System.arraycopy(value, start, bytes, 0, bytes.length);
    return bytes;
  }

  public InputStream getBinaryStream() throws SQLException {
    loadValue();
    return new ByteArrayInputStream(value == null ? new byte[0] : value);
  }

  public InputStream getBinaryStream(long position, long length) throws SQLException {
    return new ByteArrayInputStream(getBytes(position, (int) length));
  }

  /**
   * The 1-based position of pattern at or after start, -1 when absent.
   */
  public long position(byte[] pattern, long start) throws SQLException {
    loadValue();
    // The loop stops once the pattern no longer fits; an empty pattern matches at once and returns
    // start.
    for (int i = (int) start - 1; i + pattern.length <= valueLength; i++) {
      int j = 0;
      while (j < pattern.length && value[i + j] == pattern[j]) {
        j++;
      }
      if (j == pattern.length) {
        return i + 1;
      }
    }
    return -1;
  }

  public long position(Blob pattern, long start) throws SQLException {
    return position(pattern.getBytes(1, (int) pattern.length()), start);
  }

  /**
   * Writes bytes from the 1-based position, growing the value when needed.
   */
  public int setBytes(long position, byte[] bytes) throws SQLException {
    return setBytes(position, bytes, 0, bytes.length);
  }

  public int setBytes(long position, byte[] bytes, int offset, int length) throws SQLException {
    loadValue();
    int start = (int) position - 1;
    // Growing keeps the old bytes: with 4 bytes, position 3 and length 5, start is 2, the new
    // array holds 7 bytes and the first 4 are copied.
    if (start + length > valueLength) {
      byte[] grown = new byte[start + length];
      if (value != null) {
        System.arraycopy(value, 0, grown, 0, valueLength);
      }
      value = grown;
      valueLength = grown.length;
    }
    System.arraycopy(bytes, offset, value, start, length);
    return length;
  }

  /**
   * A stream whose bytes are written into the value from the 1-based position on each flush.
   */
  public OutputStream setBinaryStream(final long position) throws SQLException {
    return new BlobOutputStream(new LocalBlobTemp() {
      // Where the next flushed chunk lands; it advances by the bytes written, so successive
      // flushes append.
      long next = position;

      public void setBytes(long id, byte[] bytes) throws SQLException {
        if (bytes != null) {
          next += LobValueBase.this.setBytes(next, bytes);
        }
      }
    }, position);
  }

  public void truncate(long length) throws SQLException {
    loadValue();
    // Only shortens; a length at or past the end leaves the value unchanged.
    if (length < valueLength) {
      byte[] kept = new byte[(int) length];
      System.arraycopy(value, 0, kept, 0, kept.length);
      value = kept;
      valueLength = kept.length;
    }
  }

  public void free() throws SQLException {
    value = null;
    lob = null;
    valueLength = 0;
  }
}
