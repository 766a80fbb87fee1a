/*
 * Represents a binary string literal node built from a leading word, two quote tokens around an
 * optional hex-digit part, and an optional repeated tail. run returns the text of the hex-digit
 * part and rejects the optional tail with DSE22, and getDefault reuses run to supply a default
 * value. For the predicate and expression calls of its interfaces the literal gives fixed answers:
 * one CHARACTER column detail of type 3, cardinality and degree of 1, and no parameters,
 * conditions or tables.
 */
package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem.Datatype;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

import java.util.ArrayList;

public class binarystringliteral implements StatementExecuter , generalliteral{
	
	public RepseparatorSquote107953788OptRephexithexitSquote107953788 _OptRepseparatorSquote107953788OptRephexithexitSquote1079537880;

	public Squote107953788 _Squote1079537881;

	public Rephexithexit _OptRephexithexit2;

	public Squote107953788 _Squote1079537883;

	public SNONRESERVEDWORD136444255  _SNONRESERVEDWORD1364442554;

	/**
	 * Clones each child; optional parts stay null in the copy when they are absent.
	 */
	public Object clone() throws CloneNotSupportedException{
		SNONRESERVEDWORD136444255 sNONRESERVEDWORD1364442554New = (SNONRESERVEDWORD136444255) _SNONRESERVEDWORD1364442554.clone(); 
		Squote107953788 squote1079537883New = (Squote107953788) _Squote1079537883.clone(); 
		Rephexithexit rephexithexit2New=null; 
		if (_OptRephexithexit2 != null ) {
			rephexithexit2New = (Rephexithexit) _OptRephexithexit2.clone(); 
		}
		Squote107953788 squote1079537881New = (Squote107953788) _Squote1079537881.clone(); 
		RepseparatorSquote107953788OptRephexithexitSquote107953788 repseparatorSquote107953788OptRephexithexitSquote107953788New = null;
		if (_OptRepseparatorSquote107953788OptRephexithexitSquote1079537880  != null){
			repseparatorSquote107953788OptRephexithexitSquote107953788New=(RepseparatorSquote107953788OptRephexithexitSquote107953788) _OptRepseparatorSquote107953788OptRephexithexitSquote1079537880.clone();
		}
		
		binarystringliteral binarystringliteralClone = new binarystringliteral();
		binarystringliteralClone._SNONRESERVEDWORD1364442554= sNONRESERVEDWORD1364442554New;
		binarystringliteralClone._Squote1079537883= squote1079537883New;
		if(_OptRephexithexit2 !=null) binarystringliteralClone._OptRephexithexit2 = rephexithexit2New;
		binarystringliteralClone._Squote1079537881= squote1079537881New;
		if (_OptRepseparatorSquote107953788OptRephexithexitSquote1079537880  != null) binarystringliteralClone._OptRepseparatorSquote107953788OptRephexithexitSquote1079537880 = repseparatorSquote107953788OptRephexithexitSquote107953788New;
		return binarystringliteralClone;
	}

	
	/**
	 * Emits the word, the first quote, the digits, the second quote and then the optional tail,
	 * each after two spaces; trim drops the leading pair.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("  ");
		sb.append(_SNONRESERVEDWORD1364442554.toString());
		sb.append("  ");
		sb.append(_Squote1079537883.toString());
		if (_OptRephexithexit2 != null ) {
			sb.append("  ");
			sb.append(_OptRephexithexit2.toString());
		}
		sb.append("  ");
		sb.append(_Squote1079537881.toString());
		if(_OptRepseparatorSquote107953788OptRephexithexitSquote1079537880  != null){
			sb.append("  ");
			sb.append(	_OptRepseparatorSquote107953788OptRephexithexitSquote1079537880.toString() );
		}	
		return sb.toString().trim();
	}
	public void syntaxChecking(queryspecification _queryspecification) throws DException{
	}
	/**
	 * Appends the hex-digit part's result when present; a present tail raises DSE22 naming that
	 * part even after the digits are read. The row set is only passed to the digit part.
	 */
	public Object run (Object storageRowSetArray) throws DException{
		StringBuffer sb = new StringBuffer();
		if (_OptRephexithexit2 != null ) {
			sb.append(_OptRephexithexit2.run(storageRowSetArray));
		}
		if(_OptRepseparatorSquote107953788OptRephexithexitSquote1079537880 != null)
		{
			throw new DException("DSE22",new Object[]{"Repseparatorsquote107953788optrephexithexitsquote107953788"});
		}
			return sb.toString();
	}
	/**
	 * One detail of type 3 with CHARACTER datatype; betweenpredicate.restrict skips type-3 details
	 * when collecting table names, and its checkDataType lets CHARACTER pass only beside other
	 * CHARACTER types.
	 */
	public ColumnDetails[] getColumnDetails()throws DException{
		ColumnDetails columnDetails = new ColumnDetails();
		columnDetails.setType(3);
		columnDetails.setDatatype(Datatype.CHARACTER);
		return new ColumnDetails[]{ columnDetails};
	}
	public boolean checkDataType() throws DException{
		return true;
	}
	public Object restrict(ArrayList unIndexdTables,ArrayList andedTables,ArrayList unMappedColumns,ArrayList mappedColumns) throws DException{
		return null;
	}
	public int getSingleConditions(ArrayList listBooleanTerms) throws DException{
		return 0;
	}
	public ArrayList[] splitIndexAndNonIndexConditions(String[] indexColumns) throws DException{
		return null;
	}	
	public void getTablesIncludedInOr(ArrayList tables) throws DException{
	}
	public Object[] getParameters(Object parameters) throws DException{
		return null;
	}
	public void setParentType(boolean isConditionInWhereClause) throws DException {
	}
		/**
		 * Evaluates the literal with no row set and stores the result; any failure, DSE22
		 * included, is printed and rethrown as an unchecked RuntimeException that carries only the
		 * message.
		 */
		public DefaultColumnValues getDefault(Object parameters)
	throws DException{
		Object value = null;
		DefaultColumnValues defaultValues = new DefaultColumnValues();
		try
		{
			value = this.run(null);
			defaultValues.setValues(value);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		return defaultValues;
	}
	public void getColumnsIncluded(ArrayList columns) throws DException {
	}
	public void getTablesIncluded(ArrayList tables) throws DException {
	}
	/**
	 * The literal counts as one value in one column, so cardinality and degree both return 1.
	 */
	public int getCardinality(queryspecification _queryspecification) throws
		DException {
		return 1;
	}
	public int getDegree(queryspecification _queryspecification) throws
		DException {
		return 1;
	}
	/**
	 * Always raises DSE401.
	 */
	public int canUseJoinOptimisation(boolean flag) throws DException {
		throw new  DException("DSE401", null);
	}
	
	public ParameterInfo[] getParameterInfo() throws DException{
		return null;
	}
	public void syntaxChecking(queryspecification _queryspecification,Object argument) throws DException {
	}
	}
