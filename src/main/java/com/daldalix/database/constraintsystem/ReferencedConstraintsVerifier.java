package com.daldalix.database.constraintsystem;

import Debugger.D;

import com.daldalix.database.datadictionarysystem._DataDictionary;
import com.daldalix.database.datadictionarysystem._ReferencedConstraintCharacteristics;
import com.daldalix.database.datadictionarysystem._ReferentialConstraint;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._StatementExecutionContext;
import com.daldalix.database.sessionsystem._GlobalSession;
import com.daldalix.database.sessionsystem._UserSession;

import java.util.ArrayList;

/**
 * Verifies if the referenced constraints are correctly set
 */

public class ReferencedConstraintsVerifier {

	private _ReferencedConstraintCharacteristics referentialCharacteristics;
	private _DataDictionary dataDictionary;
	private String tableName;
	private boolean skipImmediate = false;
	private _ConstraintTable constraintTable;

	/**
	 * Bound to one table; skipImmediate is passed on to every ReferencedConstraints built here.
	 */
	public ReferencedConstraintsVerifier(	_ReferencedConstraintCharacteristics rc,
																				_DataDictionary dd,
																				String tableName, boolean skipImmediate) throws
			DException {

		this.referentialCharacteristics = rc;

		this.dataDictionary = dd;
		this.skipImmediate = skipImmediate;
		this.tableName = tableName;
	}

	/**
	 * Verifies the referenced constraint on the basis of the columns to be updated
	 * @param columns columns to be updated
	 * @throws DException
	 */
	public void verifyReferencedConstraintsForUpdate(int[] columns, _GlobalSession globalSession, _StatementExecutionContext SEC,
			ConstraintTable constraintTable) throws
			DException {
		if (D.pushCheck("com.daldalix.database.constraintsystem.ReferencedConstraintsVerifier.verifyReferencedConstraintsForUpdate")) {
			D.push(this, new Object[] {"columns", D.o(columns), "globalSession", globalSession, "statementExecutionContext", SEC});
		}
		try {

			// Only constraints referencing the updated columns are fetched; they are then filtered
			// by the session's immediate list before the null check.
			_ReferentialConstraint[] referentialConstraints = this.referentialCharacteristics.
					getReferencedConstraintsForUpdate(columns);

			referentialConstraints = getConstraintsToCheck(referentialConstraints, SEC.getUserSession());

			if (referentialConstraints == null) return;

			// One ReferencedConstraints serves every constraint of this update and receives the
			// updated columns.
			ReferencedConstraints rc = new ReferencedConstraints(SEC, this.dataDictionary, skipImmediate,constraintTable, columns);
			for (int i = 0; i < referentialConstraints.length; i++) {

				rc.updateForeignConstraints(referentialConstraints[i]);
			}
		}
		finally {
			D.pop("com.daldalix.database.constraintsystem.ReferencedConstraintsVerifier.verifyReferencedConstraintsForUpdate");
		}
	}

	/**
	 * Verifies the referential constraint on the basis of delete operation
	 * @param globalSession
	 * @throws DException
	 */
	public void verifyReferencedConstraintsForDelete(_GlobalSession globalSession, _StatementExecutionContext SEC,
																									 ConstraintTable constraintTable) throws
			DException {
		if (D.pushCheck("com.daldalix.database.constraintsystem.ReferencedConstraintsVerifier.verifyReferencedConstraintsForDelete")) {
			D.push(this, new Object[] {"globalSession", globalSession, "statementExecutionContext", SEC});
		}
		try {
			_ReferentialConstraint[] referentialConstraints = this.referentialCharacteristics.
					getReferencedConstraintsForDelete();
			// null means no referenced constraints apply to a delete, so nothing is checked.
			if (referentialConstraints == null){
				D.out( " No referenced constraint , so returning ") ;
				return;
			}
			D.out( " Now checking referenced constraints " );
			// No column list is passed, as a delete affects the whole row.
			ReferencedConstraints rc = new ReferencedConstraints(SEC, this.dataDictionary, skipImmediate,constraintTable,null);
			for (int i = 0; i < referentialConstraints.length; i++) {

				rc.deleteForeignConstraints(referentialConstraints[i]);
			}
		}
		finally {
			D.pop("com.daldalix.database.constraintsystem.ReferencedConstraintsVerifier.verifyReferencedConstraintsForDelete");
		}
	}

	private _ReferentialConstraint[] getConstraintsToCheck(_ReferentialConstraint[]
			constraints, _UserSession SEC) throws DException {
		// Same filtering as for unique constraints: a null list from the session returns the
		// constraints unchanged.
		ArrayList immediateCons = SEC.getSession().getImmediateConstriants(this.tableName);
//  if immediate constraints are set for this table then, when skipImmediate is set,
//  check only the constraints which are not in that list, else check all constraints
//  together with the immediate ones

		if (immediateCons == null)
			return constraints;
		ArrayList mylist = new ArrayList();
		// With skipImmediate, constraints named in the session's list are left out, which can
		// leave an empty array.
		if (skipImmediate) {
			if (constraints == null)
				return null;
			for (int i = 0; i < constraints.length; i++) {
				if (immediateCons.contains(constraints[i].getQualifiedIdentifier().getName()))
					continue;
				else
					mylist.add(constraints[i]);
			}
			return (_ReferentialConstraint[]) mylist.toArray(new _ReferentialConstraint[0]);
		}
		else {
			// On this path a null constraints array is tolerated; all the given constraints are
			// checked, the immediate ones included.
			if (constraints != null)
				for (int i = 0; i < constraints.length; i++)
					mylist.add(constraints[i]);

			return (_ReferentialConstraint[]) mylist.toArray(new _ReferentialConstraint[0]);
		}
	}


	public String toString() {
		return new StringBuffer( ).append( " ").append(
				this.constraintTable ).toString();
	}

}
