/*
 * Cluster-level error carrying a code and parameters; one constructor also records an earlier
 * DException, which getPreviousException hands back.
 */
package com.daldalix.database.cluster;

import com.daldalix.database.datasystem.DataException;
import com.daldalix.database.resource.DException;

import java.util.Locale;

public class ClusterException extends DataException{

	public ClusterException(String dseCode,Object[] parameter, DException previousException){
		super(dseCode,parameter);
		this.previousException = previousException;
	}
  public DException getPreviousException() {
    // Both branches yield the field, so this simply returns it as stored.
    return previousException == null ? null : previousException;
  }
	public ClusterException(String dseCode,Object[] parameter){
		super(dseCode,parameter);
	}

	public String getMessage(Locale locale){
		return super.getMessage(locale);
	}

}
