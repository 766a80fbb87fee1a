package com.daldalix.database.resource;

/**
 * Carries a DException's code and parameters where a signature allows no checked exception.
 */
public class DRuntimeException extends RuntimeException {

  private String dseCode;
  private Object[] parameters;

  public DRuntimeException(String dseCode, Object[] parameters) {
    super(new DException(dseCode, parameters).getMessage());
    this.dseCode = dseCode;
    this.parameters = parameters;
  }

  public String getDseCode() {
    return dseCode;
  }

  public Object[] getParameters() {
    return parameters;
  }
}
