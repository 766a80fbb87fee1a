/*
 * Evaluates a BETWEEN test of one value against a lower and an upper bound expression, with an
 * optional NOT and an optional symmetric option, as a node of the parsed query tree.
 * syntaxChecking checks the three operands and that each bound is comparable with the tested
 * value. run evaluates all three per row, unwraps single-element values and takes the asymmetric
 * or symmetric path through the booleanResult lookup, then inverts the answer under NOT.
 * getColumnDetails computes and caches the details of all three operands. checkDataType, restrict,
 * hasParameterColumn and getSingleConditions read those cached arrays, so getColumnDetails must
 * run before any of them.
 */
package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem.Datatype;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.resource.DRuntimeException;
import com.daldalix.database.sqlinitiator.BooleanValueExpression;
import com.daldalix.database.utility.IntegerPool;

import java.util.ArrayList;
import java.util.Arrays;

public class betweenpredicate implements StatementExecuter, predicate,
		OperatorConstants, Datatypes, booleanterm, IntegerPool {

	/**
	 * Upper bound: getSingleConditions compares the tested value to it with <= in the first term,
	 * and evaluateAsymmetric tests it second.
	 */
	public valueexpressionwithoutboolean _valueexpressionwithoutboolean0;

	/**
	 * Word printed between the two bounds by toString; run never reads it.
	 */
	public SRESERVEDWORD1206543922 _SRESERVEDWORD12065439221;

	/**
	 * Lower bound: compared with >= in the first term built by getSingleConditions, and tested
	 * first by evaluateAsymmetric.
	 */
	public valueexpressionwithoutboolean _valueexpressionwithoutboolean2;

	/**
	 * Optional; when its run result reads SYMMETRIC, run takes the symmetric path, and null means
	 * the asymmetric path.
	 */
	public symmetricoption _Optsymmetricoption3;

	/**
	 * Required word printed after the optional NOT and before the symmetric option.
	 */
	public SNONRESERVEDWORD136444255 _SNONRESERVEDWORD1364442554;

	public SRESERVEDWORD1206543922 _OptSRESERVEDWORD12065439225;

	/**
	 * The value tested against both bounds; run accepts it only when it holds a single element.
	 */
	public rowvalueexpressionwithoutboolean _rowvalueexpressionwithoutboolean6;

	/**
	 * Like lowerColumnDetails and upperColumnDetails, filled by getColumnDetails and reused by
	 * getSingleConditions to give each built comparison its operand details.
	 */
	private ColumnDetails leftColumnDetails[];

	private ColumnDetails lowerColumnDetails[];

	private ColumnDetails upperColumnDetails[];

	/**
	 * Cache of left, lower and upper details in that order; null until getColumnDetails first
	 * runs.
	 */
	ColumnDetails combinedColumnDetails[];

	/**
	 * Deep-clones every syntax child, copying optional parts only when present; a DException
	 * raised while building the clone's column details is printed and rethrown unchecked with the
	 * same code and parameters.
	 */
	public Object clone() throws CloneNotSupportedException {
		try {
			rowvalueexpressionwithoutboolean rowvalueexpressionwithoutboolean6New = (rowvalueexpressionwithoutboolean) _rowvalueexpressionwithoutboolean6
					.clone();
			SRESERVEDWORD1206543922 optSRESERVEDWORD12065439225New = null;
			if (_OptSRESERVEDWORD12065439225 != null) {
				optSRESERVEDWORD12065439225New = (SRESERVEDWORD1206543922) _OptSRESERVEDWORD12065439225
						.clone();
			}
			SNONRESERVEDWORD136444255 sNONRESERVEDWORD1364442554New = (SNONRESERVEDWORD136444255) _SNONRESERVEDWORD1364442554
					.clone();
			symmetricoption optsymmetricoption3New = null;
			if (_Optsymmetricoption3 != null) {
				optsymmetricoption3New = (symmetricoption) _Optsymmetricoption3
						.clone();
			}
			valueexpressionwithoutboolean valueexpressionwithoutboolean2New = (valueexpressionwithoutboolean) _valueexpressionwithoutboolean2
					.clone();
			SRESERVEDWORD1206543922 sRESERVEDWORD12065439221New = (SRESERVEDWORD1206543922) _SRESERVEDWORD12065439221
					.clone();
			valueexpressionwithoutboolean valueexpressionwithoutboolean0New = (valueexpressionwithoutboolean) _valueexpressionwithoutboolean0
					.clone();
			betweenpredicate betweenpredicateClone = new betweenpredicate();
			betweenpredicateClone._rowvalueexpressionwithoutboolean6 = rowvalueexpressionwithoutboolean6New;
			if (_OptSRESERVEDWORD12065439225 != null) {
				betweenpredicateClone._OptSRESERVEDWORD12065439225 = optSRESERVEDWORD12065439225New;
			}
			betweenpredicateClone._SNONRESERVEDWORD1364442554 = sNONRESERVEDWORD1364442554New;
			if (_Optsymmetricoption3 != null) {
				betweenpredicateClone._Optsymmetricoption3 = optsymmetricoption3New;
			}
			betweenpredicateClone._valueexpressionwithoutboolean2 = valueexpressionwithoutboolean2New;
			betweenpredicateClone._SRESERVEDWORD12065439221 = sRESERVEDWORD12065439221New;
			betweenpredicateClone._valueexpressionwithoutboolean0 = valueexpressionwithoutboolean0New;
			betweenpredicateClone.leftColumnDetails = leftColumnDetails;
			betweenpredicateClone.lowerColumnDetails = lowerColumnDetails;
			betweenpredicateClone.upperColumnDetails = upperColumnDetails;
			// The fresh clone has combinedColumnDetails null, so this recomputes all three detail
			// arrays from the cloned children, replacing the references copied just above, and
			// caches the result.
			betweenpredicateClone.combinedColumnDetails = betweenpredicateClone
					.getColumnDetails();
			return betweenpredicateClone;
		} catch (DException d) {

			d.printStackTrace();

			throw new DRuntimeException(d.getDseCode(), d.getParameters());
		}

	}

	/**
	 * Rebuilds the source text as left, NOT, keyword, symmetric option, lower, middle word, upper,
	 * each preceded by two spaces; trim drops the leading pair.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("  ");
		sb.append(_rowvalueexpressionwithoutboolean6.toString());
		if (_OptSRESERVEDWORD12065439225 != null) {
			sb.append("  ");
			sb.append(_OptSRESERVEDWORD12065439225.toString());
		}
		sb.append("  ");
		sb.append(_SNONRESERVEDWORD1364442554.toString());
		if (_Optsymmetricoption3 != null) {
			sb.append("  ");
			sb.append(_Optsymmetricoption3.toString());
		}
		sb.append("  ");
		sb.append(_valueexpressionwithoutboolean2.toString());
		sb.append("  ");
		sb.append(_SRESERVEDWORD12065439221.toString());
		sb.append("  ");
		sb.append(_valueexpressionwithoutboolean0.toString());
		return sb.toString().trim();
	}

	public void syntaxChecking(queryspecification _queryspecification)
			throws DException {
		_rowvalueexpressionwithoutboolean6.syntaxChecking(_queryspecification);
		_valueexpressionwithoutboolean2.syntaxChecking(_queryspecification);
		_valueexpressionwithoutboolean0.syntaxChecking(_queryspecification);
		// Checks the lower bound, then the upper; the first bound not comparable with the tested
		// value raises DSE363 naming both.
		for (int i = 0; i < 2; i++) {
			valueexpression bound = i == 0 ? _valueexpressionwithoutboolean2
					: _valueexpressionwithoutboolean0;
			if (!comparisonpredicate.isComparable(_rowvalueexpressionwithoutboolean6, bound))
				throw new DException("DSE363", new Object[] {
						_rowvalueexpressionwithoutboolean6, bound });
		}
	}

	/**
	 * All three operands are evaluated before any comparison, and NOT is applied last, after the
	 * symmetric or asymmetric evaluation.
	 */
	public Object run(Object storageRowSetArray) throws DException {
		Object value1 = _rowvalueexpressionwithoutboolean6
				.run(storageRowSetArray);
		Object value2 = _valueexpressionwithoutboolean2
				.run(storageRowSetArray);
		Object value3 = _valueexpressionwithoutboolean0
				.run(storageRowSetArray);
		// A null operand returns Integer1 before NOT is considered, so adding NOT does not change
		// the value in that case.
		if (value1 == null || value2 == null || value3 == null)
			return Integer1;
		Object value11 = null;
		Object value21 = null;
		Object value31 = null;
		Object values1[];
		// Scalars are wrapped in one-element arrays so row values and plain values share the
		// length check below.
		if (value1 instanceof Object[]) {
			values1 = (Object[]) value1;
		} else {
			values1 = new Object[1];
			values1[0] = value1;
		}
		Object values2[];
		if (value2 instanceof Object[]) {
			values2 = (Object[]) value2;
		} else {
			values2 = new Object[1];
			values2[0] = value2;
		}
		Object values3[];
		if (value3 instanceof Object[]) {
			values3 = (Object[]) value3;
		} else {
			values3 = new Object[1];
			values3[0] = value3;
		}
		// An empty array or a row of two or more values raises DSE326; for example a row (a, b)
		// has length 2 and fails here.
		if (values1.length != 1 || values2.length != 1 || values3.length != 1) {
			throw new DException("DSE326", null);
		}
		boolean isAsyemmetric = true;
		if (_Optsymmetricoption3 != null) {
			Object symmetricOption = _Optsymmetricoption3
					.run(storageRowSetArray);
			// The option's text is trimmed and compared without case, so ' symmetric ' also
			// selects the symmetric path.
			if (((String) symmetricOption).trim()
					.equalsIgnoreCase("SYMMETRIC"))
				isAsyemmetric = false;
		}
		Object result;
		if (isAsyemmetric) {
			result = evaluateAsymmetric(values1[0], values2[0], values3[0]);
		} else {
			result = evaluateSymmetric(values1[0], values2[0], values3[0]);
		}
		// With _OptSRESERVEDWORD12065439225 (NOT) present, the result is negated.
		if (_OptSRESERVEDWORD12065439225 != null) {
			// A result whose hashCode is zero becomes Integer1 and any other result becomes
			// Integer0.
			return (result.hashCode() == 0) ? Integer1 : Integer0;
		} else {
			return result;
		}
	}

	/**
	 * Concatenates the parameter arrays of the tested value, the lower bound and the upper bound
	 * in that order, skipping null ones, and returns null when together they hold none. Example:
	 * lengths 1, null and 2 give an array of 3.
	 */
	public Object[] getParameters(Object parameters) throws DException {
		Object parameterValues1[] = _rowvalueexpressionwithoutboolean6
				.getParameters(parameters);
		Object parameterValues2[] = _valueexpressionwithoutboolean2
				.getParameters(parameters);
		Object parameterValues3[] = _valueexpressionwithoutboolean0
				.getParameters(parameters);
		int length = 0;
		if (parameterValues1 != null)
			length += parameterValues1.length;
		if (parameterValues2 != null)
			length += parameterValues2.length;
		if (parameterValues3 != null)
			length += parameterValues3.length;
		if (length == 0)
			return null;
		Object parameterValues[] = new Object[length];
		int i = 0;
		if (parameterValues1 != null) {
			for (int j = 0; j < parameterValues1.length; j++, i++) {
				parameterValues[i] = parameterValues1[j];
			}
		}
		if (parameterValues2 != null) {
			for (int j = 0; j < parameterValues2.length; j++, i++) {
				parameterValues[i] = parameterValues2[j];
			}
		}
		if (parameterValues3 != null) {
			for (int j = 0; j < parameterValues3.length; j++, i++) {
				parameterValues[i] = parameterValues3[j];
			}
		}
		return parameterValues;
	}

	/**
	 * Looks up operator 4 between the value and the lower bound; a result with a non-zero hashCode
	 * is returned at once, otherwise operator 5 between the value and the upper bound decides.
	 */
	private Object evaluateAsymmetric(Object val1, Object val2, Object val3)
			throws DException {
		Object lt = lookupBooleanResult(4, val1, val2);
		if (lt.hashCode() != 0)
			return lt;
		return lookupBooleanResult(5, val1, val3);
	}

	/**
	 * True when the value lies between the bounds taken in either order.
	 */
	private Object evaluateSymmetric(Object val1, Object val2, Object val3)
			throws DException {
		// Tries the bounds in written order first; a zero-hash result returns directly, otherwise
		// the swapped order decides.
		Object st = evaluateAsymmetric(val1, val2, val3);
		if (st.hashCode() == 0)
			return st;
		return evaluateAsymmetric(val1, val3, val2);
	}

	/**
	 * Computed once per instance, so later calls return the cached array. Example: left 1 detail,
	 * lower 1 and upper 2 give 4 entries, left first.
	 */
	public ColumnDetails[] getColumnDetails() throws DException {
		if (combinedColumnDetails == null) {
			leftColumnDetails = _rowvalueexpressionwithoutboolean6
					.getColumnDetails();
			lowerColumnDetails = _valueexpressionwithoutboolean2
					.getColumnDetails();
			upperColumnDetails = _valueexpressionwithoutboolean0
					.getColumnDetails();
			ColumnDetails[] columnDetails = new ColumnDetails[leftColumnDetails.length
					+ lowerColumnDetails.length + upperColumnDetails.length];
			int j = 0;
			// j keeps its final value, so the lower and upper copies continue right after the left
			// entries.
			for (j = 0; j < leftColumnDetails.length; j++) {
				columnDetails[j] = leftColumnDetails[j];
			}
			for (int i = 0; i < lowerColumnDetails.length; i++) {
				columnDetails[j] = lowerColumnDetails[i];
				j++;
			}
			for (int i = 0; i < upperColumnDetails.length; i++) {
				columnDetails[j] = upperColumnDetails[i];
				j++;
			}
			combinedColumnDetails = columnDetails;
		}
		return combinedColumnDetails;
	}

	/**
	 * op is 1-based and the comparison code is shifted up by one to index the column, so op 4 with
	 * code -1 reads row 3, column 0.
	 */
	private Object lookupBooleanResult(int op, Object val1, Object val2)
			throws DException {
		int o = Check.getObject(val1, val2);
		return booleanResult[op - 1][o + 1];
	}

	/**
	 * Maps operator codes 1, 2, 4 and 6 to -1, codes 3 and 5 to 1, and any other code to 0;
	 * getReverseOrderingSign returns the opposite signs.
	 */
	private int getOrderingSign(int op) throws DException {
		if (1 == op || 2 == op || 4 == op || 6 == op)
			return -1;
		if (3 == op || 5 == op)
			return 1;
		return 0;
	}

	private int getReverseOrderingSign(int op) throws DException {
		if (1 == op || 2 == op || 4 == op || 6 == op)
			return 1;
		if (3 == op || 5 == op)
			return -1;
		return 0;
	}

	/**
	 * Returns 0 and adds nothing unless the option reads SYMMETRIC and NOT is absent (the rows of
	 * NOT BETWEEN SYMMETRIC are no union of two ranges). Otherwise adds two terms, (x >= lower, x
	 * <= upper) and (x >= upper, x <= lower), and returns -1. The column detail arrays must already
	 * be set by getColumnDetails.
	 */
	public int getSingleConditions(ArrayList andedConditions) throws DException {
		// The option is run with a null row set, and its text is compared, untrimmed and without
		// case, to SqlKeywords.SYMMETRIC.
		boolean isAsyemmetric = true;
		if (_Optsymmetricoption3 != null) {
			Object symmetricOption = _Optsymmetricoption3.run(null);
			if (((String) symmetricOption).equalsIgnoreCase(SqlKeywords.SYMMETRIC))
				isAsyemmetric = false;
		}
		if (isAsyemmetric || _OptSRESERVEDWORD12065439225 != null)
			return 0;
		// Each comparison receives the left details joined with the details of the bound it uses:
		// left with lower for >= and left with upper for <= here, then the reverse pairing in the
		// second term.
		booleantermSRESERVEDWORD1206543922booleanfactor term1SRESERVEDWORDtermSRESERVEDWORDfactor = buildOrTerm(
				new comparisonpredicate(_rowvalueexpressionwithoutboolean6,
						">=", _valueexpressionwithoutboolean2,
						concatColumnDetails(leftColumnDetails,
								lowerColumnDetails)),
				new comparisonpredicate(_rowvalueexpressionwithoutboolean6,
						"<=", _valueexpressionwithoutboolean0,
						concatColumnDetails(leftColumnDetails,
								upperColumnDetails)));
		andedConditions.add(term1SRESERVEDWORDtermSRESERVEDWORDfactor);
		booleantermSRESERVEDWORD1206543922booleanfactor term2SRESERVEDWORDtermSRESERVEDWORDfactor = buildOrTerm(
				new comparisonpredicate(_rowvalueexpressionwithoutboolean6,
						">=", _valueexpressionwithoutboolean0,
						concatColumnDetails(leftColumnDetails,
								upperColumnDetails)),
				new comparisonpredicate(_rowvalueexpressionwithoutboolean6,
						"<=", _valueexpressionwithoutboolean2,
						concatColumnDetails(leftColumnDetails,
								lowerColumnDetails)));
		andedConditions.add(term2SRESERVEDWORDtermSRESERVEDWORDfactor);
		return -1;
	}

	/**
	 * Copies the first array and then the second into a fresh array, and i carries over so the
	 * second starts at length1. Example: lengths 2 and 1 fill slots 0 and 1, then slot 2. Neither
	 * input may be null.
	 */
	private ColumnDetails[] concatColumnDetails(
			ColumnDetails columndetails1[], ColumnDetails columnDetails2[])
			throws DException {
		int length1 = columndetails1.length;
		int length2 = columnDetails2.length;
		ColumnDetails resultColumnDetails[] = new ColumnDetails[columndetails1.length
				+ columnDetails2.length];
		int i = 0;
		for (i = 0; i < length1; i++) {
			resultColumnDetails[i] = columndetails1[i];
		}
		for (int j = 0; j < length2; i++, j++) {
			resultColumnDetails[i] = columnDetails2[j];
		}
		return resultColumnDetails;
	}

	/**
	 * Wraps each comparison in a booleantest and a booleanfactor before joining both in one
	 * booleantermSRESERVEDWORD1206543922booleanfactor node.
	 */
	private booleantermSRESERVEDWORD1206543922booleanfactor buildOrTerm(
			comparisonpredicate p1, comparisonpredicate p2) throws DException {
		booleantest b1 = new booleantest(p1);
		booleantest b2 = new booleantest(p2);
		booleantermSRESERVEDWORD1206543922booleanfactor term1SRESERVEDWORDtermSRESERVEDWORDfactor = new booleantermSRESERVEDWORD1206543922booleanfactor(
				new booleanfactor(b1), new booleanfactor(b2));
		return term1SRESERVEDWORDtermSRESERVEDWORDfactor;
	}

	/**
	 * Ignores indexColumns; returns an empty first list and a second list holding only this
	 * predicate.
	 */
	public ArrayList[] splitIndexAndNonIndexConditions(String[] indexColumns)
			throws DException {
		ArrayList indexedTerms = new ArrayList(2);
		indexedTerms.add(this);
		ArrayList andedTerms = new ArrayList();
		return new ArrayList[] { andedTerms, indexedTerms };
	}

	/**
	 * Reads combinedColumnDetails directly, so getColumnDetails must have run first.
	 */
	public boolean checkDataType() throws DException {
		ArrayList defTypes = new ArrayList(5);
		for (int i = 0; i < combinedColumnDetails.length; i++) {
			defTypes.add(new Integer(combinedColumnDetails[i].getDatatype()));
		}
		return checkDataTypeConsistency(defTypes);
	}

	/**
	 * When any type is CHARACTER, all must be; without CHARACTER, any mix passes. Example:
	 * CHARACTER with CHARACTER passes, CHARACTER with any other type fails, and an empty list
	 * passes.
	 */
	private boolean checkDataTypeConsistency(ArrayList defTypes)
			throws DException {
		if (defTypes.contains(new Integer(Datatype.CHARACTER))) {
			Integer[] types = ((Integer[]) defTypes.toArray(new Integer[0]));
			for (int i = 0; i < types.length; i++) {
				// Integer's hashCode is its int value, so this compares each type code to
				// CHARACTER.
				if (types[i].hashCode() != Datatype.CHARACTER)
					return false;
			}
			return true;
		} else
			return true;
	}

	/**
	 * Returns this predicate when a detail belongs to a subquery, when no detail of a type other
	 * than 3 exists, or when any collected table is in unIndexedTables; otherwise returns null.
	 */
	public Object restrict(ArrayList unIndexedTables, ArrayList andedTables,
			ArrayList unMappedColumns, ArrayList mappedColumns)
			throws DException {
		ArrayList tosearch = new ArrayList(3);
		ArrayList tosearchwithoutparameter = new ArrayList(3);
		boolean hasSubQuery = false;
		for (int i = 0; i < combinedColumnDetails.length; i++) {
			// A subquery detail stops the scan, and that alone is enough to return this.
			if (combinedColumnDetails[i].getQuerySpecification() != null) {
				hasSubQuery = true;
				break;
			}
			// Type 3 is the code binarystringliteral.getColumnDetails gives its literal; those
			// details add no table name.
			if (combinedColumnDetails[i].getType() != 3) {
				tosearch.add(combinedColumnDetails[i].getTableName());
				tosearchwithoutparameter.add(combinedColumnDetails[i]
						.getTableName());
			}
		}
		if (hasSubQuery || tosearchwithoutparameter.size() == 0
				|| containsAnyTable(unIndexedTables, tosearch))
			return this;
		return null;
	}

	/**
	 * Only the first collected table name is looked up, so table must not be empty.
	 */
	private int indexOfTable(ArrayList unIndexedTables, ArrayList table)
			throws DException {
		return unIndexedTables.indexOf((String) table.get(0));
	}

	/**
	 * Stores this predicate in andedTables at the index of its first table, or joins it with the
	 * expression already there in a BooleanValueExpressionAndBooleanValueExpression.
	 */
	private void addTableCondition(ArrayList unIndexedTables,
			ArrayList andedTables, ArrayList orTables) throws DException {
		ArrayList table = new ArrayList(5);
		for (int i = 0; i < combinedColumnDetails.length; i++) {
			if (combinedColumnDetails[i].getType() != 3)
				table.add(combinedColumnDetails[i].getTableName());
		}
		int i = indexOfTable(unIndexedTables, table);
		Object old = andedTables.get(i);
		if (old == null) {
			andedTables.set(i, new BooleanValueExpression(this));
		} else {
			BooleanValueExpressionAndBooleanValueExpression new1 = new BooleanValueExpressionAndBooleanValueExpression(
					(booleanvalueexpression) old, this, true);
			andedTables.set(i, new BooleanValueExpression(new1));
		}
	}

	/**
	 * True on the first name from equalityTables found in arrayList; false for an empty list.
	 */
	private boolean containsAnyTable(ArrayList arrayList,
			ArrayList equalityTables) throws DException {
		String[] tables = (String[]) equalityTables.toArray(new String[0]);
		for (int i = 0; i < tables.length; i++) {
			if (arrayList.contains(tables[i]))
				return true;
		}
		return false;
	}

	public void getTablesIncludedInOr(ArrayList tables) throws DException {
	}

	public void setParentType(boolean parentType) throws DException {
	}

	public DefaultColumnValues getDefault(Object parameters)
			throws DException {
		return null;
	}

	/**
	 * Visits the tested value, then the upper bound, then the lower bound, so added entries follow
	 * that order.
	 */
	public void getColumnsIncluded(ArrayList tables) throws DException {
		_rowvalueexpressionwithoutboolean6.getColumnsIncluded(tables);
		_valueexpressionwithoutboolean0.getColumnsIncluded(tables);
		_valueexpressionwithoutboolean2.getColumnsIncluded(tables);
	}

	public void getTablesIncluded(ArrayList tables) throws DException {
		_rowvalueexpressionwithoutboolean6.getTablesIncluded(tables);
		_valueexpressionwithoutboolean0.getTablesIncluded(tables);
		_valueexpressionwithoutboolean2.getTablesIncluded(tables);
	}

	public int getCardinality(queryspecification _queryspecification)
			throws DException {
		return -1;
	}

	public int getDegree(queryspecification _queryspecification)
			throws DException {
		return -1;
	}

	public int canUseJoinOptimisation(boolean stopSearching)
			throws DException {
		throw new DException("DSE401", null);
	}

	private boolean hasSubQuery(ParameterInfo args[]) throws DException {
		for (int i = 0; i < args.length; i++) {
			if (args[i].getSubQuery()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Collects entries for the bounds' question marks, lower then upper, plus any subquery's
	 * nested entries. A bound question mark facing a non-question-mark entry of the tested value
	 * at the same index takes that entry's name plus a running counter, and its data type.
	 * Example: a column price against two question marks yields price0 and price1.
	 */
	public ParameterInfo[] getParameterInfo() throws DException {
		int j = 0;
		ParameterInfo args1[] = _rowvalueexpressionwithoutboolean6
				.getParameterInfo();
		ParameterInfo args2[] = _valueexpressionwithoutboolean2
				.getParameterInfo();
		ParameterInfo args3[] = _valueexpressionwithoutboolean0
				.getParameterInfo();
		ArrayList parameterInfo = new ArrayList(5);
		boolean isReturned = false;
		int counter = 0;
		int dataType = -1;
		for (int i = 0; i < args2.length; i++) {
			if (args2[i].getSubQuery()) {
				isReturned = true;
				parameterInfo
						.addAll(Arrays.asList(args2[i].getParameterInfoArray()));
			} else if (args2[i].getQuestionMark()) {
				// Indexes args1 with the bound's index, so args1 must be at least as long as args2
				// and args3.
				if (!args1[i].getQuestionMark()) {
					args2[i].setName(args1[i].getName() + (counter++));
					args2[i].setDataType(args1[i].getDataType());
				}
				parameterInfo.add(args2[i]);
			}
			int currentDataType = args2[i].getDataType();
			if (dataType < currentDataType)
				dataType = currentDataType;
		}
		for (int i = 0; i < args3.length; i++) {
			if (args3[i].getSubQuery()) {
				isReturned = true;
				parameterInfo
						.addAll(Arrays.asList(args3[i].getParameterInfoArray()));
			} else if (args3[i].getQuestionMark()) {
				if (!args1[i].getQuestionMark()) {
					args3[i].setName(args1[i].getName() + (counter++));
					args3[i].setDataType(args1[i].getDataType());
				}
				parameterInfo.add(args3[i]);
			}
			int currentDataType = args3[i].getDataType();
			if (dataType < currentDataType)
				dataType = currentDataType;
		}

		// Walking backwards while inserting at 0 keeps the tested value's question marks at the
		// front in their original order.
		for (int i = args1.length - 1; i >= 0; --i) {
			if (args1[i].getQuestionMark()) {
				parameterInfo.add(0, args1[i]);
			}
			int currentDataType = args1[i].getDataType();
			if (dataType < currentDataType)
				dataType = currentDataType;
		}
		return (ParameterInfo[]) parameterInfo.toArray(new ParameterInfo[0]);
	}

	/**
	 * True when any combined detail's column text is a question mark; getColumnDetails must have
	 * run first.
	 */
	private boolean hasParameterColumn() throws DException {
		for (int i = 0; i < combinedColumnDetails.length; i++) {
			if (combinedColumnDetails[i].getColumn().equals("?"))
				return true;
		}
		return false;
	}

	/**
	 * Passes argument down to each operand, without the comparability check of the one-argument
	 * form.
	 */
	public void syntaxChecking(queryspecification querySpec, Object argument)
			throws DException {
		_rowvalueexpressionwithoutboolean6.syntaxChecking(querySpec, argument);
		_valueexpressionwithoutboolean2.syntaxChecking(querySpec, argument);
		_valueexpressionwithoutboolean0.syntaxChecking(querySpec, argument);
	}
}
