package com.daldalix.database.sql;

/**
 * A name written as a word; run returns it as written.
 */
public class regularidentifier extends TextNode implements identifier {
}
