/*
 * Orders production rules alphabetically by ruleName using String.compareTo; both arguments must
 * be ProductionRules instances, or the cast fails.
 */
package com.daldalix.database.productionrules;

import java.util.Comparator;

class NameOfRuleComparator implements Comparator {
  public NameOfRuleComparator() {
  }

  public int compare(Object o1, Object o2) {
    ProductionRules p1= (ProductionRules) o1;
    ProductionRules p2= (ProductionRules) o2;
    return p1.ruleName.compareTo(p2.ruleName);
  }

}
