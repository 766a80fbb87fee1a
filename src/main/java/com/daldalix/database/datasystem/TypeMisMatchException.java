package com.daldalix.database.datasystem;

import com.daldalix.database.resource.DException;

/**
 * when Type mismatch occures
 */

public class TypeMisMatchException extends DataException {
    /**
     * Exception that caused the mismatch; it stays null when the two-argument constructor is used.
     */
    private DException previousException;

    /**
     * @param errorCode String
     * @param args Object[]
     * @param dsqlex DException
     */
    public TypeMisMatchException(String errorCode, Object[] args,
                                 DException dsqlex) {
        super(errorCode, args);
        previousException = dsqlex;
    }

    public DException getPreviousException() {
        return previousException == null ? null : previousException;
    }

    /**
     * @param errorCode String
     * @param args Object[]
     */
    public TypeMisMatchException(String errorCode, Object[] args) {
        super(errorCode, args);
    }
}
