package com.daldalix.database.datadictionarysystem.information;

import java.io.Serializable;

/**
 * Describes the columns of a table; passed by value to remote clients.
 */
public interface _ColumnsInformation extends Serializable {
}
