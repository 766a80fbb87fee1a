package com.daldalix.database.datadictionarysystem.information;

import java.io.Serializable;

/**
 * Describes one view; passed by value to remote clients.
 */
public interface _ViewInformation extends Serializable {
}
