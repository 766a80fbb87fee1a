package com.daldalix.database.rowcache;

/**
 * A row held by a table cursor's cache; the cursor declares one and nothing reads it yet.
 */
public interface CachedRow {
}
