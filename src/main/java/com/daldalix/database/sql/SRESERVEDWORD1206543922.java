package com.daldalix.database.sql;

/**
 * A reserved word of SQL; run returns the word.
 */
public class SRESERVEDWORD1206543922 extends TextNode implements setquantifier, symmetricoption {
}
