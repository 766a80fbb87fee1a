package com.daldalix.database.productionrules;

import java.util.ArrayList;

/**
 * One or more of subRules[0], separated by the token subRules[1]; the result is the array of
 * their results.
 */
public class RepetitionProductionRules extends ProductionRulesWithHashMap {

  Object parsePart(ParseElements args) {
    ArrayList values = new ArrayList();
    Object value = ((ProductionRules) subRules[0]).parse(args);
    while (!(value instanceof ParseException)) {
      values.add(value);
      int position = args.position;
      if (((ProductionRules) subRules[1]).parse(args) instanceof ParseException) {
        break;
      }
      value = ((ProductionRules) subRules[0]).parse(args);
      if (value instanceof ParseException) {
        args.position = position;
      }
    }
    return values.isEmpty() ? value : values.toArray();
  }

  public String toString() {
    return "REP [" + ruleName + "]";
  }
}
