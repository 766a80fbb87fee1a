/*
 * Parses a quoted string literal. It skips leading spaces, newlines and tabs, then requires the
 * opening quote: a single quote when the constructor flag is set, a double quote otherwise. It
 * then collects characters up to an unpaired closing quote. On success it returns the text and
 * moves parseElements.position past the closing quote; otherwise it returns parseElements.result
 * and leaves position unchanged.
 */
package com.daldalix.database.productionrules;

public class CharacterStringLiteralProductionRules extends ProductionRules {

  boolean singleQuoted;

  /**
   * Constructor
   * @param singleQuoted boolean
   */
  public CharacterStringLiteralProductionRules(boolean singleQuoted) {
    this.singleQuoted = singleQuoted ;
    displayName = ruleName;
  }

  Object parsePart(ParseElements parseElements) {

    // The scan works on a local copy of the position, so a failed match never moves the shared
    // position.
    int position = parseElements.position;
    char chars[] = parseElements.chars;
    int len = chars.length;
    char c = '"';
    if (singleQuoted)
      c = '\'';
    while (position < parseElements.chars.length && (
        chars[position] == ' ' ||
        chars[position] == '\n' ||
        chars[position] == '\t')) {
      position++;
    }
    if (position == parseElements.chars.length) {
      return parseElements.result;
    }
    if (chars[position] != c) {
      return parseElements.result;
    }
    position++;
    StringBuffer sb = new StringBuffer();
    while (position < len) {
      // For example, 'it''s' gives the text it's: the first quote of the pair is skipped and the
      // second is appended.
      if (chars[position] == c) {
        position++;
        // a doubled quote stands for one quote character
        if (position < len && chars[position] == c) {
          sb.append(chars[position]);
          position++;
          continue;
        }
        // This is the only place the shared position is committed, just after the final quote.
        parseElements.position = position;
        return sb.toString();
      }
      sb.append(chars[position]);
      position++;
    }
    // no closing quote
    return parseElements.result;
  }

  public void displayRules() {
    for (int i = 0; i < this.subRules.length; i++) {
      System.out.println("RULE IS : " +
                         this.subRules[i]);
    }
  }
}
