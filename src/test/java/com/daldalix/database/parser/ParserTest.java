/*
 * Checks the SQL parser by running its output. Conditions from Parser.getParsedCondition or
 * Parser.getUniqueCondition are evaluated against the fixed row SYSTEM_ROW through
 * RunTimeVariables, where 0 means true and 1 means false. Statements from Parser.parseQuery are
 * printed, parsed again and cloned, and the printed texts must match. Stored defaults from
 * Parser.parseDefaultOption are run for their values.
 */
package com.daldalix.database.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.daldalix.database.general.Record;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator._BVE;

import java.util.HashMap;

import org.junit.Test;

public class ParserTest {

  /**
   * The decimal text of Long.MAX_VALUE, written into conditions so that they compare against the
   * invalid ids SYSTEM_ROW stores as Long.MAX_VALUE.
   */
  private static final String M = "9223372036854775807";

  /**
   * A row of named values, read by name ignoring case.
   */
  private static Record row(final Object[] namesAndValues) {
    // Keys are lowercased both when stored and when looked up, so "Table_CATALOG" in a condition
    // finds "table_catalog", and "IndexTableName" finds itself.
    final HashMap values = new HashMap();
    // The array alternates name and value. An odd length throws at namesAndValues[i + 1], and a
    // name that is not a String fails the cast.
    for (int i = 0; i < namesAndValues.length; i += 2) {
      values.put(((String) namesAndValues[i]).toLowerCase(), namesAndValues[i + 1]);
    }
    return new Record(null) {
      public Object getObject(String name) {
        // A column missing from the map gives null, which the predicates test relies on.
        return values.get(name.toLowerCase());
      }
    };
  }

  /**
   * rowId 3, transactionId 5 and sessionId 7 are what the server conditions match. Both invalid
   * ids are Long.MAX_VALUE, as the M literals expect, and n = 4 feeds the arithmetic checks.
   */
  private static final Record SYSTEM_ROW = row(new Object[] {"rowId", new Long(3),
      "transactionId", new Long(5), "invalidTransactionId", new Long(Long.MAX_VALUE),
      "sessionId", new Long(7), "invalidSessionId", new Long(Long.MAX_VALUE),
      "table_catalog", "c", "table_schema", "s", "table_name", "t", "object_catalog", "c",
      "object_schema", "x", "object_name", "t", "IndexTableName", "i", "n", new Integer(4)});

  /**
   * 0 when the condition holds for the record with the parameters, 1 when not.
   */
  private static int evaluate(Object parsed, Record record, Object[] parameters) throws DException {
    _BVE condition = (_BVE) parsed;
    RunTimeVariables variables = new RunTimeVariables();
    // The condition's parameter positions are set first; the values are bound against them
    // afterwards.
    variables.setPosition(condition.getParameters(null));
    // Null is passed for conditions without any ? markers, and then nothing is bound.
    if (parameters != null) {
      variables.setParameters(parameters);
    }
    variables.setRecord(record);
    return condition.evaluate(variables);
  }

  private static int evaluate(String condition, Object[] parameters) throws DException {
    return evaluate(Parser.getParsedCondition(condition), SYSTEM_ROW, parameters);
  }

  private static Long l(long value) {
    return new Long(value);
  }

