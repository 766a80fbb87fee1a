/*
 * Parse-tree leaf holding a literal string: run ignores its argument and returns stringValue, and
 * toString gives the value trimmed.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

public class StringHolder implements StatementExecuter, simpleLatinlowercaseletter , hexit {

    public String stringValue;
    public Object clone() throws CloneNotSupportedException {
        return this;
    }

    /**
     * stringValue must be assigned before this is called, since a null value throws
     * NullPointerException here.
     */
    public String toString() {
        StringBuffer str_ = new StringBuffer();
        str_.append(stringValue.toString());

        return str_.toString().trim();
    }
    public Object run(Object param) throws DException {
        return stringValue;
    }
}
