/*
 * Declares a binary large object string type node that can also take a DataTypeDescriptor through
 * setDescriptor, on top of StatementExecuter and predefinedtype.
 */
package com.daldalix.database.sql;

import com.daldalix.database.descriptors.DataTypeDescriptor;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

public interface binarylargeobjectstringtype extends StatementExecuter,
		predefinedtype {
	public void setDescriptor(DataTypeDescriptor d) throws DException;

}
