/*
 * Turns grammar text into a map from rule name to OrProductionRules in two passes. load reads
 * every line, keeping %reserved words, %token names and each rule's definition text, and registers
 * an empty rule per name; define then fills the rules in file order, so a definition may name
 * rules further down or itself. parseSequence splits a definition into elements, terminal makes or
 * reuses the rule of one element, and sequence and builder attach node builders.
 */
package com.daldalix.database.productionrules;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;

/**
 * Builds the rules of a grammar from its text. Lines:
 * <pre>
 * %reserved WORD ...      words that are no identifiers
 * %token TEXT name        a token and its name (the name may hold spaces)
 * rule ::= a b | c        a rule; a line that starts with a space goes on with the rule above
 * </pre>
 * Elements: a rule name; a WORD in upper case (a keyword); "text" (a token); $identifier,
 * $number, $string ('...') and $delimited ("..."); [ ... ] for an optional part. An element
 * followed by +"s" is a list of it separated by the token s; :name after an element names the
 * field it goes in. =>name after an alternative names its class; @collapse in a rule makes a node
 * of one present element that element itself. A rule or group builds an object of the class of
 * its name in the node package when that class exists; the field of an element is named
 * _[Opt]ElementClass n, n counted from the last element, unless named.
 */
public class GrammarLoader {

  /**
   * Class name of keyword elements listed in %reserved, while NONRESERVED is that of the others;
   * both also feed default field names.
   */
  private static final String RESERVED = "SRESERVEDWORD1206543922";

  private static final String NONRESERVED = "SNONRESERVEDWORD136444255";

  /**
   * Joined in front of each class name by concreteClass, so it must end with a dot, as the
   * Parser's "com.daldalix.database.sql." does.
   */
  private String nodePackage;

  /**
   * Rule name to the text after ::=, with continuation lines appended after a space.
   */
  private HashMap definitions = new HashMap();

  /**
   * Rule name to its rule object, each created in load before any define runs; terminal resolves
   * names here.
   */
  private HashMap rules = new HashMap();

  private HashMap tokenNames = new HashMap();

  /**
   * Rules already made, keyed by the quoted token with its suffixes, by "$kind" or by the bare
   * name, so repeats share one rule.
   */
  private HashMap terminals = new HashMap();

  /**
   * Complete before any define, so %reserved lines may stand anywhere; every identifier rule gets
   * this same set.
   */
  private HashSet reservedWords = new HashSet();

  private String ruleName;

  /**
   * Set per rule by define and read by sequence, so it covers every sequence of the rule, those
   * inside [ ] included.
   */
  private boolean collapse;

