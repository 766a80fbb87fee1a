package com.daldalix.database.datadictionarysystem.information;

import java.io.Serializable;

/**
 * Describes the triggers of a table; passed by value to remote clients.
 */
public interface _TriggerInformation extends Serializable {
}
