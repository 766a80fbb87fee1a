/*
 * Works out, from the stored grant records, which privilege and role grants rest on a given grant
 * and which grants it rests on. collectDependents drives the work. It calls
 * collectPrivilegeDependents, which runs the dependent query for the grant's kind and sorts the
 * returned rows into two HashMaps by testing isGrantChainValid in each direction. It then merges
 * in the results of the check-constraint and domain-usage searches. Each collector uses a HashMap
 * as a set, with descriptors as keys and null values, and returns null instead of an empty map, so
 * callers must test for null.
 */
package com.daldalix.database.sql.privilegegraph;

import com.daldalix.database.datadictionarysystem.ParsedQueryGetter;
import com.daldalix.database.descriptors.CheckConstraintDescriptor;
import com.daldalix.database.descriptors.ColumnPrivilegeDescriptor;
import com.daldalix.database.descriptors.PrivilegeDescriptor;
import com.daldalix.database.descriptors.RoleAuthorizationDescriptor;
import com.daldalix.database.descriptors.RoutinePrivilegeDescriptor;
import com.daldalix.database.descriptors.SqlSchemaConstants;
import com.daldalix.database.descriptors.TablePrivilegesDescriptor;
import com.daldalix.database.descriptors.UsagePrivilegesDescriptor;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds only static helpers and no instance state, so none of its methods needs an object.
 */
public class GrantDependencies {
  /**
   * Query text used by getRoleNames; it selects a single column, so index 0 of each row holds a
   * role name.
   */
  static String rolesQuery =
      "select role_name from system.Definition_Schema.Roles";

  public GrantDependencies() {}

  /**
   * Returns the array from collectPrivilegeDependents, with two slots widened. Slot 0 holds grants
   * based on privilegeDescriptor plus its check-constraint dependents. Slot 1 holds grants
   * privilegeDescriptor is based on plus its domain-usage dependents. Slot 2 keeps the Integer
   * kind code unchanged. rolesToBeBased reaches only the grant-chain tests.
   */
  public static Object[] collectDependents(_ServerSession schemaName,
                                           PrivilegeDescriptor privilegeDescriptor,
                                           ArrayList rolesToBeBased                                           ) throws DException {
      /*
       we have a privilege descriptor for which we want to know all dependents
        */
      Object[] result = GrantDependencies.collectPrivilegeDependents(schemaName,
          privilegeDescriptor,rolesToBeBased);
    // Either map may be null, because collectPrivilegeDependents turns an empty map into null. The
    // branches below either adopt the extra map outright or merge it in with putAll, so a
    // descriptor found by both searches stays a single key.
    HashMap state1 = (HashMap) result[0];
    HashMap state2 = (HashMap) result[1];
    if (state1 == null) {
      // When no privilege dependents exist, the check-constraint result, itself possibly null,
      // becomes slot 0.
      state1=collectCheckConstraintDependents(schemaName, privilegeDescriptor);
    } else {
              HashMap state2_ = collectCheckConstraintDependents(
                schemaName, privilegeDescriptor);
              if (state2_ != null)
                  state1.putAll(state2_);
    }

    // The same null handling as slot 0, this time for the domain-usage search.
    if (state2 == null) {
        state2=collectDomainUsageDependents(schemaName, privilegeDescriptor);
    } else {
      HashMap
          state2_=collectDomainUsageDependents(schemaName, privilegeDescriptor);
          if(state2_!=null)
          state2.putAll(state2_);
    }
    // Both slots are written back because state1 or state2 may now be a new map that the array did
    // not yet hold.
    result[0] = state1;
    result[1] = state2;


      return result;
  }

