package com.daldalix.database.datasource;

/**
 * The source a merged table retriever reads a table's stored rows from; no member is used yet.
 */
public class TableDataSource {
}
