package com.daldalix.database.parser;

import com.daldalix.database.productionrules.GrammarLoader;
import com.daldalix.database.productionrules.ParseElements;
import com.daldalix.database.productionrules.ParseException;
import com.daldalix.database.productionrules.ProductionRules;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sql.booleanvalueexpression;
import com.daldalix.database.sql.defaultoption;
import com.daldalix.database.sqlinitiator.BooleanValueExpression;
import com.daldalix.database.sqlinitiator.UniqueBooleanValueExpression;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Parses SQL text into the nodes of com.daldalix.database.sql, with the rules of the grammar
 * resource grammar.txt beside this class. The rules are read once and never changed after, so
 * parses may run at the same time.
 */
public class Parser {

  private static HashMap rules;

  /**
   * Parses a search condition; the result is a boolean value expression for _BVE.
   */
  public static Object getParsedCondition(String condition) throws DException {
    return new BooleanValueExpression((booleanvalueexpression) parse(condition,
        "booleanvalueexpression"));
  }

  /**
   * Parses a search condition on unique columns; the result is a _UBVE.
   */
  public static Object getUniqueCondition(String condition) throws DException {
    return new UniqueBooleanValueExpression((booleanvalueexpression) parse(condition,
        "booleanvalueexpression"));
  }

  /**
   * Parses one SQL statement into its executable node.
   */
  public static Object parseQuery(String query) throws DException {
    return parse(query, "SQLexecutablestatement");
  }

  /**
   * Parses the stored text of a column default.
   */
  public static defaultoption parseDefaultOption(String defaultValue) throws DException {
    return (defaultoption) parse(defaultValue, "defaultoption");
  }

  /**
   * The node of the whole text read by the rule start; DSE0 with the text and the index where
   * reading stopped when the text does not follow the rule.
   */
  private static Object parse(String text, String start) throws DException {
    String normal = text.replace('\r', ' ').replace('\f', ' ');
    int offset = 0;
    while (offset < normal.length() && Character.isWhitespace(normal.charAt(offset))) {
      offset++;
    }
    ParseElements args = new ParseElements(normal.trim(), offset);
    Object result = ((ProductionRules) getRules().get(start)).parse(args);
    if (result instanceof ParseException || args.position < args.chars.length) {
      throw new DException("DSE0", new Object[] {text,
          new Integer(args.getIndexPosition(Math.max(args.furthest, args.position)))});
    }
    return result;
  }

  private static synchronized HashMap getRules() throws DException {
    if (rules == null) {
      InputStream in = Parser.class.getResourceAsStream("grammar.txt");
      try {
        rules = GrammarLoader.load(in, "com.daldalix.database.sql.");
        in.close();
      } catch (IOException ex) {
        throw new DException("DSE0", new Object[] {ex.toString()});
      }
    }
    return rules;
  }
}