  /**
   * Role counterpart of collectPrivilegeDependents. Each row found for role_name is loaded into a
   * RoleAuthorizationDescriptor and tested with isRoleGrantChainValid in both directions. Slot 0
   * gets grants built on the given one and slot 1 gets grants the given one is built on. The array
   * has two slots and no kind code.
   */
  public static Object[] collectRoleDependents(_ServerSession schemaName,
                                         RoleAuthorizationDescriptor roleAuthorizationDescriptor,
                                         ArrayList rolesToBeBased
                                               ) throws DException {

    Object[] result = new Object[2];
    HashMap state1 = new HashMap();
    HashMap state2 = new HashMap();

    // The query is bound to the role name only; filtering by grantor, grantee and grant option
    // happens in Java below.
    _TableRetriever roleDependents = SqlSchemaConstants.getRetriever(schemaName , ParsedQueryGetter.getDependentRoles().toString(),new Object[] {roleAuthorizationDescriptor.role_name});
    TableIterator ti = roleDependents.getIterator();
    // first() positions the iterator and reports whether any row exists; the do-while then stops
    // when next() returns false after the last row.
    boolean goforward = ti.first();
    if (goforward) {
      do {
        // A fresh Record and descriptor are made per row, since each loaded descriptor may be kept
        // as a map key and a key changed after insertion would no longer be found.
        Record record = new Record(roleDependents.getRecordReader());
        record.setObject(ti.getObject());
        RoleAuthorizationDescriptor tpd = new RoleAuthorizationDescriptor();
        tpd.loadDataFromRecord(record, schemaName);
        // Skips a row whose grantee and grantor both equal the given grant's, ignoring case, so a
        // grant between the same two parties is not listed against itself.
        if (!(roleAuthorizationDescriptor.grantee.equalsIgnoreCase(tpd.grantee)&&roleAuthorizationDescriptor.grantor.equalsIgnoreCase(tpd.grantor))) {
          if(isRoleGrantChainValid(roleAuthorizationDescriptor, tpd,rolesToBeBased)){
                // The containsKey guard keeps one key when the query returns equal grants twice,
                // equality being decided by the descriptor's equals and hashCode.
                if(!state1.containsKey(tpd))
                    state1.put(tpd,null);
          }
          if(isRoleGrantChainValid(tpd,roleAuthorizationDescriptor,rolesToBeBased)){
                if(!state2.containsKey(tpd))
                    state2.put(tpd,null);
          }
        }
        goforward = ti.next();
      }
      while (goforward);
    }

    // Empty maps become null, so callers test for null rather than size.
    result[0] = state1.size() == 0 ? null : state1;
    result[1] = state2.size() == 0 ? null : state2;
    return result;
  }

  /**
   * Public entry to the check-constraint search; rolesToBeBased is accepted but not passed on.
   */
  public static HashMap collectCheckDependents(_ServerSession schemaName,
                                         PrivilegeDescriptor privilegeDescriptor,
                                         ArrayList rolesToBeBased
                                               ) throws DException {
          return  collectCheckConstraintDependents(schemaName,privilegeDescriptor);
  }

  public static HashMap collectUnusedDependents(_ServerSession schemaName,
                                         PrivilegeDescriptor privilegeDescriptor,
                                         ArrayList rolesToBeBased
                                               ) throws DException {
          return  null;
  }

