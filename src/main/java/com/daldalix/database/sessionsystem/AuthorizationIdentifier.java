package com.daldalix.database.sessionsystem;

import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * Authorization identifiers, roles, privileges, and access control
 *
 */
public class AuthorizationIdentifier
    {

    /**
     * Either user or role may be null; getCurrentAuthorizationIdentifier prefers the user and
     * falls back to the role.
     */
    String user;
    String role;
    /**
     * Both lists are built on first use and then cached for the life of this object, so a later
     * setRole does not change what they return.
     */
    ArrayList enabledIdentifiers;
    ArrayList applicableRoles;

    public AuthorizationIdentifier() throws DException
        {
        }

    /**
     * This will set user value.
     *
     * @param user
     * @throws DException
     */
    public void setUser(String user) throws DException
        {
        this.user = user;
        }

    /**
     * This will set role value.
     *
     * @param role
     * @throws DException
     */
    public void setRole(String role) throws DException
        {
        this.role = role;
        }

    /**
     * This will get user value.
     *
     * @return
     * @throws DException
     */
    public String getUser() throws DException
        {
        return user;
        }

    /**
     * This will get role value.
     *
     * @return
     * @throws DException
     */
    public String getRole() throws DException
        {
        return role;
        }

    /**
     * Returns the user if one is set, otherwise the role.
     *
     * @return
     * @throws DException
     */
    public String getCurrentAuthorizationIdentifier() throws DException
        {
        return user == null ? role : user;
        }

    /**
     * If role is turned off then this will return user AI only else it will
     * return all AI (user along with role and all applicable roles).
     * The result is cached after the first call.
     *
     * @param globalSession
     * @return
     * @throws DException
     */
    public ArrayList getEnabledAuthorizationIdentifiers(
        _GlobalSession globalSession) throws DException
        {
        if (enabledIdentifiers != null)
            {
            return enabledIdentifiers;
            }
        // Holds the user first, followed by whatever getEnabledRoles returns.
        enabledIdentifiers = new ArrayList(2);
        enabledIdentifiers.add(user);
        enabledIdentifiers.addAll(getEnabledRoles(globalSession));
        return enabledIdentifiers;
        }

    public ArrayList getEnabledRoles(_GlobalSession globalSession) throws DException
        {

        // With no role set, no roles are enabled and a new empty list is returned on every call.
        if (role == null)
            {
            return new ArrayList(1);
            }
        ArrayList enabledRoles = new ArrayList(5);
        enabledRoles.add(role);
        ArrayList applicable = getApplicableRoles(globalSession);
        enabledRoles.addAll(applicable.subList(1, applicable.size()));
        return enabledRoles;
        }

    /**
     * Collects the role and every role granted to it or to PUBLIC,
     * following grants transitively.
     *
     * @param globalSession
     * @return
     * @throws DException
     */
    public ArrayList getApplicableRoles(_GlobalSession globalSession) throws DException
        {

        if (applicableRoles != null)
            {
            return applicableRoles;
            }
        applicableRoles = new ArrayList(4);
        // The list is also the work queue. Every role added in the loop is later scanned for
        // itself, so grants are followed transitively: if A is granted B and B is granted C, the
        // result is A, B, C.
        applicableRoles.add(role);

        _TableRetriever roleGrantedRetriever = globalSession.
            executeQuery("Select * from system.Definition_Schema.Role_Authorization_Descriptors", null);

        TableIterator tableIterator = roleGrantedRetriever.getIterator();
        // Uses != size, re-read on each pass, so roles appended during the scan are visited too.
        for (int i = 0; i != applicableRoles.size(); i++)
            {
            String authorizationIdentifier = (String) applicableRoles.get(i);
            // The whole grant table is read again for each queued identifier.
            if (tableIterator.first())
                {
                Record record = new Record(roleGrantedRetriever.
                                           getRecordReader());
                do
                    {
                    record.setObject(tableIterator.getObject());
                    String grantee = (String) record.getObject("grantee");
                    // Grants to PUBLIC match every identifier being scanned.
                    if (grantee.equalsIgnoreCase(authorizationIdentifier) ||
                        grantee.equalsIgnoreCase("PUBLIC"))
                        {
                        Object roleName = record.getObject("role_name");
                        // Skipping names already present keeps the list free of duplicates and
                        // ends the loop even when grants form a cycle.
                        if (!applicableRoles.contains(roleName))
                            {
                            applicableRoles.add(roleName);
                            }
                        }
                    }
                while (tableIterator.next());
                }
            }
        return applicableRoles;
        }

    public ArrayList getRolePrivileges(_GlobalSession globalSession) throws DException
        {
        ArrayList rolePrivileges = new ArrayList(5);
        ArrayList applicableRoles = getApplicableRoles(globalSession);

        buildGranteeCondition(applicableRoles);

        return rolePrivileges;
        }

    private String buildGranteeCondition(ArrayList grantees) throws DException
        {
        StringBuffer granteeCondition = new StringBuffer(50);
        granteeCondition.append("grantee == 'PUBLIC'");
        int size = grantees.size();
        for (int i = 0; i < size; i++)
            {
            granteeCondition.append("or grantee == '");
            granteeCondition.append(grantees.get(i));
            granteeCondition.append('\'');
            }
        return granteeCondition.toString();
        }
    }
