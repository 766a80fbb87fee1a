package com.daldalix.database.datadictionarysystem;

/**
 * Constraint operations of the data dictionary.
 */
public interface _DDSConstraintOperations {
}
