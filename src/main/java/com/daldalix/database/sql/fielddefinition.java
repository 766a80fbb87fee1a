/*
 * Parse-tree node for a field definition: a required name and data type plus an optional reference
 * scope check and collate clause. clone deep-copies the parts into a new node, toString rejoins
 * them in that order, and run returns null.
 */
package com.daldalix.database.sql;

public class fielddefinition implements com.daldalix.database.productionrules.StatementExecuter{
public fieldname  name;
public datatype  dataType;
public referencescopecheck  referenceScope;
public collateclause  collate;

public Object clone()throws CloneNotSupportedException
{

// Name and data type are cloned without null checks and must be set; the two optional parts are
// copied only when present.
fieldname fieldnameVariable=(fieldname)this.name.clone();
datatype datatypeVariable=(datatype)this.dataType.clone();
referencescopecheck referencescopecheckVariable=null;
if(this.referenceScope!=null)
referencescopecheckVariable=(referencescopecheck)this.referenceScope.clone();
collateclause collateclauseVariable=null;
if(this.collate!=null)
collateclauseVariable=(collateclause)this.collate.clone();

fielddefinition fielddefinitionVar = new fielddefinition();
fielddefinitionVar.name=fieldnameVariable;
fielddefinitionVar.dataType=datatypeVariable;
if(this.referenceScope!=null)
fielddefinitionVar.referenceScope=referencescopecheckVariable;
if(this.collate!=null)
fielddefinitionVar.collate=collateclauseVariable;

return fielddefinitionVar;
}

public java.lang.String toString()
{StringBuffer stringBuffer = new StringBuffer();
// Optional parts are skipped when null, so a name "f" of type "INT" renders as "f  INT".
stringBuffer.append("  ");
stringBuffer.append(this.name.toString());
stringBuffer.append("  ");
stringBuffer.append(this.dataType.toString());
if(this.referenceScope!=null){
stringBuffer.append("  ");
stringBuffer.append(this.referenceScope.toString());
}
if(this.collate!=null){
stringBuffer.append("  ");
stringBuffer.append(this.collate.toString());
}
return stringBuffer.toString().trim();
}

public java.lang.Object run(java.lang.Object object)throws com.daldalix.database.resource.DException
{
// Ignores its argument and always returns null.
return null;
}
}
