/*
 * Holds a composite key as an array of column values, plus an optional row and a boolean flag.
 * Ordering compares the values position by position, and a null key array sorts before any
 * non-null one. Equality and hashing treat null entries as equal to each other. Keys, row and flag
 * are written and read by Externalizable in the same order.
 */
package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;
import com.daldalix.database.resource.DRuntimeException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class SelectKey implements Comparable, Externalizable{

	private Object keys[];
	private Object row;
	private boolean flag;
	public SelectKey(Object keys[]){this.keys = keys;}
	public SelectKey(Object keys[],Object row){this.keys = keys;this.row=row;}
	public SelectKey(){}

	public Object[] getKeys() {
		return keys;
	}

	/**
	 * A null key array sorts first, and two null arrays are equal. Otherwise values are compared
	 * in pairs and the first nonzero result wins. The loop runs over the other key's length, so
	 * this key needs at least as many entries, and each of its entries must be Comparable.
	 */
	public int compareTo(Object o) {
		// This local hides the field; this.keys refers to the receiver's values.
		Object keys[] = ((SelectKey)o).getKeys();
		if(this.keys == null)
			if(keys == null)  return 0;
			else return -1;
		else
			if(keys == null) return 1;

		int comp = 0;
		for(int i=0;i<keys.length;i++){
			comp = ((Comparable)this.keys[i]).compareTo(keys[i]);
			if(comp != 0) return comp;
		}
		return 0;
	}

	public int hashCode() {
		// Starts from 1 and folds in each entry as 31*hash + entry hash, with null entries
		// counting as 0; e.g. {null, x} gives 31*(31*1+0)+x.hashCode() = 961+x.hashCode(). A null
		// array hashes to 31.
		if(keys== null) return 31;
		int hash = 1;
		for(int i=0;i<keys.length;i++)
			hash = 31*hash + (keys[i]==null?0:keys[i].hashCode());
		return hash;
	}

	public boolean equals(Object o) {
		if (!(o instanceof SelectKey)) return false;
		Object keys1[] = ((SelectKey)o).getKeys();
		boolean equals = true;
		if(keys==null && keys1==null)return true;
		else if(keys==null && keys1!=null)return false;
		else if(keys!=null && keys1==null)return false;
		// Stops at the first unequal pair, and two nulls at one position count as equal. The
		// length is taken from this key.
		for(int i=0;equals && i<keys.length;i++){
			equals = (keys[i] == null ?(keys1[i] == null) :(keys1[i] == null? false : keys[i].equals(keys1[i])));
		}
		return equals;
	}
	public String toString(){
		StringBuffer stringBuffer = new StringBuffer();
		try{
			Object print = DebugPrinter.print(keys);
			stringBuffer.append("SelectKey(").append(flag).append(") : ").append(print);
		}catch(DException ex){
			// toString cannot throw the checked DException, so the failure is rethrown unchecked
			// with the same code and parameters.
			throw new DRuntimeException(ex.getDseCode(),ex.getParameters());
		}
		return stringBuffer.toString();
	}
	public void setRow(Object row){
		this.row = row;
	}
	public Object getRow(){
		return this.row;
	}
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Read in the order writeExternal writes.
		keys = (Object[])in.readObject();
		row = in.readObject();
		flag = in.readBoolean();
	}
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(keys);
		out.writeObject(row);
		out.writeBoolean(flag);
	}
	public void setFlag(boolean veriableSize){
		flag = veriableSize;
	}
	public boolean getFlag(){
		return flag;
	}
}