  /**
   * Runs the dependent query for the descriptor's kind, keyed by its object, and sorts each
   * returned grant. A row goes into state1 when isGrantChainValid(given, row) holds, meaning the
   * row's grantor got the right from the given grantee. It goes into state2 when
   * isGrantChainValid(row, given) holds. Slot 2 records which branch ran: 1 table, 2 column, 3
   * routine, 4 usage.
   */
  public static Object[] collectPrivilegeDependents(_ServerSession schemaName,
                                         PrivilegeDescriptor privilegeDescriptor,
                                        ArrayList rolesToBeBased
                                               ) throws DException {
    Object[] result = new Object[3];
    HashMap state1 = new HashMap();
    HashMap state2 = new HashMap();
    // The final else casts anything that is not a table, column or routine grant to
    // UsagePrivilegesDescriptor, so another kind would throw ClassCastException there.
    if (privilegeDescriptor instanceof TablePrivilegesDescriptor) {
        TablePrivilegesDescriptor tablePrivilegesDescriptor = (TablePrivilegesDescriptor)privilegeDescriptor;
        // Bound in order to object name, schema, catalog and privilege type.
        _TableRetriever tablePrivilegeDescriptorDependents_A = SqlSchemaConstants.
          getRetriever(schemaName,ParsedQueryGetter.getTablePrivilegeDescriptorDependent_A().toString(),
          new Object[] {tablePrivilegesDescriptor.object_name,
                        tablePrivilegesDescriptor.object_schema,
                        tablePrivilegesDescriptor.object_catalog,
                        tablePrivilegesDescriptor.privilege_type});
        result[2] = new Integer(1);
        TableIterator ti = tablePrivilegeDescriptorDependents_A.getIterator();
        boolean goforward = ti.first();
        if (goforward) {
          do {
            TablePrivilegesDescriptor tpd = new TablePrivilegesDescriptor();
            Record record = new Record(tablePrivilegeDescriptorDependents_A.getRecordReader());
            record.setObject(ti.getObject());
            tpd.loadDataFromRecord(record, schemaName);
            // Example: the given grant is A to B with grant option and a row is B to C. The pair
            // differs, so the row is tested. isGrantChainValid(given, row) is true because B
            // equals the row's grantor, so the row enters state1. The reverse test compares C with
            // A, and C is not PUBLIC, so the row stays out of state2.
            if (!(tablePrivilegesDescriptor.getGrantee().equalsIgnoreCase(
                tpd.getGrantee())&&tablePrivilegesDescriptor.getGrantor().equalsIgnoreCase(
                    tpd.getGrantor()))) {
              if(isGrantChainValid(tablePrivilegesDescriptor, tpd,rolesToBeBased)){
                if(!state1.containsKey(tpd))
                    state1.put(tpd,null);
              }

              if(isGrantChainValid(tpd, tablePrivilegesDescriptor,rolesToBeBased)){
                if(!state2.containsKey(tpd))
                    state2.put(tpd,null);
              }
            }

            goforward = ti.next();
          }
          while (goforward);
        }
      }
      else if (privilegeDescriptor instanceof ColumnPrivilegeDescriptor) {
          ColumnPrivilegeDescriptor columnPrivilegeDescriptor = (ColumnPrivilegeDescriptor)privilegeDescriptor;
          // The column form binds column_name between catalog and privilege type, so dependents
          // are matched per column.
          _TableRetriever columnPrivilegeDescriptorDependent_A = SqlSchemaConstants.
              getRetriever(schemaName,ParsedQueryGetter.getColumnPrivilegeDescriptorDependent_A().toString(),
                           new Object[] {columnPrivilegeDescriptor.object_name,
                                        columnPrivilegeDescriptor.object_schema,
                                        columnPrivilegeDescriptor.object_catalog,
                        columnPrivilegeDescriptor.column_name,
                        columnPrivilegeDescriptor.privilege_type});
          result[2] = new Integer(2);
          TableIterator ti = columnPrivilegeDescriptorDependent_A.getIterator();
          boolean goforward = ti.first();
          if (goforward) {
            do {
              ColumnPrivilegeDescriptor pc = new ColumnPrivilegeDescriptor();
              Record record = new Record(columnPrivilegeDescriptorDependent_A.getRecordReader());
              record.setObject(ti.getObject());
              pc.loadDataFromRecord(record, schemaName);
            if (!(columnPrivilegeDescriptor.getGrantee().equalsIgnoreCase(
                pc.getGrantee())&&columnPrivilegeDescriptor.getGrantor().equalsIgnoreCase(
                    pc.getGrantor()))) {
                if(isGrantChainValid(columnPrivilegeDescriptor, pc,rolesToBeBased)){
                if(!state1.containsKey(pc))
                    state1.put(pc,null);
                }

                if(isGrantChainValid(pc, columnPrivilegeDescriptor,rolesToBeBased)){
                if(!state2.containsKey(pc))
                    state2.put(pc,null);
                }
            }
              goforward = ti.next();
            }
            while (goforward);
          }
      }
      else if (privilegeDescriptor instanceof RoutinePrivilegeDescriptor) {
          RoutinePrivilegeDescriptor routinePrivilegeDescriptor = (RoutinePrivilegeDescriptor)privilegeDescriptor;
          // Bound to the same four keys as the table case: name, schema, catalog, privilege type.
          _TableRetriever routinePrivilegeDescriptorDependent_A = SqlSchemaConstants.
              getRetriever(schemaName,ParsedQueryGetter.getRoutinePrivilegeDescriptorDependent_A().toString(),
                           new Object[] {routinePrivilegeDescriptor.object_name,
                                        routinePrivilegeDescriptor.object_schema,
                                        routinePrivilegeDescriptor.object_catalog,
                        routinePrivilegeDescriptor.privilege_type});
          result[2] = new Integer(3);
          TableIterator ti = routinePrivilegeDescriptorDependent_A.getIterator();
          boolean goforward = ti.first();
          if (goforward) {
            do {
              RoutinePrivilegeDescriptor pc = new RoutinePrivilegeDescriptor();
              Record record = new Record(routinePrivilegeDescriptorDependent_A.getRecordReader());
              record.setObject(ti.getObject());
              pc.loadDataFromRecord(record, schemaName);
            if (!(routinePrivilegeDescriptor.getGrantee().equalsIgnoreCase(
                pc.getGrantee())&&routinePrivilegeDescriptor.getGrantor().equalsIgnoreCase(
                    pc.getGrantor()))) {
                if(isGrantChainValid(routinePrivilegeDescriptor, pc,rolesToBeBased)){
                if(!state1.containsKey(pc))
                    state1.put(pc,null);
                }
                if(isGrantChainValid(pc, routinePrivilegeDescriptor,rolesToBeBased)){
                if(!state2.containsKey(pc))
                    state2.put(pc,null);
                }
            }
              goforward = ti.next();
            }
            while (goforward);
          }
      }
      else{
          // Usage grants have no privilege type in this query; object_type takes its place as the
          // fourth parameter.
          UsagePrivilegesDescriptor usagePrivilegesDescriptor = (UsagePrivilegesDescriptor)privilegeDescriptor;
          _TableRetriever usagePrivilegeDescriptorDependent_A = SqlSchemaConstants.
              getRetriever(schemaName,ParsedQueryGetter.getUsagePrivilegeDescriptorDependent_A().toString(),
                           new Object[] {usagePrivilegesDescriptor.object_name,
                                        usagePrivilegesDescriptor.object_schema,
                                        usagePrivilegesDescriptor.object_catalog,
                        usagePrivilegesDescriptor.object_type});
          result[2] = new Integer(4);
          TableIterator ti = usagePrivilegeDescriptorDependent_A.getIterator();
          boolean goforward = ti.first();
          if (goforward) {
            do {
              UsagePrivilegesDescriptor pc = new UsagePrivilegesDescriptor();
              Record record = new Record(usagePrivilegeDescriptorDependent_A.getRecordReader());
              record.setObject(ti.getObject());
              pc.loadDataFromRecord(record, schemaName);
            if (!(usagePrivilegesDescriptor.getGrantee().equalsIgnoreCase(
                pc.getGrantee())&&usagePrivilegesDescriptor.getGrantor().equalsIgnoreCase(
                    pc.getGrantor()))) {
                if(isGrantChainValid(usagePrivilegesDescriptor, pc,rolesToBeBased)){
                if(!state1.containsKey(pc))
                    state1.put(pc,null);
                }

                if(isGrantChainValid(pc, usagePrivilegesDescriptor,rolesToBeBased)){
                if(!state2.containsKey(pc))
                    state2.put(pc,null);
                }

            }

              goforward = ti.next();
            }
            while (goforward);
          }
      }
        // Slot 2 has been set by whichever branch ran, while slots 0 and 1 become null when
        // nothing was sorted into them.
        result[0] = state1.size() == 0 ? null : state1;
        result[1] = state2.size() == 0 ? null : state2;
        return result;
  }

