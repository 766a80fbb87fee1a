package com.daldalix.database.productionrules;

import java.util.HashMap;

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
   * The number of characters cut from the front of the original query.
   */
  public int offset;

  /**
   * The furthest position a rule failed at: where the text stops following the grammar.
   */
  public int furthest;

  /**
   * Results of rules already tried, by Key(rule name, position): Object[]{result, end position}.
   */
  HashMap memo = new HashMap();

  public ParseElements(String text, int offset) {
    this.text = text;
    this.chars = text.toCharArray();
    this.offset = offset;
    result = new ParseException("DSE0", null);
  }

  /**
   * Maps a position in chars to the index in the original query.
   */
  public int getIndexPosition(int position) {
    return position + offset;
  }
}
