/*
 * Represents one grant in system.Definition_Schema.Routine_Privileges: a privilege type on a
 * routine, given by a grantor to a grantee, with an is_grantable flag, using object fields
 * inherited from PrivilegeDescriptor. load and loadDataFromRecord bind the instance to its stored
 * row and keep the record condition that delete needs. save inserts a new row and reports a
 * duplicate as DSE1149. equals, hashCode and checkEquility compare grants, while
 * onWhomItDirectlyDepends and loadDirectDependent scan a list of grants for those this one could
 * derive from or pass on to, matching object and privilege type without regard to case.
 */
package com.daldalix.database.descriptors;

import com.daldalix.database.constraintsystem.PrimaryConstraintException;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;

import java.util.ArrayList;

public class RoutinePrivilegeDescriptor extends PrivilegeDescriptor {

  /**
   * Compared ignoring case by equals, hashCode and both dependency scans, so execute and EXECUTE
   * count as the same privilege type.
   */
  public String privilege_type;
  /**
   * Set only by load and loadDataFromRecord; delete refuses to run while it is null.
   */
  UniqueParameterisedCondition recordCondition;

  public RoutinePrivilegeDescriptor() throws DException {
    super();
  }

  /**
   * Copies each field through toString, which gives the same text for a String; a null field stays
   * null. The record condition is not copied, so the copy cannot be deleted until it is loaded.
   */
  public RoutinePrivilegeDescriptor(RoutinePrivilegeDescriptor pd) throws DException {
    super();
    object_catalog = pd.object_catalog == null ? null : pd.object_catalog.toString();
    object_name = pd.object_name == null ? null : pd.object_name.toString();
    object_schema = pd.object_schema == null ? null : pd.object_schema.toString();
    privilege_type = pd.privilege_type == null ? null : pd.privilege_type.toString();
    grantee = pd.grantee == null ? null : pd.grantee.toString();
    grantor = pd.grantor == null ? null : pd.grantor.toString();
    is_grantable = pd.is_grantable == null ? null : pd.is_grantable.toString();
  }

  /**
   * Uppercases privilege_type so values that equals treats as equal hash alike, e.g. execute and
   * EXECUTE; the other six parts are weighted by the primes 5 to 19. All seven values must be
   * non-null here, or a NullPointerException is thrown.
   */
  public int hashCode() {
    return privilege_type.toUpperCase().hashCode() * 3 + getGrantee().hashCode() * 5 + getGrantor().hashCode() * 7 +
        object_catalog.hashCode() * 11 +
        object_schema.hashCode() * 13 +
        object_name.hashCode() * 17 +
        is_grantable.hashCode() * 19;
  }

  /**
   * Two grants are equal when all seven parts match, the privilege type ignoring case and the rest
   * exactly; a null on both sides of the same part counts as a match.
   */
  public boolean equals(Object obj) {
    if (!(obj instanceof RoutinePrivilegeDescriptor)) {
      return false;
    }
    RoutinePrivilegeDescriptor descriptor = (RoutinePrivilegeDescriptor) obj;
    return
        (privilege_type == null ? descriptor.privilege_type == null :
         privilege_type.equalsIgnoreCase(descriptor.privilege_type)) &&
        (getGrantee() == null ? descriptor.getGrantee() == null :
         getGrantee().equals(descriptor.getGrantee()))
        &&
        (getGrantor() == null ? descriptor.getGrantor() == null :
         getGrantor().equals(descriptor.getGrantor())) &&
        (object_catalog == null ? descriptor.object_catalog == null :
         object_catalog.equals(descriptor.object_catalog)) &&
        (object_schema == null ? descriptor.object_schema == null :
         object_schema.equals(descriptor.object_schema)) &&
        (object_name == null ? descriptor.object_name == null :
         object_name.equals(descriptor.object_name)) &&
        (is_grantable == null ? descriptor.is_grantable == null :
         is_grantable.equals(descriptor.is_grantable));
  }

  /**
   * Needs the record condition from load or loadDataFromRecord; without it, DSE300 is thrown and
   * nothing is deleted.
   */
  public void delete(_ServerSession sessionObj) throws DException {
    if (recordCondition == null) {
      throw new DException("DSE300", null);
    }
    SqlSchemaConstants.delete(sessionObj, "system.Definition_Schema.Routine_Privileges",
                              recordCondition, null);
  }

