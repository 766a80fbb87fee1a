/*
 * An optional rule built on the hash-map rule base. It tries subRules[0] and keeps the result only
 * when no ParseException occurred and checkLookAheadStack approves; otherwise it returns null, so
 * a missing match does not fail the parse.
 */
package com.daldalix.database.productionrules;

import com.daldalix.database.utility.P;

public class OptionalProductionRulesWithHashMap extends
    ProductionRulesWithHashMap{

  Object parsePart(ParseElements args) {
    int start = args.position;
    Object result = ( (ProductionRules) subRules[0]).parse(args);
    if (result instanceof ParseException) {
      return null;
    }
    else if(checkLookAheadStack(args)){
      return result;
    }
    else {
      // The position is rewound to the start, so a rejected look-ahead consumes no input.
      args.position = start;
      return null;
    }
  }

   public String toString() {
    return "OPRWithHashMap [" + ruleName + "]";
  }

 public void displayRules(){
    P.pln("Displaying Rules Optional " + this.ruleName);
    for(int i=0;i<this.subRules.length;i++){
      P.pln(((ProductionRules)this.subRules[i]).getProductionRuleName());
    }
  }

}
