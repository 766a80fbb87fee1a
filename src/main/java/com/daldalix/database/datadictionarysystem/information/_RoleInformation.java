package com.daldalix.database.datadictionarysystem.information;

import java.io.Serializable;

/**
 * Describes one role; passed by value to remote clients.
 */
public interface _RoleInformation extends Serializable {
}