  /**
   * Looks the stored row up by grantor, grantee, the three object fields (matched against the
   * specific_ columns) and privilege_type, and reads back only is_grantable and the record
   * condition. If no row matches, it throws DSE723.
   */
  public void load(_ServerSession sessionObj) throws DException {
    StringBuffer buffer = new StringBuffer();
    buffer.append(
        "select is_grantable from system.Definition_Schema.Routine_Privileges where grantor = '");
    // escapeLiteral converts each value to text before doubling its quotes, which is how grantor
    // and grantee, assigned untyped in loadDataFromRecord, become part of the query.
    buffer.append(escapeLiteral(this.grantor));
    buffer.append("' and grantee ='");
    buffer.append(escapeLiteral(this.grantee));
    buffer.append("' and specific_catalog ='");
    buffer.append(escapeLiteral(this.object_catalog));
    buffer.append("' and specific_schema='");
    buffer.append(escapeLiteral(this.object_schema));
    buffer.append("' and specific_name ='");
    buffer.append(escapeLiteral(this.object_name));
    buffer.append("' and privilege_type ='");
    buffer.append(escapeLiteral(this.privilege_type));
    buffer.append('\'');
    _TableRetriever
        tableRetriever = SqlSchemaConstants.getRetriever(sessionObj,
        buffer.toString(), null);
    TableIterator iter = tableRetriever.getIterator();
    if (iter.first()) {
      _RecordReader reader = tableRetriever.getRecordReader();
      Record record = new Record(reader);
      record.setObject(iter.getObject());
      Object[] parameters = record.getObject();
      this.is_grantable = (String) parameters[0];
      recordCondition = record.getRecordCondition();
    }
    else {
      throw new DException("DSE723", null);
    }
  }

  /**
   * The column order is grantor, grantee, catalog, schema, name, privilege type and is_grantable,
   * the same positions loadDataFromRecord reads. A primary-key clash or DSE1255 becomes DSE1149
   * with the privilege type, grantor, grantee and dotted routine name; other DExceptions are
   * rethrown.
   */
  public void save(_ServerSession sessionObj) throws DException {
    Object[] parameters = new Object[] {
        grantor, grantee, object_catalog, object_schema, object_name,
        privilege_type, is_grantable
    };
    try {
      SqlSchemaConstants.insert(sessionObj, "system.Definition_Schema.Routine_Privileges",
                                null, parameters);
    }
    catch (PrimaryConstraintException dex) {
      throw new DException("DSE1149",
                           new Object[] {privilege_type, grantor, grantee, getQualifiedName()});
    }
    catch (DException ex) {
      if (ex.getDseCode().equals("DSE1255")) {
        throw new DException("DSE1149",
                             new Object[] {privilege_type, grantor, grantee, getQualifiedName()});
      }
      throw ex;
    }

  }

  public void loadDataFromRecord(Record rec, _ServerSession serverSession) throws DException {
    Object[] parameters = rec.getObject();
    // grantor and grantee are assigned from the row without a cast, unlike the String fields that
    // follow.
    this.grantor = parameters[0];
    this.grantee = parameters[1];
    this.object_catalog = (String) parameters[2];
    this.object_schema = (String) parameters[3];
    this.object_name = (String) parameters[4];
    this.privilege_type = (String) parameters[5];
    this.is_grantable = (String) parameters[6];
    recordCondition = rec.getRecordCondition();
  }

  public PrivilegeDescriptor[] getPrivilegeDescriptorsWithSameAction_Object(_ServerSession ss) throws
      DException {
    return null;
  }

  public int getType() throws DException {
    return 0;
  }

  /**
   * Builds catalog.schema.name for the DSE1149 message, e.g. cat, sch and proc give cat.sch.proc.
   */
  private String getQualifiedName() {
    return new StringBuffer().append(object_catalog).append(".").append(
        object_schema).append(".").append(object_name).toString();
  }

