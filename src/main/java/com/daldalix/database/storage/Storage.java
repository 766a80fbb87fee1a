package com.daldalix.database.storage;

import com.daldalix.database.temporary.TemporaryStore;

/**
 * Where a table keeps what it stores apart from its rows, such as temporary tables for orders.
 */
public interface Storage extends TemporaryStore {
}
