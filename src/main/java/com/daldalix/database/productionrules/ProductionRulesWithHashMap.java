package com.daldalix.database.productionrules;

/**
 * A rule whose results are kept per position, so that it is parsed once at each position.
 */
public abstract class ProductionRulesWithHashMap extends ProductionRules {
}
