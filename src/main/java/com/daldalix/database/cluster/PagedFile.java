/*
 * Spreads one logical byte range over several RandomAccessFile segments: the first holds
 * firstSegmentSize bytes and each later one holds segmentSize bytes, a percentage of the first.
 * seekSegment maps a logical offset to a segment, creates any missing segment files, and leaves
 * currentFile positioned there. The read and write methods act on currentFile, so a seek must come
 * before them.
 */
package com.daldalix.database.cluster;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class PagedFile {

  ArrayList files;
  long firstSegmentSize;
  RandomAccessFile currentFile;
  String baseName;
  long segmentSize;

  public PagedFile(RandomAccessFile file, long existingLength, String fileName, int percentageOfIncrement) {
    baseName = fileName.substring(0,fileName.lastIndexOf('.'));
    firstSegmentSize = existingLength;
    // Example: an existing length of 1000 at 20 percent gives 200-byte segments. A percentage of
    // zero gives 0, and seekSegment then throws ArithmeticException for offsets past the first
    // segment.
    segmentSize =  ( firstSegmentSize * percentageOfIncrement )/100;
    files = new ArrayList(2);
    files.add(file);

    currentFile = file;
  }

  public final void seekSegment(long offset) throws IOException {
    int noOfFiles = files.size(), segmentNo;

    long relativeOffset = offset - firstSegmentSize;
    
    // With first 1000 and segment 200, offset 500 maps to segment 0. Offset 1000 gives relative 0,
    // so segment 1. Offset 1450 gives relative 450, so segment 3.
    segmentNo = relativeOffset < 0 ? 0 : (int) (( relativeOffset/segmentSize ) + 1) ;

    if (segmentNo >= noOfFiles) {
      for (int i = noOfFiles; i <= segmentNo; i++) {
        // The constructor always adds one file, so this loop starts at index 1 or higher. New
        // files are named from the base name, the segment number and ".dat".
        currentFile = new RandomAccessFile(baseName + "" + i  + ".dat", "rw");
        currentFile.setLength( i == 0 ? firstSegmentSize : segmentSize);
        files.add(currentFile);
      }
    }
    else
      currentFile = (RandomAccessFile) files.get(segmentNo);

    // Example: offset 1450 lands at byte 50 of segment 3.
    long segmentOffset = relativeOffset < 0 ? offset : relativeOffset % segmentSize ;
    currentFile.seek(segmentOffset);
  }

  public final void seekAndGrow(long offset) throws IOException {
    if (offset >= currentFile.length())
      currentFile.setLength(currentFile.length() + segmentSize);
    currentFile.seek(offset);
  }

  public final void writeBytes(byte[] bytes) throws IOException {
    currentFile.write(bytes);
  }

  public final void close2() throws IOException {
    int s = files.size();
    for (int i = 0; i < s; i++) {
      ( (RandomAccessFile) files.get(i)).close();
    }

  }

  public final long getCapacity() throws IOException {

    // Counts the first segment plus one segmentSize per extra file; growth made by seekAndGrow is
    // not included.
    return firstSegmentSize + (files.size() - 1) * segmentSize;
  }

  public final long readLong() throws IOException {
    return currentFile.readLong();
  }

  public final int readBytes(byte[] b) throws IOException {
    return currentFile.read(b);
  }

  public final byte readByte() throws IOException {
    return currentFile.readByte();
  }

  public final void writeByte(int i) throws IOException {
    currentFile.writeByte(i);
  }

}
