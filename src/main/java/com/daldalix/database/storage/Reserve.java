package com.daldalix.database.storage;

/**
 * Space a table cache keeps in reserve; no member is used yet.
 */
public class Reserve {
}
