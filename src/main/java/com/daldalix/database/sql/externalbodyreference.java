/*
 * Parse-tree node for an external body reference, holding a required keyword token plus an
 * optional routine name, parameter style clause and security clause. clone builds a deep copy part
 * by part, and toString rebuilds the source text from the parts that are present. run does nothing
 * and returns null, getStatements always throws, and hasParamterStyleClause reports whether the
 * parameter style part was parsed.
 */
package com.daldalix.database.sql;

public class externalbodyreference implements com.daldalix.database.productionrules.StatementExecuter, com.daldalix.database.sql.routinebody{
public SRESERVEDWORD1206543922  externalKeyword;
public SNONRESERVEDWORD136444255externalroutinename  externalRoutineName;
public parameterstyleclause  parameterStyleClause;
public externalsecurityclause  externalSecurityClause;

public Object clone()throws CloneNotSupportedException
{

// The keyword is cloned without a null check, so it must always be set; a null keyword makes clone
// throw NullPointerException.
SRESERVEDWORD1206543922 SRESERVEDWORD1206543922Variable=(SRESERVEDWORD1206543922)this.externalKeyword.clone();
SNONRESERVEDWORD136444255externalroutinename SNONRESERVEDWORD136444255externalroutinameVariable=null;
if(this.externalRoutineName!=null)
SNONRESERVEDWORD136444255externalroutinameVariable=(SNONRESERVEDWORD136444255externalroutinename)this.externalRoutineName.clone();
parameterstyleclause parameterstyleclauseVariable=null;
if(this.parameterStyleClause!=null)
parameterstyleclauseVariable=(parameterstyleclause)this.parameterStyleClause.clone();
externalsecurityclause externalsecurityclauseVariable=null;
if(this.externalSecurityClause!=null)
externalsecurityclauseVariable=(externalsecurityclause)this.externalSecurityClause.clone();

// Absent optional parts are assigned only when present, so in the copy they keep Java's default
// null and stay absent.
externalbodyreference externalbodyreferenceVar = new externalbodyreference();
externalbodyreferenceVar.externalKeyword=SRESERVEDWORD1206543922Variable;
if(this.externalRoutineName!=null)
externalbodyreferenceVar.externalRoutineName=SNONRESERVEDWORD136444255externalroutinameVariable;
if(this.parameterStyleClause!=null)
externalbodyreferenceVar.parameterStyleClause=parameterstyleclauseVariable;
if(this.externalSecurityClause!=null)
externalbodyreferenceVar.externalSecurityClause=externalsecurityclauseVariable;

return externalbodyreferenceVar;
}

public java.lang.String toString()
{StringBuffer stringBuffer = new StringBuffer();
// Every part is prefixed by two spaces and the final trim drops the leading pair, so a keyword
// "EXTERNAL" with routine name "foo" renders as "EXTERNAL  foo".
stringBuffer.append("  ");
stringBuffer.append(this.externalKeyword.toString());
if(this.externalRoutineName!=null){
stringBuffer.append("  ");
stringBuffer.append(this.externalRoutineName.toString());
}
if(this.parameterStyleClause!=null){
stringBuffer.append("  ");
stringBuffer.append(this.parameterStyleClause.toString());
}
if(this.externalSecurityClause!=null){
stringBuffer.append("  ");
stringBuffer.append(this.externalSecurityClause.toString());
}
return stringBuffer.toString().trim();
}

public java.lang.Object run(java.lang.Object object)throws com.daldalix.database.resource.DException
{
// Ignores its argument and always returns null; this node produces no value when executed.
return null;
}

public SQLprocedurestatement[] getStatements()throws com.daldalix.database.resource.DException{
// Always throws, with code "DSE16" and the method name as its single argument; callers must not
// ask this body type for statements.
throw new com.daldalix.database.resource.DException("DSE16",new Object[]{"getStatements"});
}

public boolean hasParamterStyleClause()throws com.daldalix.database.resource.DException{
// True only when a parameter style clause was parsed; the other optional parts do not affect the
// result.
return parameterStyleClause!=null;
}
}