  /**
   * Every condition string the server builds parses and evaluates to its truth value against a
   * row, with parameters, arrays bound to IN (?) and rows IN an array of rows.
   */
  @Test
  public void conditionsOfTheServer() throws DException {
    // sessionId 7 equals the second parameter, giving 0. With 8 neither side holds, because
    // invalidSessionId is MAX and not 1, giving 1.
    assertEquals(0, evaluate("invalidSessionId = ? or sessionId = ?", new Object[] {l(1), l(7)}));
    assertEquals(1, evaluate("invalidSessionId = ? or sessionId = ?", new Object[] {l(1), l(8)}));
    String session = "((transactionId <= ? and InvalidTransactionId > ? and invalidSessionId not in (?) ) or (transactionId > ? and sessionId in (?) and invalidSessionId not in (?) ))";
    Object[] ids = {l(7), l(9)};
    assertEquals(0, evaluate(session, new Object[] {l(5), l(4), ids, l(9), ids, ids}));
    assertEquals(1, evaluate(session, new Object[] {l(4), l(4), ids, l(9), new Object[] {l(1)}, ids}));
    assertEquals(0, evaluate("transactionId = ? OR invalidTransactionId = ?", new Object[] {l(5), l(0)}));
    assertEquals(1, evaluate("invalidSessionId = ? ", new Object[] {l(7)}));
    assertEquals(0, evaluate("invalidSessionId = " + M + " and invalidTransactionId = " + M, null));
    // An array bound to a single ? acts as the IN list. rowId 3 is in {2, 3}, so NOT IN gives 1;
    // against {2} alone it gives 0.
    assertEquals(1, evaluate(" rowId not in (?) ", new Object[] {new Object[] {l(2), l(3)}}));
    assertEquals(0, evaluate(" rowId not in (?) ", new Object[] {new Object[] {l(2)}}));
    assertEquals(0, evaluate("invalidSessionId = ? and transactionId <> ?", new Object[] {l(Long.MAX_VALUE), l(4)}));
    assertEquals(0, evaluate("invalidSessionId = ? and transactionId = ? ", new Object[] {l(Long.MAX_VALUE), l(5)}));
    assertEquals(1, evaluate("sessionId = ? and transactionId = ?", new Object[] {l(7), l(4)}));
    assertEquals(0, evaluate("transactionId = ?", new Object[] {l(5)}));
    assertEquals(1, evaluate("invalidTransactionId = ?", new Object[] {l(5)}));
    assertEquals(0, evaluate(" sessionId = ?", new Object[] {l(7)}));
    // No space separates M from "and" or "or", so the tokenizer must end the number where the
    // keyword starts.
    assertEquals(0, evaluate("((invalidSessionId =  " + M + "and invalidTransactionId = " + M
        + ") and (transactionId <>  " + M + " or sessionId in (?)))", new Object[] {ids}));
    // sessionId 7 is in {7, 9}, so the inner OR is true and NOT makes the result 1.
    assertEquals(1, evaluate("( not ( (sessionId  in (?) or invalidSessionId in (?) ) ) )", new Object[] {ids, ids}));
    assertEquals(0, evaluate("(( invalidTransactionId = " + M + ") and (transactionId <>  " + M
        + " or sessionId in (?)) and invalidSessionId != ? )", new Object[] {ids, l(7)}));
    // transactionId 5 is not greater than 5, so the conjunction is false.
    assertEquals(1, evaluate(" transactionId > ? and invalidSessionId = " + M + " and invalidTransactionId = " + M, new Object[] {l(5)}));
    assertEquals(0, evaluate("( transactionId <>" + M + "or (sessionId = ? and transactionId = " + M
        + " ) ) and invalidSessionId = " + M + " and invalidTransactionId = " + M, new Object[] {l(8)}));
    assertEquals(0, evaluate("table_schema = ? and rowId <= ? ", new Object[] {"s", l(3)}));
    // The row tuple (c, s, t) equals the second inner array, giving 0. On the next line
    // object_schema is x, not s, giving 1.
    assertEquals(0, evaluate("(table_catalog,table_schema,table_name) in (?)",
        new Object[] {new Object[][] {{"c", "x", "t"}, {"c", "s", "t"}}}));
    assertEquals(1, evaluate("(object_catalog,object_schema,object_name) in (?)",
        new Object[] {new Object[][] {{"c", "s", "t"}}}));
    assertEquals(0, evaluate("Table_CATALOG = ? and Table_SCHEMA = ? and TABLE_NAME = ?", new Object[] {"c", "s", "t"}));
    assertEquals(0, evaluate("IndexTableName = ?", new Object[] {"i"}));
    // The unique condition goes through the Object overload with the same row. The mixed-case
    // invalidSessionid still resolves by lowercase lookup.
    assertEquals(0, evaluate(Parser.getUniqueCondition("rowId = ? and invalidTransactionId = " + M
        + " and invalidSessionid = " + M), SYSTEM_ROW, new Object[] {l(3)}));
  }

