/*
 * Wraps one Sspace109637894 node: clone copies it, toString prints its text, and run returns
 * whatever that node's run returns for the same argument.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

public class whitespace implements StatementExecuter,commentwhitespace {
    public Object clone() throws CloneNotSupportedException {
        Sspace109637894 sspace1096378940 = (Sspace109637894) _whitespace0.clone();
        whitespace whitespace1 = new whitespace();
        whitespace1._whitespace0 = sspace1096378940;

        return whitespace1;
    }

    public String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("  ");
        stringbuffer.append(_whitespace0.toString());
        return stringbuffer.toString().trim();
    }

    public Object run(Object object) throws DException {
        return _whitespace0.run(object);
    }


    /**
     * Must be non-null, because every method here dereferences it.
     */
    public Sspace109637894 _whitespace0;
}