  /**
   * Returns the check-constraint and domain-usage results side by side without merging; either
   * slot may be null.
   */
  private static Object[] collectGranteeDependents(_ServerSession schemaName,
                                                   PrivilegeDescriptor privilegeDescriptor) throws
      DException {
      Object [] results=new Object[2];
      HashMap d_state=collectCheckConstraintDependents(schemaName,privilegeDescriptor);
      HashMap c_state=collectDomainUsageDependents(schemaName,privilegeDescriptor);
      results[0]=d_state;
      results[1]=c_state;
      return results;
  }

  /**
   * Handles a REFERENCES column grant or any usage grant. It finds usage grants tied to the
   * grantee, reads the domain check constraints for each one, and keeps the usage grant when a
   * constraint matches the given descriptor. Table and routine descriptors leave the map empty and
   * get null.
   */
  private static HashMap collectCheckConstraintDependents(_ServerSession schemaName,
                                                 PrivilegeDescriptor descriptor) throws DException {
    HashMap results = new HashMap();
    if (descriptor instanceof ColumnPrivilegeDescriptor) {
// column descriptor
      ColumnPrivilegeDescriptor columnPrivilegeDescriptor = (ColumnPrivilegeDescriptor) descriptor;
      // Column grants of any other privilege type return null at once, without running a query.
      if (!columnPrivilegeDescriptor.privilege_type.equalsIgnoreCase("REFERENCES"))
        return null;


      // The grantee is bound to both parameters of the query.
      _TableRetriever c_dependency = SqlSchemaConstants.getRetriever(schemaName,ParsedQueryGetter.getColumnPrivilegeDescriptorDependent_C().toString(),
                                                  new Object[] { columnPrivilegeDescriptor.getGrantee(),columnPrivilegeDescriptor.
                                                      getGrantee()});
      TableIterator ti = c_dependency.getIterator();
      boolean goforward = ti.first();
      if (goforward) {
        do {
          Record record = new Record(c_dependency.getRecordReader());
          record.setObject(ti.getObject());
          UsagePrivilegesDescriptor usagePrivilegeDescriptor = new
              UsagePrivilegesDescriptor();
          usagePrivilegeDescriptor.loadDataFromRecord(record, schemaName);
          // One nested query runs per outer row, keyed by the usage grant's object name, schema
          // and catalog, so the cost grows with outer rows times constraints.
          _TableRetriever checkConstraints_dependency = SqlSchemaConstants.getRetriever(schemaName,ParsedQueryGetter.getDomainCheckConstraints().toString(),
              new Object[] { usagePrivilegeDescriptor.object_name,
              usagePrivilegeDescriptor.object_schema,
              usagePrivilegeDescriptor.object_catalog});
          TableIterator ti1 = checkConstraints_dependency.getIterator();
          boolean goforward1 = ti1.first();
          if (goforward1) {
            do {
              Record record1 = new Record(checkConstraints_dependency.
                                          getRecordReader());
              record1.setObject(ti1.getObject());
              CheckConstraintDescriptor checkConstraintDescriptor = new   CheckConstraintDescriptor();
              checkConstraintDescriptor.loadDataFromRecord(record1, schemaName);
              // The stored key is the outer usage grant, not the constraint, so several matching
              // constraints on one domain add it only once.
              if (GrantDependencies.matchesColumnConstraint(columnPrivilegeDescriptor, checkConstraintDescriptor))
                if (!results.containsKey(usagePrivilegeDescriptor))
                  results.put(usagePrivilegeDescriptor, null);
              goforward1 = ti1.next();
            }
            while (goforward1);
          }
          goforward = ti.next();
        }
        while (goforward);
      }
    }
    else if (descriptor instanceof UsagePrivilegesDescriptor) {
      // Uses the same two-level search as the column branch, with matchesUsageConstraint tested
      // against the given usage grant.
      UsagePrivilegesDescriptor usagePrivilegesDescriptor = (UsagePrivilegesDescriptor) descriptor;

      _TableRetriever c_dependency = SqlSchemaConstants.getRetriever(schemaName, ParsedQueryGetter.getColumnPrivilegeDescriptorDependent_C().toString(),
                                                  new Object[] { usagePrivilegesDescriptor.getGrantee(),usagePrivilegesDescriptor.
                                                      getGrantee()});
      TableIterator ti = c_dependency.getIterator();
      boolean goforward = ti.first();
      if (goforward) {
        do {
          Record record = new Record(c_dependency.getRecordReader());
          record.setObject(ti.getObject());
          UsagePrivilegesDescriptor usagePrivilegeDescriptor = new
              UsagePrivilegesDescriptor();
          usagePrivilegeDescriptor.loadDataFromRecord(record, schemaName);
          _TableRetriever checkConstraints_dependency = SqlSchemaConstants.getRetriever(schemaName,ParsedQueryGetter.getDomainCheckConstraints().toString(),
              new Object[] { usagePrivilegeDescriptor.object_name,
              usagePrivilegeDescriptor.object_schema,
              usagePrivilegeDescriptor.object_catalog});
          TableIterator ti1 = checkConstraints_dependency.getIterator();
          boolean goforward1 = ti1.first();
          if (goforward1) {
            do {
              Record record1 = new Record(checkConstraints_dependency.
                                          getRecordReader());
              record1.setObject(ti1.getObject());
              CheckConstraintDescriptor checkConstraintDescriptor = new   CheckConstraintDescriptor();
              checkConstraintDescriptor.loadDataFromRecord(record1, schemaName);
              if (GrantDependencies.matchesUsageConstraint(usagePrivilegesDescriptor, checkConstraintDescriptor))
                if (!results.containsKey(usagePrivilegeDescriptor))
                  results.put(usagePrivilegeDescriptor, null);
              goforward1 = ti1.next();
            }
            while (goforward1);
          }
          goforward = ti.next();
        }
        while (goforward);
      }
    }
    return results.size() == 0 ? null : results;
  }
  private static HashMap findNoDependents(_ServerSession schemaName,
                                                 PrivilegeDescriptor descriptor) throws DException {
    return null;
  }
      /**
       * Applies to a usage grant on a domain made by _SYSTEM. It gathers the domain's check
       * constraints once, then collects the column grants and usage grants tied to the domain's
       * owner that match any of those constraints. Any other descriptor, grantor or object type
       * gives null.
       */
      private static HashMap collectDomainUsageDependents(_ServerSession schemaName,
                                          PrivilegeDescriptor descriptor) throws
      DException {
    HashMap unused=new HashMap();
    if(descriptor instanceof UsagePrivilegesDescriptor){

      // only system-granted usage privileges on domains are examined
      UsagePrivilegesDescriptor usagePrivilegesDescriptor=(UsagePrivilegesDescriptor)descriptor;
      // Both comparisons ignore case, so a grantor of _system or an object type of Domain also
      // pass.
      if(usagePrivilegesDescriptor.getGrantor().equalsIgnoreCase("_SYSTEM")&&usagePrivilegesDescriptor.object_type.
         equalsIgnoreCase("DOMAIN")){

        // Bound to the domain's name, schema and catalog, the same order used for domain
        // constraints in collectCheckConstraintDependents.
        _TableRetriever domainCheckConstraints =  SqlSchemaConstants.getRetriever(schemaName, ParsedQueryGetter.getDomainCheckConstraints().toString(),new Object[]{usagePrivilegesDescriptor.object_name,usagePrivilegesDescriptor.object_schema,usagePrivilegesDescriptor.object_catalog});
        TableIterator alldomainCheckConstraints = domainCheckConstraints.getIterator();
          boolean goforward = alldomainCheckConstraints.first();
          if(goforward){
              // Constraints are buffered in a list, so each candidate grant below is tested
              // against all of them without rerunning the constraint query.
              ArrayList checkConstraints=new ArrayList();
            do {
                Record record = new Record(domainCheckConstraints.getRecordReader());
                record.setObject(alldomainCheckConstraints.getObject());
                CheckConstraintDescriptor checkConstraintDescriptor = new CheckConstraintDescriptor();
                checkConstraintDescriptor.loadDataFromRecord(record, schemaName);
                checkConstraints.add(checkConstraintDescriptor);
                  goforward = alldomainCheckConstraints.next();
              }
            while (goforward);

              // getDomainOwner runs its own query and throws DException when the domain has no
              // owner or more than one. It takes catalog, schema and name in that order.
              _TableRetriever c_dependancy = SqlSchemaConstants.getRetriever(schemaName,ParsedQueryGetter.getUsagePrivilegeDescriptorAncestor_C_Column().toString(),
                                                  new Object[] {getDomainOwner(schemaName, new String[]{usagePrivilegesDescriptor.object_catalog,usagePrivilegesDescriptor.object_schema,usagePrivilegesDescriptor.object_name})});

              TableIterator ti = c_dependancy.getIterator();
              goforward = ti.first();

              if (goforward) {
                  do {
                      Record record = new Record(c_dependancy.getRecordReader());
                      record.setObject(ti.getObject());
                      ColumnPrivilegeDescriptor column = new ColumnPrivilegeDescriptor() ;
                      column.loadDataFromRecord(record, schemaName);
                      // A column grant matching several constraints is stored once because of the
                      // containsKey guard.
                      int k=checkConstraints.size();
                      for(int i=0;i<k;i++){
                          if(matchesColumnConstraint(column,(CheckConstraintDescriptor)checkConstraints.get(i))){
                              if(!unused.containsKey(column))
                                  unused.put(column,null);
                          }
                      }
                      goforward = ti.next();
                  }
                  while (goforward);
              }

          //we have now to find out usage dependencies
          _TableRetriever u_dependancy =
                  SqlSchemaConstants.getRetriever(schemaName,ParsedQueryGetter.getUsagePrivilegeDescriptorAncestor_C_Usage().toString(),
                                             new Object[] {getDomainOwner(schemaName, new String[]{usagePrivilegesDescriptor.object_catalog,usagePrivilegesDescriptor.object_schema,usagePrivilegesDescriptor.object_name})});
            // This second search sits inside the branch that found constraints, so a domain with
            // no check constraints skips both owner lookups and yields null.
            TableIterator ti1 = u_dependancy.getIterator();
          goforward = ti1.first();
          if(goforward){

            do {
              Record record = new Record(u_dependancy.getRecordReader());
              record.setObject(ti1.getObject());
                  UsagePrivilegesDescriptor usage = new UsagePrivilegesDescriptor();
              usage.loadDataFromRecord(record, schemaName);
              int k=checkConstraints.size();
              for(int i=0;i<k;i++){
                  if(matchesUsageConstraint(usage,(CheckConstraintDescriptor)checkConstraints.get(i))){
                     if(!unused.containsKey(usage))
                        unused.put(usage,null);
                  }
              }

              goforward = ti1.next();

            }
            while (goforward);
          }
          }



        }
      }
    return unused.size()==0?null:unused;
  }

