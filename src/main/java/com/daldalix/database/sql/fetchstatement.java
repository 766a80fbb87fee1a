/*
 * Parse-tree node for a FETCH statement: keyword, optional orientation, cursor name, INTO keyword
 * and target list. clone deep-copies the parts into a new node, toString rejoins them as text, and
 * run returns null without fetching anything.
 */
package com.daldalix.database.sql;

public class fetchstatement implements com.daldalix.database.productionrules.StatementExecuter, com.daldalix.database.sql.SQLdatastatement{
public SRESERVEDWORD1206543922  fetchKeyword;
public OptfetchorientationSRESERVEDWORD1206543922  orientation;
public cursorname  cursor;
public SRESERVEDWORD1206543922  intoKeyword;
public fetchtargetlist  targets;

public Object clone()throws CloneNotSupportedException
{

// Only the orientation is checked for null; keyword, cursor, INTO keyword and targets are cloned
// directly and must be set.
SRESERVEDWORD1206543922 SRESERVEDWORD1206543922Variable=(SRESERVEDWORD1206543922)this.fetchKeyword.clone();
OptfetchorientationSRESERVEDWORD1206543922 OptfetchorientationSRESERVEDWORD1206543922Variable=null;
if(this.orientation!=null)
OptfetchorientationSRESERVEDWORD1206543922Variable=(OptfetchorientationSRESERVEDWORD1206543922)this.orientation.clone();
cursorname cursornameVariable=(cursorname)this.cursor.clone();
SRESERVEDWORD1206543922 SRESERVEDWORD1206543922Variable1=(SRESERVEDWORD1206543922)this.intoKeyword.clone();
fetchtargetlist fetchtargetlistVariable=(fetchtargetlist)this.targets.clone();

// The orientation is assigned only when present, so a missing one stays null in the copy.
fetchstatement fetchstatementVar = new fetchstatement();
fetchstatementVar.fetchKeyword=SRESERVEDWORD1206543922Variable;
if(this.orientation!=null)
fetchstatementVar.orientation=OptfetchorientationSRESERVEDWORD1206543922Variable;
fetchstatementVar.cursor=cursornameVariable;
fetchstatementVar.intoKeyword=SRESERVEDWORD1206543922Variable1;
fetchstatementVar.targets=fetchtargetlistVariable;

return fetchstatementVar;
}

public java.lang.String toString()
{StringBuffer stringBuffer = new StringBuffer();
// Parts are joined in source order with two-space separators, the optional orientation being
// skipped when null, and the result is trimmed.
stringBuffer.append("  ");
stringBuffer.append(this.fetchKeyword.toString());
if(this.orientation!=null){
stringBuffer.append("  ");
stringBuffer.append(this.orientation.toString());
}
stringBuffer.append("  ");
stringBuffer.append(this.cursor.toString());
stringBuffer.append("  ");
stringBuffer.append(this.intoKeyword.toString());
stringBuffer.append("  ");
stringBuffer.append(this.targets.toString());
return stringBuffer.toString().trim();
}

public java.lang.Object run(java.lang.Object object)throws com.daldalix.database.resource.DException
{
// Ignores its argument and always returns null.
return null;
}
}
