package com.daldalix.database.productionrules;

import com.daldalix.database.resource.DException;

import java.io.Serializable;

/**
 * A node of the parse tree. run executes it against the context its caller passes; clone copies
 * the node.
 */
public interface StatementExecuter extends Serializable {

  public Object run(Object object) throws DException;

  public Object clone() throws CloneNotSupportedException;
}
