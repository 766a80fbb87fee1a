/*
 * Upper-case SQL keyword strings that classes can compare against or write out through one shared
 * name each; every constant's value is spelled exactly like its field name.
 */
package com.daldalix.database.sql;

/**
 * Keywords of SQL that the code compares with or writes into SQL and stored values.
 */
public interface SqlKeywords {

  /**
   * Being upper case, these match only upper-case text under a case-sensitive String.equals;
   * equalsIgnoreCase also matches other casings.
   */
  public static final String AVG = "AVG";
  public static final String COUNT = "COUNT";
  public static final String CURRENT_USER = "CURRENT_USER";
  public static final String DELETE = "DELETE";
  public static final String DISTINCT = "DISTINCT";
  public static final String EXECUTE = "EXECUTE";
  public static final String INSERT = "INSERT";
  public static final String MODULE = "MODULE";
  public static final String PUBLIC = "PUBLIC";
  public static final String REFERENCES = "REFERENCES";
  public static final String SELECT = "SELECT";
  public static final String SUM = "SUM";
  public static final String SYMMETRIC = "SYMMETRIC";
  public static final String TRIGGER = "TRIGGER";
  public static final String UNIQUE = "UNIQUE";
  public static final String UPDATE = "UPDATE";
  public static final String VIEW = "VIEW";
}
