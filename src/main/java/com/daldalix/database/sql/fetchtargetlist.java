/*
 * Holds a fetch target list: a required first target and an optional node holding the remaining
 * comma-separated targets. clone deep-copies both, toString joins them, and run returns null.
 */
package com.daldalix.database.sql;

public class fetchtargetlist implements com.daldalix.database.productionrules.StatementExecuter{
public targetspecification  target;
public RepScomma94843605targetspecification  moreTargets;

public Object clone()throws CloneNotSupportedException
{

// The first target has no null check and must be set; the remaining-targets node may be null for a
// single target.
targetspecification targetspecificationVariable=(targetspecification)this.target.clone();
RepScomma94843605targetspecification RepScomma94843605targetspecificationVariable=null;
if(this.moreTargets!=null)
RepScomma94843605targetspecificationVariable=(RepScomma94843605targetspecification)this.moreTargets.clone();

fetchtargetlist fetchtargetlistVar = new fetchtargetlist();
fetchtargetlistVar.target=targetspecificationVariable;
if(this.moreTargets!=null)
fetchtargetlistVar.moreTargets=RepScomma94843605targetspecificationVariable;

return fetchtargetlistVar;
}

public java.lang.String toString()
{StringBuffer stringBuffer = new StringBuffer();
// The remaining-targets text is appended only when present, two spaces after the first target,
// then trimmed.
stringBuffer.append("  ");
stringBuffer.append(this.target.toString());
if(this.moreTargets!=null){
stringBuffer.append("  ");
stringBuffer.append(this.moreTargets.toString());
}
return stringBuffer.toString().trim();
}

public java.lang.Object run(java.lang.Object object)throws com.daldalix.database.resource.DException
{
// Ignores its argument and always returns null.
return null;
}
}
