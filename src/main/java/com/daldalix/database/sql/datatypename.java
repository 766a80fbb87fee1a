package com.daldalix.database.sql;

import com.daldalix.database.descriptors.DataTypeDescriptor;
import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * A data type: its name, a second word (VARYING, PRECISION, ...) and its size.
 */
public class datatypename implements StatementExecuter, datatype, predefinedtype {

  public StatementExecuter name;

  /**
   * The second word, or the words of a phrase such as LARGE OBJECT as one String.
   */
  public Object varying;

  public typesize size;

  public Object clone() throws CloneNotSupportedException {
    datatypename copy = new datatypename();
    copy.name = (StatementExecuter) NodeBuilder.clone(name);
    copy.varying = NodeBuilder.clone(varying);
    copy.size = (typesize) NodeBuilder.clone(size);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {name, varying, size});
  }

  /**
   * The data type descriptor: the type named as Datatype names it, with the length of a
   * character or binary type (1 for a fixed one given none), or the precision and scale of a
   * number (0 when a precision is given alone).
   */
  public Object run(Object object) throws DException {
    DataTypeDescriptor descriptor = new DataTypeDescriptor();
    String type = (String) name.run(null);
    descriptor.data_Type = varying == null ? type : type + " " + varying;
    if (size != null) {
      Object[] sizes = (Object[]) size.run(null);
      if (descriptor.data_Type.indexOf("CHAR") != -1 || descriptor.data_Type.indexOf("BINARY") != -1
          || descriptor.data_Type.indexOf("BIT") != -1) {
        descriptor.character_maximum_length = (Integer) sizes[0];
      } else {
        descriptor.numeric_precision = (Integer) sizes[0];
        descriptor.numeric_scal = sizes[1] == null ? new Integer(0) : (Integer) sizes[1];
      }
    }
    else if (descriptor.data_Type.matches("(?i)CHAR|CHARACTER|BIT|BINARY")) {
      descriptor.character_maximum_length = new Integer(1);
    }
    return descriptor;
  }
}
