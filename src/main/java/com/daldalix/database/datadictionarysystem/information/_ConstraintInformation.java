package com.daldalix.database.datadictionarysystem.information;

import java.io.Serializable;

/**
 * Describes the constraints of a table; passed by value to remote clients.
 */
public interface _ConstraintInformation extends Serializable {
}
