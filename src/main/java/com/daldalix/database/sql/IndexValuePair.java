package com.daldalix.database.sql;

import java.io.Serializable;

/**
 * An index with a new value, given to fakeUpdate.
 */
public class IndexValuePair implements Serializable {
}
