package com.daldalix.database.productionrules;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Set;

/**
 * Words and numbers read character by character. An identifier is a letter followed by letters,
 * digits and underscores, and is not a reserved word; its result is the text as written. A number
 * is digits with an optional fraction and exponent; its result is an Integer, a Long, a
 * BigDecimal or, with an exponent, a Double.
 */
public class LexicalProductionRules extends ProductionRules {

  static final int IDENTIFIER = 0, NUMBER = 1;

  int kind;

  /**
   * The reserved words in upper case.
   */
  Set reservedWords;

  Object parsePart(ParseElements args) {
    skipSpaces(args);
    int start = args.position;
    char[] chars = args.chars;
    int i = start;
    Object value = null;
    if (kind == IDENTIFIER) {
      if (i < chars.length && Character.isLetter(chars[i])) {
        while (i < chars.length && (Character.isLetterOrDigit(chars[i]) || chars[i] == '_')) {
          i++;
        }
        String word = args.text.substring(start, i);
        value = reservedWords.contains(word.toUpperCase()) ? null : word;
      }
    } else {
      i = digits(chars, i);
      int point = i;
      if (i < chars.length && chars[i] == '.') {
        i = digits(chars, i + 1);
      }
      if (i - start > 1 || point > start) {
        String number = args.text.substring(start, i);
        int exponent = i;
        if (i < chars.length && (chars[i] == 'e' || chars[i] == 'E')) {
          exponent = i + 1 < chars.length && (chars[i + 1] == '+' || chars[i + 1] == '-') ? i + 2 : i + 1;
          exponent = digits(chars, exponent) > exponent ? digits(chars, exponent) : i;
        }
        if (exponent > i) {
          value = Double.valueOf(args.text.substring(start, exponent));
          i = exponent;
        } else if (point < i) {
          value = new BigDecimal(number);
        } else {
          BigInteger integer = new BigInteger(number);
          value = integer.bitLength() < 32 ? (Object) new Integer(integer.intValue())
              : integer.bitLength() < 64 ? (Object) new Long(integer.longValue())
              : (Object) new BigDecimal(integer);
        }
      }
    }
    if (value == null) {
      args.result.setPosition(args.getIndexPosition(start));
      return args.result;
    }
    args.position = i;
    return value;
  }

  private static int digits(char[] chars, int i) {
    while (i < chars.length && chars[i] >= '0' && chars[i] <= '9') {
      i++;
    }
    return i;
  }

  public String toString() {
    return "LEX [" + ruleName + "]";
  }
}
