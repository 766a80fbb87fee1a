package com.daldalix.database.productionrules;

/**
 * Elements that follow one another. parsePart returns the array of their results, null for an
 * absent optional element.
 */
public class SequenceProductionRules extends ProductionRulesWithHashMap {

  Object parsePart(ParseElements args) {
    Object[] values = new Object[subRules.length];
    for (int i = 0; i < subRules.length; i++) {
      Object value = ((ProductionRules) subRules[i]).parse(args);
      if (value instanceof ParseException) {
        return value;
      }
      values[i] = value;
    }
    return values;
  }

  public String toString() {
    return "SEQ [" + ruleName + "]";
  }
}
