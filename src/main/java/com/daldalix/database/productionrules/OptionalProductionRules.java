/*
 * Makes its single sub-rule optional by parsing subRules[0]. It returns null, meaning absent
 * rather than an error, when that parse yields a ParseException or checkLookAheadStack rejects it;
 * otherwise it returns the sub-rule's result.
 */
package com.daldalix.database.productionrules;

import com.daldalix.database.utility.P;

public class OptionalProductionRules extends ProductionRules {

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
      // The position is rolled back to where the attempt began, so later rules re-read the same
      // input.
      args.position = start;
      return null;
    }
  }

  public String toString() {
    return "OPR [" + ruleName + "]";
  }
  
  public void displayRules(){
    P.pln("Displaying Rules Optional " + this.ruleName);
    for(int i=0;i<this.subRules.length;i++){
      P.pln(((ProductionRules)this.subRules[i]).getProductionRuleName());
    }
  }


}