  /**
   * Lists the index-0 value of every row from rolesQuery in iterator order, or null when no row
   * exists. The query takes no parameters, hence the null argument.
   */
  public static ArrayList getRoleNames(_ServerSession schemaName) throws DException {

    ArrayList g_state_ = new ArrayList();

    _TableRetriever g_dependency = SqlSchemaConstants.getRetriever(schemaName, rolesQuery.toString(), null);

    TableIterator ti = g_dependency.getIterator();
    boolean goforward = ti.first();
    if (goforward) {
      // One record over the retriever's reader is set to each row of the iterator.
      Record record = new Record(g_dependency.getRecordReader());
      do {
        record.setObject(ti.getObject());
        g_state_.add(record.getObject()[0]);
        goforward = ti.next();
      }
      while (goforward);
    }
    return g_state_.size() == 0 ? null : g_state_;
  }

  /**
   * Membership test that compares each element's toString with str, ignoring case; a null list
   * counts as not containing the name.
   */
  private static boolean listContainsIgnoreCase(String str,ArrayList rolesAssigned){
      if(rolesAssigned==null)
          return false;
      int m=rolesAssigned.size();
      for(int j=0;j<m;j++){
         if(rolesAssigned.get(j).toString().equalsIgnoreCase(str))
             return true;
     }
    return false;
  }

