package com.daldalix.database.sql;

import com.daldalix.database.descriptors.TableDescriptor;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * GRANT privileges ON a table TO grantees. run takes the _ServerSession.
 */
public class grantprivilegestatement implements StatementExecuter, SQLschemadefinitionstatement {

  /**
   * The table granted on, when the caller already has its descriptor.
   */
  private TableDescriptor tableDescriptor;

  /**
   * False when the system grants on its own, as for the creator of a view.
   */
  private boolean isSelfInitiated = true;

  public Object clone() throws CloneNotSupportedException {
    throw new UnsupportedOperationException("pending");
  }

  public String toString() {
    throw new UnsupportedOperationException("pending");
  }

  public Object run(Object object) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  public void setTableDescriptor(TableDescriptor tableDescriptor) {
    this.tableDescriptor = tableDescriptor;
  }

  public void setIsSelfInitiated(boolean isSelfInitiated) {
    this.isSelfInitiated = isSelfInitiated;
  }
}
