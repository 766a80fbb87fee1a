/*
 * Matches a keyword case-insensitively after skipping spaces, newlines and tabs. The keyword must
 * be followed by a delimiter or by the end of input. On success it advances args.position and
 * returns a one-element array holding the keyword. Otherwise it records in args.result a status
 * and the mapped index position and returns args.result. The status is the sign of the first
 * character difference, or 2 when the keyword is only the start of a longer word.
 */
package com.daldalix.database.productionrules;

public class KeyWordProductionRules extends StringProductionRules {

  Object parsePart(ParseElements args) {
    // When the position is already at the end of the text or args.pending is set, nothing is
    // matched and only the position is recorded.
    if (!((args.position < args.text.length()) && (args.pending == null)))
      args.result.setPosition(args.getIndexPosition(args.position));
    else {
      while (args.position < args.chars.length && (args.chars[args.position] == ' ' ||
             args.chars[args.position] == '\n' ||
             args.chars[args.position] == '\t')
             ) {
        args.position++;
      }
      int keywordMatch = matchKeyword(args.chars, keywordChars, args.position);
      if (keywordMatch == 0) { // keyword matched
        args.position = args.position + ( (String) this.keyword).length();
        boolean delimiter = false;
        // The bounds check comes before isDelimiter because that method reads args.chars at
        // args.position without checking.
        if (args.position <= args.chars.length-1)
          delimiter = isDelimiter(args);
        if (delimiter) { // keyword ends with a delimiter
          return new Object[] {this.keyword}; // so success
        }
        if(args.position == args.chars.length){
          return new Object[] {this.keyword}; // so success
        }
      }
      int status = 2;
      // status is the sign of the comparison on a mismatch,
      // or 2 when the keyword matched but is not the end of a word
      if (keywordMatch > 0)
        status = 1;
      else if (keywordMatch < 0)
        status = -1;
      else if (keywordMatch == 0) {
        status = 0;
      }
      // For example, SELECTED against SELECT matches all six letters, but the next character is
      // 'E' (when 'E' is not a delimiter). The status becomes 2 and the position moves back to
      // where the word starts.
      if (keywordMatch==0 && status == 0){  // match but not an end of word
        status = 2;
        args.position=args.position-( (String) this.keyword).length();
      }



      args.result.setStatus(status);

        args.result.setPosition(args.getIndexPosition(args.position));

    }

    return args.result;

  }

  /**
   * Returns 0 when every compared character matches, or the difference at the first mismatch.
   * Lowercase a to z ('{' follows 'z') is shifted down by 32 before comparing, so keywordChars
   * must be uppercase. For example, "selext" against "SELECT" stops at 'x': 88 minus 67 gives 21,
   * which is positive. Input that ends early also returns 0, so the length check in parsePart
   * decides the outcome.
   */
  private int matchKeyword(char chars[], char keywordChars[], int pos) {
    int c = 0;
    int i=pos;
    int k=0;
    while ( ( (i<chars.length) && (k < keywordChars.length)) &&
           (c == 0) ) {
       if ( (chars[i]>='a') && (chars[i]<'{')){
        c = chars[i] - (char)32 - keywordChars[k];
       }
       else{
       c = chars[i] - keywordChars[k];
       }
      k++;i++;
    }
    return c;
  }

  private boolean isDelimiter(ParseElements args) {
    for (int i = 0; i < ProductionRules.delimiters.length; i++) {
      if (args.chars[args.position] == ProductionRules.delimiters[i]) {
        return true;
      }
    }
    return false;
  }

  public String toString() {
    return "  " + ruleName;
  }

  /**
   * The hash depends on keywordText alone.
   */
  public int hashCode() {
    return this.keywordText.hashCode();
  }

}
