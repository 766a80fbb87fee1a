package com.daldalix.database.productionrules;

/**
 * A rule that matches a fixed word. keywordChars holds the word in upper case.
 */
public abstract class StringProductionRules extends ProductionRules {

  Object keyword;

  char[] keywordChars;

  String keywordText;
}
