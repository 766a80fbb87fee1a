/*
 * Parse-tree node for an externally invoked procedure, keeping its six parts in source order:
 * keyword, procedure name, host parameter declarations, a semicolon, the procedure statement and a
 * closing semicolon. clone deep-copies each part into a new node, toString rejoins them as text,
 * and run returns null without doing anything.
 */
package com.daldalix.database.sql;

public class externally_invokedprocedure implements com.daldalix.database.productionrules.StatementExecuter, com.daldalix.database.sql.modulecontents{
public SRESERVEDWORD1206543922  keyword;
public procedurename  procedureName;
public hostparameterdeclarationsetup  hostParameters;
public Ssemicolon_714091343  semicolonAfterParameters;
public SQLprocedurestatement  procedureStatement;
public Ssemicolon_714091343  semicolonAfterStatement;

public Object clone()throws CloneNotSupportedException
{

// All six parts are cloned with no null checks, so every field must be set before clone is called,
// or it throws NullPointerException.
SRESERVEDWORD1206543922 SRESERVEDWORD1206543922Variable=(SRESERVEDWORD1206543922)this.keyword.clone();
procedurename procedurenameVariable=(procedurename)this.procedureName.clone();
hostparameterdeclarationsetup hostparameterdeclarationsetupVariable=(hostparameterdeclarationsetup)this.hostParameters.clone();
Ssemicolon_714091343 Ssemicolon_714091343Variable=(Ssemicolon_714091343)this.semicolonAfterParameters.clone();
SQLprocedurestatement SQLprocedurestatementVariable=(SQLprocedurestatement)this.procedureStatement.clone();
Ssemicolon_714091343 Ssemicolon_714091343Variable1=(Ssemicolon_714091343)this.semicolonAfterStatement.clone();

externally_invokedprocedure externally_invokedprocedureVar = new externally_invokedprocedure();
externally_invokedprocedureVar.keyword=SRESERVEDWORD1206543922Variable;
externally_invokedprocedureVar.procedureName=procedurenameVariable;
externally_invokedprocedureVar.hostParameters=hostparameterdeclarationsetupVariable;
externally_invokedprocedureVar.semicolonAfterParameters=Ssemicolon_714091343Variable;
externally_invokedprocedureVar.procedureStatement=SQLprocedurestatementVariable;
externally_invokedprocedureVar.semicolonAfterStatement=Ssemicolon_714091343Variable1;

return externally_invokedprocedureVar;
}

public java.lang.String toString()
{StringBuffer stringBuffer = new StringBuffer();
// Parts are joined in source order with two-space separators and then trimmed, so the result never
// starts with spaces; a null part throws NullPointerException here as well.
stringBuffer.append("  ");
stringBuffer.append(this.keyword.toString());
stringBuffer.append("  ");
stringBuffer.append(this.procedureName.toString());
stringBuffer.append("  ");
stringBuffer.append(this.hostParameters.toString());
stringBuffer.append("  ");
stringBuffer.append(this.semicolonAfterParameters.toString());
stringBuffer.append("  ");
stringBuffer.append(this.procedureStatement.toString());
stringBuffer.append("  ");
stringBuffer.append(this.semicolonAfterStatement.toString());
return stringBuffer.toString().trim();
}

public java.lang.Object run(java.lang.Object object)throws com.daldalix.database.resource.DException
{
// Ignores its argument and always returns null.
return null;
}
}
