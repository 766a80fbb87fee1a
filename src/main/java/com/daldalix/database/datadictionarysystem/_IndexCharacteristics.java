package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.datasystem._IndexInformation;
import com.daldalix.database.resource.DException;

/**
 * The indexes of one table.
 */
public interface _IndexCharacteristics {

  public void init() throws DException;

  /**
   * Reloads the index list, keeping the indexes already known.
   */
  public void refresh() throws DException;

  public _IndexInformation[] getIndexInformations() throws DException;

  public _IndexInformation getIndexInformations(String indexName) throws DException;

  public boolean isSutiableIndex(String[] columnNames) throws DException;

  public String[] getSuitableIndex(String[] columns) throws DException;

  public double get_size() throws DException;
}
