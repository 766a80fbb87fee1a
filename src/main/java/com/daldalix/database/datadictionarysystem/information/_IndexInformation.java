package com.daldalix.database.datadictionarysystem.information;

import java.io.Serializable;

/**
 * Describes the indexes of a table; passed by value to remote clients.
 */
public interface _IndexInformation extends Serializable {
}
