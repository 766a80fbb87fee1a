package com.daldalix.database.productionrules;

/**
 * The state of one parse: the query text, the current position in it and the shared failure
 * object that rules return.
 */
public class ParseElements {

  /**
   * Index of the next character to read.
   */
  public int position;

  /**
   * The query as typed, in its original case.
   */
  public char[] chars;

  /**
   * The same text as chars; its length bounds the parse.
   */
  public String text;

  /**
   * Keywords match only while this is null.
   */
  public Object pending;

  /**
   * The failure returned by rules that do not match.
   */
  public ParseException result;

  /**
   * Maps a position in chars to the index in the original query.
   */
  public int getIndexPosition(int position) {
    throw new UnsupportedOperationException("pending");
  }
}