  private static boolean isSameName(String name1,String name2){
      return false;
      }

  /**
   * Requires who to carry grant option ("YES", any case). It then returns true when who's grantee
   * equals on's grantor, or when who's grantee is PUBLIC, in which case any grantor qualifies.
   * Example: who A to B grantable and on B to C gives true. who A to PUBLIC grantable and on X to
   * Y also gives true. who not grantable gives false.
   */
  private static boolean isGrantChainValid(PrivilegeDescriptor who,PrivilegeDescriptor on,ArrayList rolesToBeBased){
        /**
         * this method takes two descriptors represents the grant chain grantor and grantee.
         * this method checks whether 'on'(p2) based on 'who' (p1)
       */

    if(who.is_grantable.equalsIgnoreCase("YES")){
      if(who.getGrantee().equalsIgnoreCase(on.getGrantor()))
        return true;
      //grant any to public issued
      if(who.getGrantee().equalsIgnoreCase("PUBLIC"))
        return true;
      else{
         if(listContainsIgnoreCase(on.getGrantor(),rolesToBeBased)){
             if(isSameName(on.getGrantor(),who.getGrantee())){
             return true;
             }
       }
      }
    }
    return false;
  }

  /**
   * Role-grant counterpart of isGrantChainValid, reading the grantee, grantor and is_grantable
   * fields of RoleAuthorizationDescriptor directly instead of through getters. The same examples
   * hold with role grants.
   */
  private static boolean isRoleGrantChainValid(RoleAuthorizationDescriptor who,RoleAuthorizationDescriptor on,ArrayList rolesToBeBased){
        /**
         * this method takes two descriptors represents the grant chain grantor and grantee.
         * this method checks whether 'on'(p2) based on 'who' (p1)
       */

    if(who.is_grantable.equalsIgnoreCase("YES")){
      if(who.grantee.equalsIgnoreCase(on.grantor))
        return true;
      //grant any to public issued
      if(who.grantee.equalsIgnoreCase("PUBLIC"))
        return true;
      else{
         if(listContainsIgnoreCase(on.grantor,rolesToBeBased)){
             if(isSameName(on.grantor,who.grantee)){
             return true;
             }
       }
      }
    }
    return false;
  }

