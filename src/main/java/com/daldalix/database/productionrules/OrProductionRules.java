package com.daldalix.database.productionrules;

/**
 * Alternatives tried in order; the first that matches is the result. An alternative that starts
 * with the rule itself (left recursion) is kept as its tail in tails: after a first match the
 * tails are tried again and again, each time building the node of that alternative from the
 * result so far and the tail.
 */
public class OrProductionRules extends ProductionRulesWithHashMap {

  ProductionRules[] tails = new ProductionRules[0];

  NodeBuilder[] tailBuilders;

  Object parsePart(ParseElements args) {
    Object result = args.result;
    for (int i = 0; i < subRules.length && result instanceof ParseException; i++) {
      result = ((ProductionRules) subRules[i]).parse(args);
    }
    for (int i = 0; i < tails.length && !(result instanceof ParseException); i++) {
      Object tail = tails[i].parse(args);
      if (tail instanceof ParseException) {
        continue;
      }
      Object[] rest = (Object[]) tail;
      Object[] values = new Object[rest.length + 1];
      values[0] = result;
      System.arraycopy(rest, 0, values, 1, rest.length);
      result = tailBuilders[i].build(values);
      i = -1;
    }
    return result;
  }

  public String toString() {
    return "OR [" + ruleName + "]";
  }
}
