package com.daldalix.database.productionrules;

/**
 * A rule whose results are kept per position, so that it is parsed once at each position.
 */
public abstract class ProductionRulesWithHashMap extends ProductionRules {

  public Object parse(ParseElements args) {
    Key key = new Key(ruleName, args.position);
    Object[] known = (Object[]) args.memo.get(key);
    if (known == null) {
      Object result = super.parse(args);
      known = new Object[] {result, new Integer(args.position)};
      args.memo.put(key, known);
    }
    args.position = ((Integer) known[1]).intValue();
    return known[0];
  }
}