  private static String escapeLiteral(Object value) {
    String text = String.valueOf(value);
    StringBuffer escaped = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\'') {
        escaped.append('\'');
      }
      escaped.append(c);
    }
    return escaped.toString();
  }

  /**
   * Collects the routine grants in allPrivilege that this grant could derive from. An entry
   * qualifies when its grantee is this grantor or PUBLIC, it is grantable, it names the same
   * catalog, schema, routine and privilege type (all ignoring case), and it is not equal to this
   * grant. For example, with grantor a, a grant to A with is_grantable YES on the same routine
   * qualifies. Returns null rather than an empty list when nothing matches.
   */
  public ArrayList onWhomItDirectlyDepends(ArrayList allPrivilege) throws
      DException {

    ArrayList dependent = new ArrayList(5);

    int size = allPrivilege.size();
    for (int i = 0; i < size; i++) {
      PrivilegeDescriptor privilegeDescriptor = (PrivilegeDescriptor) allPrivilege.
          get(i);
      // Entries of other privilege kinds in the list are passed over.
      if (privilegeDescriptor instanceof RoutinePrivilegeDescriptor) {
        RoutinePrivilegeDescriptor colPrivilege = (RoutinePrivilegeDescriptor)
            privilegeDescriptor;

        // Each compared field of every routine entry must be non-null, since equalsIgnoreCase is
        // called on it.
        if ( ( (colPrivilege.grantee.toString().equalsIgnoreCase(getGrantor())) ||
             colPrivilege.grantee.toString().equalsIgnoreCase("PUBLIC")) &&
             colPrivilege.is_grantable.equalsIgnoreCase("YES") &&
             colPrivilege.object_catalog.equalsIgnoreCase(this.object_catalog) &&
             colPrivilege.object_schema.equalsIgnoreCase(this.object_schema) &&
             colPrivilege.object_name.equalsIgnoreCase(this.object_name) &&
             colPrivilege.privilege_type.equalsIgnoreCase(this.privilege_type)
             && !this.equals(colPrivilege)) {
          dependent.add(colPrivilege);
        }
      }
    }
    return (dependent.size() == 0) ? null : dependent;
  }

  /**
   * If this grant is grantable, collects the RoutinePrivilegeDescriptor entries in lst on the same
   * object and privilege type. An entry qualifies if its grantor is this grantee, or this grantee
   * is PUBLIC, or its grantor is in topSchemas. Returns null when nothing matches, including when
   * this grant is not grantable.
   */
  public ArrayList loadDirectDependent(ArrayList lst, String[] topSchemas) throws
      DException {
    ArrayList colList = new ArrayList();
    if ( (is_grantable.equalsIgnoreCase("yes"))) {
      int size = lst.size();
      for (int i = 0; i < size; i++) {
        if ( (lst.get(i) instanceof RoutinePrivilegeDescriptor)) {
          RoutinePrivilegeDescriptor colprivilege = (RoutinePrivilegeDescriptor) lst.get(i);
          // When this grantee is PUBLIC, the grantor test passes for every entry, so only the
          // object, privilege type and inequality checks filter the list.
          if ( ( (colprivilege.getGrantor().equalsIgnoreCase(getGrantee()))
              || getGrantee().equalsIgnoreCase("public") ||
               isInList(colprivilege.getGrantor(), topSchemas)) &&
               colprivilege.object_name.equalsIgnoreCase(object_name) &&
               colprivilege.object_catalog.equalsIgnoreCase(object_catalog) &&
               colprivilege.object_schema.equalsIgnoreCase(object_schema) &&
               colprivilege.privilege_type.equalsIgnoreCase(privilege_type) && !this.equals(colprivilege)) {
            colList.add(colprivilege);
          }
        }
      }
    }
    return colList.isEmpty() ? null : colList;
  }

  /**
   * Differs from equals in two ways: a null part on either side makes the result false, and
   * is_grantable is not compared, so a grantable and a non-grantable grant of the same privilege
   * match here. Descriptors of any other kind never match.
   */
  public boolean checkEquility(PrivilegeDescriptor privilegeDescriptor) {
    if (! (privilegeDescriptor instanceof RoutinePrivilegeDescriptor)) {
      return  false;
    }
    RoutinePrivilegeDescriptor descriptor = (RoutinePrivilegeDescriptor)
        privilegeDescriptor;
    return (privilege_type != null && descriptor.privilege_type != null &&
            privilege_type.equalsIgnoreCase(descriptor.privilege_type)) &&
        (getGrantee() != null && descriptor.getGrantee()!= null &&
         getGrantee().equals(descriptor.getGrantee()))
        &&
        ( getGrantor() != null && descriptor.getGrantor() != null &&
         getGrantor().equals(descriptor.getGrantor())) &&
        (object_catalog != null && descriptor.object_catalog != null &&
         object_catalog.equals(descriptor.object_catalog)) &&
        (object_schema != null && descriptor.object_schema != null &&
         object_schema.equals(descriptor.object_schema)) &&
        (object_name != null && descriptor.object_name != null &&
         object_name.equals(descriptor.object_name));
  }
}