  private static boolean checkDependency(_ServerSession schemaName, String queryText,Object []parameters) throws
      DException {
     return false;
  }

  /**
   * Looks up a domain's owner. domainInformation holds catalog, schema and name, and the query
   * receives "DOMAIN" followed by name, schema and catalog. Returns column 0 of the single row as
   * a String. Throws DException when there is no row, or on reaching a second row before reading
   * it.
   */
  private static String getDomainOwner(_ServerSession schemaName, String[] domainInformation)throws DException{
       _TableRetriever domainOwner = SqlSchemaConstants.getRetriever(schemaName,ParsedQueryGetter.getUsageObjectOwner().toString(),
                               new Object[]{"DOMAIN",domainInformation[2],domainInformation[1],domainInformation[0]});
              String owner=null;
              TableIterator ti=domainOwner.getIterator();
             int cnt=0;
             if(ti.first()){
                 do{
                     // cnt counts rows already read, so this check fires on the second row.
                     if(cnt>0)
                         throw new DException("more than one owner exist for a domain",(Object[])null);
                    Record record = new Record(domainOwner.getRecordReader());
                    record.setObject(ti.getObject());
                    owner=(String)record.getObject(0);
                    cnt++;
                 }while(ti.next());
             }
             else
                 throw new DException("No owner exist for a domain",(Object[])null);
             return owner;
  }
  private static boolean matchesColumnConstraint(ColumnPrivilegeDescriptor cpd,CheckConstraintDescriptor ccd){
      return false;
      }

