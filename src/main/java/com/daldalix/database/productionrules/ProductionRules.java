package com.daldalix.database.productionrules;

/**
 * A rule of the grammar. parse tries the rule at the current position of the parse and returns
 * what parsePart builds, or a ParseException on failure.
 */
public abstract class ProductionRules {

  /**
   * Characters that may follow a keyword.
   */
  static char[] delimiters = {' ', '\t', '\n', '\r', '(', ')', ',', ';', '=', '<', '>', '!', '+',
      '-', '*', '/', '|', '.', '\'', '"', '?'};

  String ruleName;

  String displayName;

  Object[] subRules;

  /**
   * Makes the node of this rule from what parsePart returns; null keeps that result.
   */
  NodeBuilder builder;

  /**
   * Matches this rule at args.position; on failure returns args.result.
   */
  abstract Object parsePart(ParseElements args);

  /**
   * Returns the parsed object, or a ParseException with args.position restored on failure.
   */
  public Object parse(ParseElements args) {
    int start = args.position;
    Object result = parsePart(args);
    if (result instanceof ParseException) {
      args.furthest = Math.max(args.furthest, args.position);
      args.position = start;
      return result;
    }
    return builder == null ? result : builder.build(result);
  }

  /**
   * False when the look-ahead rejects what was just parsed; this grammar needs no look-ahead.
   */
  boolean checkLookAheadStack(ParseElements args) {
    return true;
  }

  public String getProductionRuleName() {
    return ruleName;
  }

  /**
   * Moves args.position past spaces, tabs and line ends.
   */
  static void skipSpaces(ParseElements args) {
    while (args.position < args.chars.length && Character.isWhitespace(args.chars[args.position])) {
      args.position++;
    }
  }
}
