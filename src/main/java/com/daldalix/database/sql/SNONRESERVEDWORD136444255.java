package com.daldalix.database.sql;

/**
 * A non-reserved word of SQL; run returns the word.
 */
public class SNONRESERVEDWORD136444255 extends TextNode {
}
