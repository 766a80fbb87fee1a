package com.daldalix.database.datadictionarysystem;

/**
 * The check constraints of a table.
 */
public interface _CheckConstraintCharacteristics {
}
