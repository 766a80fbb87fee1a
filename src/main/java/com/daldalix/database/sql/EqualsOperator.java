/*
 * Wraps a comparison operator token as a parse-tree node: run ignores its argument and returns the
 * operator string, getType reports the fixed code 5, and getClause contributes no text.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

public class EqualsOperator implements StatementExecuter, SQLspecialcharacter , SQLspecialcharacter2 , compop {

    public String operator;
    
    public Object clone() throws CloneNotSupportedException {
        return this;
    }

    /**
     * The operator must be set before this is called, because a null operator makes
     * operator.toString() throw NullPointerException.
     */
    public String toString() {
        StringBuffer str_ = new StringBuffer();
        str_.append(operator.toString());

        return str_.toString().trim();
    }
    public Object run(Object param) throws DException {
        return operator;
    }

    public EqualsOperator(){
    }

    public EqualsOperator(String operator){
        this.operator = operator;
    }

    public int getType() throws DException {
        return 5;
    }

    public String getClause() throws DException {
        return "";
    }
    
  
}