  /**
   * The rules of the grammar read from in by name; nodes are made of classes of nodePackage.
   */
  public static HashMap load(InputStream in, String nodePackage) throws IOException {
    GrammarLoader loader = new GrammarLoader();
    loader.nodePackage = nodePackage;
    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
    ArrayList order = new ArrayList();
    String name = null;
    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
      String text = line.trim();
      if (text.length() == 0 || text.startsWith("#")) {
        continue;
      }
      if (text.startsWith("%reserved")) {
        StringTokenizer words = new StringTokenizer(text.substring(9));
        while (words.hasMoreTokens()) {
          loader.reservedWords.add(words.nextToken());
        }
      } else if (text.startsWith("%token")) {
        // The token text runs to the first space and the name is the rest: "%token , comma" gives
        // text "," and name "comma".
        text = text.substring(6).trim();
        int space = text.indexOf(' ');
        loader.tokenNames.put(text.substring(0, space), text.substring(space + 1).trim());
      } else if (Character.isWhitespace(line.charAt(0))) {
        loader.definitions.put(name, loader.definitions.get(name) + " " + text);
      } else {
        int colon = text.indexOf("::=");
        name = text.substring(0, colon).trim();
        order.add(name);
        loader.definitions.put(name, text.substring(colon + 3));
        // Registered empty now so definitions read later can point at it; define fills it.
        OrProductionRules rule = new OrProductionRules();
        rule.ruleName = name;
        loader.rules.put(name, rule);
      }
    }
    for (int i = 0; i < order.size(); i++) {
      loader.define((String) order.get(i));
    }
    return loader.rules;
  }

  private void define(String name) {
    OrProductionRules rule = (OrProductionRules) rules.get(name);
    ArrayList tokens = new ArrayList();
    // Split on whitespace only, so an element and its suffixes, such as item+",":x, are written
    // without spaces.
    StringTokenizer tokenizer = new StringTokenizer((String) definitions.get(name));
    while (tokenizer.hasMoreTokens()) {
      tokens.add(tokenizer.nextToken());
    }
    ruleName = name;
    collapse = tokens.remove("@collapse");
    // A class named like the rule builds the nodes of alternatives that name no class with =>.
    Class ruleClass = concreteClass(name);
    ArrayList alternatives = new ArrayList();
    ArrayList tails = new ArrayList();
    ArrayList tailBuilders = new ArrayList();
    int[] position = {0};
    // The <= lets the alternative after the last | be read; for "a | b" the passes end at
    // positions 2 and 4.
    while (position[0] <= tokens.size()) {
      ArrayList elements = parseSequence(tokens, position);
      String altClass = null;
      if (position[0] < tokens.size() && ((String) tokens.get(position[0])).startsWith("=>")) {
        altClass = ((String) tokens.get(position[0]++)).substring(2);
      }
      position[0]++;
      Element first = (Element) elements.get(0);
      // A left-recursive alternative, as in list ::= list "," item, becomes a tail holding the
      // elements after the first; its builder covers all of them.
      if (first.rule == rule) {
        SequenceProductionRules tail = new SequenceProductionRules();
        tail.ruleName = DummyNameGetter.getNameOfOrProductionRule();
        tail.subRules = new Object[elements.size() - 1];
        for (int i = 1; i < elements.size(); i++) {
          tail.subRules[i - 1] = ((Element) elements.get(i)).rule;
        }
        tails.add(tail);
        tailBuilders.add(builder(altClass != null ? concreteClass(altClass)
            : ruleClass != null ? ruleClass : concreteClass(className(elements)), elements, false));
      } else if (elements.size() == 1 && altClass == null && ruleClass == null && !collapse) {
        alternatives.add(first.rule);
      } else {
        // Node class: the => one, else the rule's, else one named by joining element class names
        // (a b gives ab); null when none exists.
        alternatives.add(sequence(altClass != null ? concreteClass(altClass)
            : ruleClass != null ? ruleClass : concreteClass(className(elements)), elements));
      }
    }
    rule.subRules = alternatives.toArray();
    rule.tails = (ProductionRules[]) tails.toArray(new ProductionRules[0]);
    rule.tailBuilders = (NodeBuilder[]) tailBuilders.toArray(new NodeBuilder[0]);
  }

  /**
   * Reads elements up to the end of an alternative ("|", "=>", "]" or the end of the tokens).
   */
  private ArrayList parseSequence(ArrayList tokens, int[] position) {
    ArrayList elements = new ArrayList();
    while (position[0] < tokens.size()) {
      String token = (String) tokens.get(position[0]);
      // A token starting with ] closes a group and may carry its suffixes, as in ]:where.
      if (token.equals("|") || token.startsWith("=>") || token.startsWith("]")) {
        break;
      }
      position[0]++;
      Element element;
      if (token.equals("[")) {
        ArrayList group = parseSequence(tokens, position);
        token = (String) tokens.get(position[0]++);
        // A one-element group is that element made optional, keeping its field; a longer group
        // becomes a sequence whose class name joins its elements' names.
        Element inner = group.size() == 1 ? (Element) group.get(0) : null;
        OptionalProductionRules optional = new OptionalProductionRules();
        optional.ruleName = DummyNameGetter.getNameOfOrProductionRule();
        element = new Element();
        element.className = "Opt" + (inner != null ? inner.className : className(group));
        element.field = inner != null ? inner.field : null;
        optional.subRules = new Object[] {inner != null ? inner.rule
            : sequence(concreteClass(className(group)), group)};
        element.rule = optional;
        element.nonTerminal = true;
        token = token.substring(1);
      } else {
        element = terminal(token);
        // Keep only the suffix: after the closing quote of a token, or from the first + or : of
        // any other element; item:x leaves :x.
        token = token.startsWith("\"") ? token.substring(token.indexOf('"', 1) + 1)
            : token.replaceFirst("^[^+:]*", "");
      }
      // For the suffix +",":items the separator is "," with its quotes, and :items is left.
      if (token.startsWith("+\"")) {
        String separator = token.substring(1, token.indexOf('"', 2) + 1);
        RepetitionProductionRules list = new RepetitionProductionRules();
        list.ruleName = DummyNameGetter.getNameOfOrProductionRule();
        list.subRules = new Object[] {element.rule, terminal(separator).rule};
        element.rule = list;
        element.className = "Rep" + element.className;
        element.nonTerminal = true;
        token = token.substring(separator.length() + 1);
      }
      if (token.startsWith(":")) {
        element.field = token.substring(1);
      }
      elements.add(element);
    }
    return elements;
  }

  /**
   * The element of a rule name, keyword, token or lexical rule, without its suffixes.
   */
  private Element terminal(String token) {
    Element element = new Element();
    if (token.startsWith("\"")) {
      String text = token.substring(1, token.indexOf('"', 1));
      String tokenName = text.length() == 0 ? "" : (String) tokenNames.get(text);
      if (tokenName == null) {
        throw new IllegalArgumentException(ruleName + ": token " + text + " has no %token line");
      }
      // Appends the name's hashCode; a negative one is written as _ and its magnitude, as - cannot
      // stand in a Java class name.
      int hash = tokenName.hashCode();
      element.className = "S" + tokenName.replaceAll(" ", "") + (hash >= 0 ? "" + hash : "_" + (-hash));
      element.rule = (ProductionRules) terminals.get(token);
      if (element.rule == null) {
        TokenProductionRules rule = new TokenProductionRules();
        rule.ruleName = text;
        rule.keyword = text;
        rule.keywordText = text;
        rule.keywordChars = text.toCharArray();
        rule.builder = builder(concreteClass(element.className), new ArrayList(), false);
        element.rule = rule;
      }
    } else if (token.startsWith("$")) {
      String kind = token.substring(1).replaceFirst("[+:].*", "");
      element.className = "";
      element.nonTerminal = true;
      element.rule = (ProductionRules) terminals.get("$" + kind);
      if (element.rule == null) {
        // $string and $delimited share one literal rule, its flag true for $string; $number gets a
        // NUMBER rule and any other kind an IDENTIFIER rule.
        if (kind.equals("string") || kind.equals("delimited")) {
          element.rule = new CharacterStringLiteralProductionRules(kind.equals("string"));
        } else {
          LexicalProductionRules rule = new LexicalProductionRules();
          rule.kind = kind.equals("number") ? LexicalProductionRules.NUMBER
              : LexicalProductionRules.IDENTIFIER;
          rule.reservedWords = reservedWords;
          element.rule = rule;
        }
        element.rule.ruleName = kind;
      }
      // Cache key without suffixes, so $identifier:x and $identifier share a rule.
      token = "$" + kind;
    } else {
      String name = token.replaceFirst("[+:].*", "");
      // A name of only capitals and underscores is always a keyword, so no rule can be referenced
      // by such a name.
      if (name.matches("[A-Z_]+")) {
        element.className = reservedWords.contains(name) ? RESERVED : NONRESERVED;
        element.rule = (ProductionRules) terminals.get(name);
        if (element.rule == null) {
          KeyWordProductionRules rule = new KeyWordProductionRules();
          rule.ruleName = name;
          rule.keyword = name;
          rule.keywordText = name;
          rule.keywordChars = name.toCharArray();
          // The keyword node's one element maps to the required field value; an existing class
          // without it makes loading fail.
          Element word = new Element();
          word.className = "";
          ArrayList value = new ArrayList();
          value.add(word);
          word.field = "value";
          rule.builder = builder(concreteClass(element.className), value, false);
          element.rule = rule;
        }
      } else {
        // Resolves because load created every rule first; an unknown name fails, naming the rule
        // being defined.
        element.rule = (ProductionRules) rules.get(name);
        if (element.rule == null) {
          throw new IllegalArgumentException(ruleName + ": no rule " + name);
        }
        element.className = name.replaceAll(" ", "").replace('-', '_');
        element.nonTerminal = true;
      }
      token = name;
    }
    terminals.put(token, element.rule);
    return element;
  }

  private SequenceProductionRules sequence(Class nodeClass, ArrayList elements) {
    SequenceProductionRules sequence = new SequenceProductionRules();
    sequence.ruleName = DummyNameGetter.getNameOfOrProductionRule();
    sequence.subRules = new Object[elements.size()];
    for (int i = 0; i < elements.size(); i++) {
      sequence.subRules[i] = ((Element) elements.get(i)).rule;
    }
    sequence.builder = builder(nodeClass, elements, collapse);
    return sequence;
  }

  /**
   * Maps element i to its :name field, which must exist, else to _ plus its class name plus its
   * distance from the end; for a b c that is _a2, _b1, _c0.
   */
  private NodeBuilder builder(Class nodeClass, ArrayList elements, boolean collapse) {
    NodeBuilder builder = new NodeBuilder();
    builder.nodeClass = nodeClass;
    builder.collapse = collapse && nodeClass != null;
    builder.fields = new Field[elements.size()];
    int nonTerminals = 0;
    for (int i = 0; i < elements.size(); i++) {
      Element element = (Element) elements.get(i);
      if (element.nonTerminal) {
        nonTerminals++;
        builder.passIndex = i;
      }
      if (nodeClass != null) {
        builder.fields[i] = field(nodeClass, element.field != null ? element.field
            : "_" + element.className + (elements.size() - 1 - i), element.field != null);
      }
    }
    // Without a node class and not exactly one non-terminal: one element gives 0, no non-terminal
    // -2, several -1.
    if (nodeClass == null && nonTerminals != 1) {
      builder.passIndex = elements.size() == 1 ? 0 : nonTerminals == 0 ? -2 : -1;
    }
    // A lone element with no matching field goes to the class's only public instance field; with
    // two or more, the loop resets it to none.
    if (nodeClass != null && elements.size() == 1 && builder.fields[0] == null) {
      Field[] fields = nodeClass.getFields();
      int instanceFields = 0;
      for (int i = 0; i < fields.length; i++) {
        if (!Modifier.isStatic(fields[i].getModifiers())) {
          instanceFields++;
          builder.fields[0] = instanceFields == 1 ? fields[i] : null;
        }
      }
    }
    return builder;
  }

  private Field field(Class nodeClass, String name, boolean required) {
    try {
      return nodeClass.getField(name);
    } catch (NoSuchFieldException ex) {
      if (required) {
        throw new IllegalArgumentException(ruleName + ": no field " + name + " in " + nodeClass);
      }
      return null;
    }
  }

  private String className(ArrayList elements) {
    StringBuffer name = new StringBuffer();
    for (int i = 0; i < elements.size(); i++) {
      name.append(((Element) elements.get(i)).className);
    }
    return name.toString();
  }

  private Class concreteClass(String name) {
    try {
      // Spaces removed and - turned to _ to make a Java name; missing, interface and abstract
      // classes give null, so no node is built.
      Class found = Class.forName(nodePackage + name.replaceAll(" ", "").replace('-', '_'));
      return found.isInterface() || Modifier.isAbstract(found.getModifiers()) ? null : found;
    } catch (ClassNotFoundException ex) {
      return null;
    }
  }

  /**
   * One element of a sequence while the grammar is read.
   */
  private static class Element {
    ProductionRules rule;
    String className;
    String field;
    boolean nonTerminal;
  }
}
