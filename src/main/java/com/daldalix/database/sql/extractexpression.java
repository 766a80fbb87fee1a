/*
 * Parse-tree node for an EXTRACT expression: keyword, left parenthesis, field, FROM keyword,
 * source and right parenthesis, all required. clone deep-copies the parts and toString rejoins
 * them as text. As a numeric value function it reports one row and one column and describes itself
 * as a single character-typed parameter named by its own text. Its other query hooks do nothing or
 * return null, and run returns null.
 */
package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem.Datatype;
import com.daldalix.database.resource.DException;

public class extractexpression implements com.daldalix.database.productionrules.StatementExecuter, com.daldalix.database.sql.numericvaluefunction{
public SNONRESERVEDWORD136444255  extractKeyword;
public Sleftparen653880241  leftParen;
public extractfield  field;
public SRESERVEDWORD1206543922  fromKeyword;
public extractsource  source;
public Srightparen_1874859514  rightParen;

public Object clone()throws CloneNotSupportedException
{

// Each of the six parts is cloned without a null check, so all must be set or clone throws
// NullPointerException.
SNONRESERVEDWORD136444255 SNONRESERVEDWORD136444255Variable=(SNONRESERVEDWORD136444255)this.extractKeyword.clone();
Sleftparen653880241 Sleftparen653880241Variable=(Sleftparen653880241)this.leftParen.clone();
extractfield extractfieldVariable=(extractfield)this.field.clone();
SRESERVEDWORD1206543922 SRESERVEDWORD1206543922Variable=(SRESERVEDWORD1206543922)this.fromKeyword.clone();
extractsource extractsourceVariable=(extractsource)this.source.clone();
Srightparen_1874859514 Srightparen_1874859514Variable=(Srightparen_1874859514)this.rightParen.clone();

extractexpression extractexpressionVar = new extractexpression();
extractexpressionVar.extractKeyword=SNONRESERVEDWORD136444255Variable;
extractexpressionVar.leftParen=Sleftparen653880241Variable;
extractexpressionVar.field=extractfieldVariable;
extractexpressionVar.fromKeyword=SRESERVEDWORD1206543922Variable;
extractexpressionVar.source=extractsourceVariable;
extractexpressionVar.rightParen=Srightparen_1874859514Variable;

return extractexpressionVar;
}

public java.lang.String toString()
{StringBuffer stringBuffer = new StringBuffer();
// Joins the parts in source order with two-space separators and trims the leading pair, giving
// text such as "EXTRACT  (  YEAR  FROM  d  )".
stringBuffer.append("  ");
stringBuffer.append(this.extractKeyword.toString());
stringBuffer.append("  ");
stringBuffer.append(this.leftParen.toString());
stringBuffer.append("  ");
stringBuffer.append(this.field.toString());
stringBuffer.append("  ");
stringBuffer.append(this.fromKeyword.toString());
stringBuffer.append("  ");
stringBuffer.append(this.source.toString());
stringBuffer.append("  ");
stringBuffer.append(this.rightParen.toString());
return stringBuffer.toString().trim();
}

public java.lang.Object run(java.lang.Object object)throws com.daldalix.database.resource.DException
{
// Ignores its argument and always returns null, so no extracted value is produced here.
return null;
}

/**
 * Performs no checks; neither the field nor the source is validated against the query
 * specification.
 */
public void syntaxChecking(com.daldalix.database.sql.queryspecification queryspecification)throws com.daldalix.database.resource.DException 
{
}

    /**
     * Returns null instead of column descriptions; callers must handle a null array.
     */
    public ColumnDetails[] getColumnDetails()throws com.daldalix.database.resource.DException {
        return null;
    }

    /**
     * Always reports one row, whatever query specification is passed.
     */
    public int getCardinality(queryspecification qs)throws com.daldalix.database.resource.DException {
        return 1;
    }

    /**
     * Always reports one column, whatever query specification is passed.
     */
    public int getDegree(queryspecification qs)throws com.daldalix.database.resource.DException {
        return 1;
    }

    public Object[] getParameters(Object obj)throws com.daldalix.database.resource.DException {
        return null;
    }
    public void syntaxChecking(queryspecification qs,Object obj)throws com.daldalix.database.resource.DException {
    }
    /**
     * Builds one ParameterInfo whose name is this node's toString text and whose type is always
     * CHARACTER, regardless of the extracted field.
     */
    public ParameterInfo[] getParameterInfo()
			throws DException {
		ParameterInfo parameterInfo = new ParameterInfo();
                parameterInfo.setName(toString());
                parameterInfo.setDataType(Datatype.CHARACTER);
                return new ParameterInfo[]{parameterInfo};
    }
    /**
     * Returns null; this node supplies no default value.
     */
    public DefaultColumnValues getDefault(Object obj)throws DException {
        return null;
    }

    /**
     * Adds nothing to the list, so callers see no columns from the source expression.
     */
    public void getColumnsIncluded(java.util.ArrayList al)throws DException {
    }

    public void getTablesIncluded(java.util.ArrayList al)throws DException {
    }

    /**
     * Returns null, like getColumnDetails.
     */
    public ColumnDetails[] getExistingColumnDetails()throws DException {
        return null;
    }
}
