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
   * Matches this rule at args.position; on failure returns args.result.
   */
  abstract Object parsePart(ParseElements args);

  /**
   * Returns the parsed object, or a ParseException with args.position restored on failure.
   */
  public Object parse(ParseElements args) {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * False when the look-ahead rejects what was just parsed.
   */
  boolean checkLookAheadStack(ParseElements args) {
    throw new UnsupportedOperationException("pending");
  }

  public String getProductionRuleName() {
    return ruleName;
  }
}
