package com.daldalix.database.sql.privilegegraph;

import java.util.HashMap;

/**
 * A privilege in the privilege graph: the privileges it depends on and that depend on it, its
 * depth, its GraphConstants state and whether it is a root privilege.
 */
public class PrivilegeNode
{
  private HashMap ancestors ;
  private HashMap dependents ;
  private int depth ;
  private int state ;
  private boolean independent ;

  public void setAncestors(HashMap ancestors)
  {
    this.ancestors = ancestors ;
  }

  public HashMap getAncestors()
  {
    return ancestors ;
  }

  public void setDependents(HashMap dependents)
  {
    this.dependents = dependents ;
  }

  public HashMap getDependents()
  {
    return dependents ;
  }

  public void setDepth(int depth)
  {
    this.depth = depth ;
  }

  public int getDepth()
  {
    return depth ;
  }

  public void setState(int state)
  {
    this.state = state ;
  }

  public int getState()
  {
    return state ;
  }

  public void setIndependent(boolean independent)
  {
    this.independent = independent ;
  }

  public boolean isIndependent()
  {
    return independent ;
  }
}
