package com.daldalix.database.cluster;

import com.daldalix.database.resource.DRuntimeException;

/**
 * Unchecked form of a resource error that carries a DSE code and its parameters.
 */
public class ResourceRuntimeException extends DRuntimeException{

  /**
   * constructor
   * @param dseCode DSE Code
   * @param parameters Parameters
   */
  public ResourceRuntimeException(String dseCode, Object parameters[]) {
    super(dseCode, parameters);
  }
}
