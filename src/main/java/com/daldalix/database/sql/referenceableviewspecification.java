package com.daldalix.database.sql;

/**
 * The specification of a referenceable (typed) view.
 */
public interface referenceableviewspecification extends viewspecification {
}
