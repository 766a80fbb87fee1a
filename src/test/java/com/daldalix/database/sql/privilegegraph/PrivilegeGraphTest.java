/*
 * Tests REVOKE of table grants that were passed on with grant option, each time against a new
 * database under target/. It also checks, without any database, which grants a routine grant finds
 * as its direct dependents. setUp gives every test its own home directory and a new ServerSystem.
 * connect opens the "grants" database as the named user. fails runs a statement that must end in a
 * DException with the given code.
 */
package com.daldalix.database.sql.privilegegraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.daldalix.database.descriptors.RoutinePrivilegeDescriptor;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem.ServerSystem;
import com.daldalix.database.serversystem._Connection;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

/**
 * REVOKE through the privilege graph, on a database under target/.
 */
public class PrivilegeGraphTest {

  /**
   * Static, but replaced in each setUp, so the helpers always reach the current test's server.
   */
  private static ServerSystem serverSystem;

  @Before
  public void setUp() throws Exception {
    // The nanoTime suffix gives each test a directory of its own, so grants made by one test never
    // show up in another.
    File home = new File("target/grants-" + System.nanoTime());
    home.mkdirs();
    System.setProperty("daffodilDB_home", home.getPath());
    serverSystem = new ServerSystem();
  }

  private static _Connection connect(String user) throws DException {
    Properties properties = new Properties();
    properties.setProperty("user", user);
    // With create set, whichever user connects first creates the "grants" database.
    properties.setProperty("create", "true");
    return serverSystem.getConnection("grants", properties);
  }

  /**
   * fail throws an AssertionError, which the DException catch does not take. So a statement that
   * succeeds still fails the test, and the statement becomes the message.
   */
  private static void fails(_Connection connection, String sql, String code) {
    try {
      // The cast passes null as the parameter array itself, not as a single argument inside it.
      connection.execute(sql, (Object[]) null);
      fail(sql);
    } catch (DException expected) {
      assertEquals(sql, code, expected.getDseCode());
    }
  }

  /**
   * A grant passed on with grant option is abandoned by revoking the grant it rests on, or its
   * grant option, which a grant made again gave: RESTRICT refuses, CASCADE revokes; a privilege
   * never granted cannot be revoked.
   */
  @Test
  public void revokeOfAGrantPassedOn() throws Exception {
    _Connection owner = connect("users");
    owner.execute("create table secret (v int)", (Object[]) null);
    owner.execute("grant select on secret to other", (Object[]) null);
    // Granting again with grant option adds the option to the plain select that other already
    // holds.
    owner.execute("grant select on secret to other with grant option", (Object[]) null);
    connect("other").execute("grant select on users.users.secret to third", (Object[]) null);
    // RESTRICT is refused because third's grant rests on other's grant option.
    fails(owner, "revoke grant option for select on secret from other restrict", "DSE8046");
    // CASCADE removes the grant option and third's grant, but other keeps select itself, as the
    // next two lines check.
    owner.execute("revoke grant option for select on secret from other cascade", (Object[]) null);
    fails(connect("third"), "select * from users.users.secret", "DSE340");
    connect("other").execute("select * from users.users.secret", (Object[]) null);
    owner.execute("grant select on secret to other with grant option", (Object[]) null);
    connect("other").execute("grant select on users.users.secret to third", (Object[]) null);
    fails(owner, "revoke select on secret from other restrict", "DSE8046");
    owner.execute("revoke select on secret from other cascade", (Object[]) null);
    fails(connect("other"), "select * from users.users.secret", "DSE340");
    // By now other holds no select on secret, so this revoke fails with its own code.
    fails(owner, "revoke select on secret from other", "DSE1262");
  }

  /**
   * A grant passed on rests on every grant its grantor holds: revoking one of them leaves it while
   * another remains.
   */
  @Test
  public void grantPassedOnKeptByAnotherPath() throws Exception {
    _Connection owner = connect("users");
    owner.execute("create table kept (v int)", (Object[]) null);
    owner.execute("grant select on kept to other with grant option", (Object[]) null);
    owner.execute("grant select on kept to second with grant option", (Object[]) null);
    connect("second").execute("grant select on users.users.kept to other with grant option",
        (Object[]) null);
    connect("other").execute("grant select on users.users.kept to third", (Object[]) null);
    // RESTRICT succeeds here because other also holds the grant option from second. Third's grant
    // still rests on that grant, so third can still select.
    owner.execute("revoke select on kept from other restrict", (Object[]) null);
    connect("third").execute("select * from users.users.kept", (Object[]) null);
  }

  /**
   * Builds a grantable EXECUTE grant on users.users.proc in memory only; nothing is executed.
   */
  private static RoutinePrivilegeDescriptor executeGrant(String grantor, String grantee)
      throws DException {
    RoutinePrivilegeDescriptor grant = new RoutinePrivilegeDescriptor();
    grant.object_catalog = "users";
    grant.object_schema = "users";
    grant.object_name = "proc";
    grant.privilege_type = "EXECUTE";
    grant.grantor = grantor;
    grant.grantee = grantee;
    grant.is_grantable = "YES";
    return grant;
  }

  /**
   * The direct dependents of a grantable routine grant are the grants of the same routine its
   * grantee made.
   */
  @Test
  public void routineGrantPassedOnIsItsDependent() throws Exception {
    RoutinePrivilegeDescriptor toOther = executeGrant("users", "other");
    RoutinePrivilegeDescriptor toThird = executeGrant("other", "third");
    // The list also holds toOther itself. Only toThird has toOther's grantee, other, as its
    // grantor, so it is the single dependent expected.
    ArrayList dependents = toOther.loadDirectDependent(
        new ArrayList(Arrays.asList(toOther, toThird)), new String[0]);
    assertEquals(Arrays.asList(toThird), dependents);
  }
}
