package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.resource.DException;

/**
 * The definition of a view.
 */
public interface _ViewCharacteristics {

  /**
   * The text of the query of the view; null when the table is no view.
   */
  public String getViewDefinition() throws DException;

  /**
   * CASCADED, LOCAL or NONE.
   */
  public String getCheckOption() throws DException;
}
