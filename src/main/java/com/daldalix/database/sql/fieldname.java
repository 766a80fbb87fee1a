/*
 * Wraps a single identifier as a field name; clone copies it, toString returns its text and run
 * returns the identifier's value.
 */
package com.daldalix.database.sql;

public class fieldname implements com.daldalix.database.productionrules.StatementExecuter{
public com.daldalix.database.sql.identifier  identifier;

public Object clone()throws CloneNotSupportedException
{

identifier identifierVariable=(identifier)this.identifier.clone();

fieldname fieldnameVar = new fieldname();
fieldnameVar.identifier=identifierVariable;

return fieldnameVar;
}

public java.lang.String toString()
{StringBuffer stringBuffer = new StringBuffer();
stringBuffer.append("  ");
stringBuffer.append(this.identifier.toString());
return stringBuffer.toString().trim();
}

public java.lang.Object run(java.lang.Object object)throws com.daldalix.database.resource.DException
{
// The argument is ignored and null is passed to the identifier instead, so the result depends only
// on the identifier.
return identifier.run(null);
}
}
