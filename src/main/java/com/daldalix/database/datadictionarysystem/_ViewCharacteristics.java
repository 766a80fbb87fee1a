package com.daldalix.database.datadictionarysystem;

/**
 * The definition of a view.
 */
public interface _ViewCharacteristics {
}