      private static boolean matchesUsageConstraint(UsagePrivilegesDescriptor upd ,CheckConstraintDescriptor ccd){
      return false;
      }
       /**
        * Prints one line per call to standard output, showing grantor, grantee, object path and
        * the privilege fields of the matching kind. A descriptor of none of the four kinds prints
        * nothing.
        */
       public static void printPrivilege(PrivilegeDescriptor pd){
      if(pd instanceof TablePrivilegesDescriptor){
          System.out.println("****Table  -> Grantor = "+(pd.getGrantor()==null?"null":pd.getGrantor())+", Grantee = "+(pd.getGrantee()==null?"null":pd.getGrantee())+", Table Name = "+pd.object_name+", Catalog name = "+pd.object_catalog+", Schema Name = "+pd.object_schema+", privilege type = "+((TablePrivilegesDescriptor)pd).privilege_type+", is_grantable = "+((TablePrivilegesDescriptor)pd).is_grantable+", With_hierarchy = "+((TablePrivilegesDescriptor)pd).with_hierarchy);
      }
      else if(pd instanceof ColumnPrivilegeDescriptor){
          System.out.println("****Column -> Grantor = "+(pd.getGrantor()==null?"null":pd.getGrantor())+", Grantee = "+(pd.getGrantee()==null?"null":pd.getGrantee())+", Column name = "+((ColumnPrivilegeDescriptor)pd).column_name+", Table Name = "+pd.object_name+", Catalog name = "+pd.object_catalog+", Schema Name = "+pd.object_schema+", privilege type = "+((ColumnPrivilegeDescriptor)pd).privilege_type+", is_grantable = "+((ColumnPrivilegeDescriptor)pd).is_grantable);
      }
      else if(pd instanceof UsagePrivilegesDescriptor){
          // For usage grants, object_type is printed under the privilege type label.
          System.out.println("****Usage  -> Grantor = "+(pd.getGrantor()==null?"null":pd.getGrantor())+", Grantee = "+(pd.getGrantee()==null?"null":pd.getGrantee())+", Object Name = "+pd.object_name+", Catalog name = "+pd.object_catalog+", Schema Name = "+pd.object_schema+", privilege type = "+((UsagePrivilegesDescriptor)pd).object_type+", is_grantable = "+((UsagePrivilegesDescriptor)pd).is_grantable);
      }
      else if(pd instanceof RoutinePrivilegeDescriptor){
          System.out.println("****Routine > Grantor = "+(pd.getGrantor()==null?"null":pd.getGrantor())+", Grantee = "+(pd.getGrantee()==null?"null":pd.getGrantee())+", Object Name = "+pd.object_name+", Catalog name = "+pd.object_catalog+", Schema Name = "+pd.object_schema+", privilege type = "+((RoutinePrivilegeDescriptor)pd).privilege_type+", is_grantable = "+((RoutinePrivilegeDescriptor)pd).is_grantable);
      }

  }


}
