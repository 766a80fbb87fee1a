/*
 * A map key made of a rule name, an index and an optional label. Equality compares name and label
 * by reference and index by value, and the hash is computed once and cached.
 */
package com.daldalix.database.productionrules;

public class Key{
  String name;
  int index;
  int cachedHash;
  String label;
  public Key(String name, int index) {
    this.name = name;
    this.index = index;
    // 1 marks the hash as not yet computed; a computed hash that equals 1 is simply recomputed on
    // each call, with the same value.
    this.cachedHash = 1;
  }

  public Key(String name, int index ,String label) {
    this(name,index);
    this.label = label;
  }

  public int hashCode() {
    if(cachedHash!=1)
      return cachedHash;
    // The later lines add with +=, so for a null name, index 0 and null label the value goes 31,
    // then 31+961=992, then 992+30752=31744.
    cachedHash = 31*cachedHash + (name==null?0:name.hashCode());
    cachedHash += 31*cachedHash + ((index==0)?0:index);
    cachedHash += 31*cachedHash + (label==null?0:label.hashCode());
    return cachedHash;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof Key)) {
      return false;
    }
    // Strings are compared by reference: one String instance per rule name.
    Key rhs = (Key) obj;
    return name == rhs.name && index == rhs.index && label == rhs.label;
  }

  private boolean equalStrings(String lhs, String rhs){
    if(lhs.length()!=rhs.length())
      return false;
    char clhs[] = lhs.toCharArray();
    char crhs[] = rhs.toCharArray();
    for(int i=0;i<clhs.length;i++){
      if(clhs[i]!=crhs[i])
        return false;
    }
    return true;
  }

  public String toString(){
    return "Key ["+ name + "--"+ index +"]";
  }
}
