package com.daldalix.database.productionrules;

/**
 * A token of special characters, such as "(" or "<=": the characters after any spaces, with no
 * delimiter needed after them. The result is the token text.
 */
public class TokenProductionRules extends StringProductionRules {

  Object parsePart(ParseElements args) {
    skipSpaces(args);
    if (!args.text.startsWith(keywordText, args.position)) {
      args.result.setPosition(args.getIndexPosition(args.position));
      return args.result;
    }
    args.position += keywordChars.length;
    return keywordText;
  }

  public String toString() {
    return "TOKEN [" + keywordText + "]";
  }
}
