package com.daldalix.database.datadictionarysystem.information;

import java.io.Serializable;

/**
 * Describes one procedure; passed by value to remote clients.
 */
public interface _ProcedureInformation extends Serializable {
}