  /**
   * The predicates and operators of WHERE: every comparison, BETWEEN and NOT BETWEEN, IN with a
   * list, LIKE, NOT, arithmetic with its precedence, a null operand, and a syntax error.
   */
  @Test
  public void predicatesAndExpressions() throws DException {
    // With n = 4, every comparison operator, including both spellings of not-equal, must hold.
    assertEquals(0, evaluate("n = 4 and n >= 4 and n <= 4 and n > 3 and n < 5 and n <> 3 and n != 5", null));
    assertEquals(1, evaluate("n > 4 or n < 4 or n <> 4", null));
    assertEquals(0, evaluate("n between 1 and 5 and n not between 5 and 9 and n between symmetric 9 and 1", null));
    assertEquals(1, evaluate("n not between 1 and 5", null));
    assertEquals(0, evaluate("n in (1, 4) and table_name not in ('a', 'b') and table_name like 't%'", null));
    // Precedence and associativity: 4 + 6 = 10, 6 * 3 = 18, -4 / 2 = -2, and (4 - 1) - 1 = 2.
    assertEquals(0, evaluate("n + 2 * 3 = 10 and (n + 2) * 3 = 18 and -n / 2 = -2 and n - 1 - 1 = 2", null));
    // "missing" reads as null, and no comparison or IN with a null operand counts as true, so the
    // OR gives 1.
    assertEquals(1, evaluate("missing = 1 or missing <> 1 or missing in (1)", null));
    try {
      Parser.getParsedCondition("n = = 1");
      fail();
    } catch (DException expected) {
      // A syntax error surfaces as a DException with code DSE0.
      assertEquals("DSE0", expected.getDseCode());
    }
  }

  /**
   * Each statement kind of the jobs parses into its node, and its text and its clone's text
   * parse again into the same text.
   */
  @Test
  public void statementsPrintBackTextThatParsesAgain() throws Exception {
    // Each pair holds the simple class name of the expected node and the statement text.
    String[][] statements = {
        {"tabledefinition", "create table emp (id int primary key, name varchar(20) default 'x''y' not null,"
            + " pay decimal(10, 2) default -1, dept int references dept(id), unique (name),"
            + " primary key (id, name), foreign key (dept) references dept (id))"},
        {"droptablestatement", "drop table emp cascade"},
        {"insertstatement", "insert into emp values (1, 'a', 2.5, null), (2, 'b', ?, 3)"},
        {"insertstatement", "insert into emp (id) select id from old"},
        {"queryspecification", "select distinct top 5 e.id, name as n, pay * 2 p, count(*),"
            + " sum(distinct pay), ltrim(name), insert(name, 1, 2, 'x'), week(d), rownum, e.*"
            + " from emp e left outer join dept d on e.dept = d.id, x"
            + " where a between symmetric 1 and 2 and b like 'x%' and c not in (1,2)"
            + " group by e.id, name having count(*) > 1 order by name desc, 2 asc"},
        {"setqueryexpression", "select a from t union all select b from s intersect all select c from u"},
        {"updatestatementsearched", "update emp set pay = pay * 1.1, name = 'x' where id = ?"},
        {"deletestatementsearched", "delete from emp where (id = ? or id > 5)"},
        {"viewdefinition", "create view v (a, b) as select a, b from t where a > 1 with local check option"},
        {"grantprivilegestatement", "grant select on \"C\".\"S\".\"V\" To \"U\" with grant option granted by CURRENT_USER"},
        {"revokestatement", "revoke grant option for select, update (a, b) on table t from u1, public cascade"},
        {"triggerdefinition", "create trigger trg after insert on t referencing new row as n for each row"
            + " when (n.a > 1) insert into log values (n.a)"}};
    for (int i = 0; i < statements.length; i++) {
      Object node = Parser.parseQuery(statements[i][1]);
      assertEquals(statements[i][0], node.getClass().getSimpleName());
      String text = node.toString();
      // Only the printed form has to be stable: printing, parsing again and printing must
      // reproduce it exactly.
      assertEquals(text, Parser.parseQuery(text).toString());
      // The clone must print the same text, so cloning keeps every clause the printer emits.
      assertEquals(text, ((StatementExecuter) node).clone().toString());
    }
  }

  /**
   * Stored column defaults parse and give their values.
   */
  @Test
  public void defaultOptions() throws DException {
    // The defaults are run with null, and literals produce boxed values without needing any
    // context.
    assertEquals(new Integer(5), Parser.parseDefaultOption("5").run(null));
    assertEquals(new Integer(-1), Parser.parseDefaultOption("-1").run(null));
    // A doubled quote inside the literal becomes one quote in the value.
    assertEquals("it's", Parser.parseDefaultOption("'it''s'").run(null));
    assertNull(Parser.parseDefaultOption("NULL").run(null));
    // Only the class is checked, since the date value depends on when the test runs.
    assertEquals(java.sql.Date.class, Parser.parseDefaultOption("CURRENT_DATE").run(null).getClass());
  }
}
