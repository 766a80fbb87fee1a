package com.daldalix.database.productionrules;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * Makes the node object of a rule from its parse result: an instance of the rule's class with
 * each element in its field. Without a class the result passes through: the one non-terminal
 * element, the only element, or the array of elements.
 */
public class NodeBuilder {

  Class nodeClass;

  /**
   * The field of each element, null where the element is not kept.
   */
  Field[] fields;

  /**
   * Without a class: the element passed through, -1 for the array of elements or -2 for their
   * text (a phrase of keywords and tokens).
   */
  int passIndex = -1;

  /**
   * With a class: a result of one present element is that element, not a node.
   */
  boolean collapse;

  Object build(Object result) {
    Object[] values = result instanceof Object[] ? (Object[]) result : new Object[] {result};
    if (collapse) {
      int present = -1;
      for (int i = 0; i < values.length; i++) {
        if (values[i] != null) {
          present = present == -1 ? i : -2;
        }
      }
      if (present >= 0) {
        return values[present];
      }
    }
    if (nodeClass == null) {
      return passIndex >= 0 ? values[passIndex] : passIndex == -1 ? result : join(values, " ");
    }
    try {
      Object node = nodeClass.newInstance();
      for (int i = 0; i < fields.length; i++) {
        if (fields[i] != null && values[i] != null) {
          fields[i].set(node, convert(values[i], fields[i].getType()));
        }
      }
      return node;
    } catch (Exception ex) {
      throw new IllegalStateException(nodeClass.getName() + ": " + ex);
    }
  }

  private static Object convert(Object value, Class type) {
    if (!type.isArray() || !(value instanceof Object[])) {
      return value;
    }
    Object[] values = (Object[]) value;
    Object array = Array.newInstance(type.getComponentType(), values.length);
    System.arraycopy(values, 0, array, 0, values.length);
    return array;
  }

  /**
   * The text of a node: the parts that are present, two spaces apart; an array part is written
   * as its elements with commas between them.
   */
  public static String toString(Object[] parts) {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < parts.length; i++) {
      if (parts[i] instanceof Object[]) {
        buffer.append("  ").append(join((Object[]) parts[i], " , "));
      } else if (parts[i] != null) {
        buffer.append("  ").append(parts[i]);
      }
    }
    return buffer.toString().trim();
  }

  private static String join(Object[] parts, String separator) {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < parts.length; i++) {
      if (parts[i] != null) {
        buffer.append(buffer.length() == 0 ? "" : separator).append(parts[i]);
      }
    }
    return buffer.toString();
  }

  /**
   * A copy of a node, of an array of nodes, or null for null.
   */
  public static Object clone(Object node) throws CloneNotSupportedException {
    if (node instanceof Object[]) {
      Object[] copy = ((Object[]) node).clone();
      for (int i = 0; i < copy.length; i++) {
        copy[i] = clone(copy[i]);
      }
      return copy;
    }
    return node instanceof StatementExecuter ? ((StatementExecuter) node).clone() : node;
  }

  /**
   * The elements of both arrays, in an array of the first one's type; either alone when the
   * other is null.
   */
  public static Object[] join(Object[] first, Object[] second) {
    if (first == null || second == null) {
      return first == null ? second : first;
    }
    Object[] all = (Object[]) Array.newInstance(first.getClass().getComponentType(),
        first.length + second.length);
    System.arraycopy(first, 0, all, 0, first.length);
    System.arraycopy(second, 0, all, first.length, second.length);
    return all;
  }
}
