/*
 * Decides an IN predicate by sorting the candidate values and comparing the left operand first
 * with the smallest, then with the largest, then with each value between them, returning at the
 * first comparison that settles the answer.
 */
package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;
import com.daldalix.database.utility.IntegerPool;

import java.util.Arrays;

public class SimpleIndexedIn implements In {
  private inpredicatevalue values;
  private rowvalueexpressionwithoutboolean left;
  /**
   * Evaluates an IN predicate against the sorted list of values.
   *
   * @param left rowvalueexpressionwithoutboolean   left operand
   * @param values inpredicatevalue
       * @throws DException
   */
  public SimpleIndexedIn(rowvalueexpressionwithoutboolean left,inpredicatevalue values) throws DException{
    this.left = left;
    this.values = values;
  }
  public Object run(Object Object) throws DException {
    Object obtained = left.run(Object);
    Object values[] = (Object[])this.values.run(Object);
    int len = values.length;
    Arrays.sort(values);
    // Being below or equal to the smallest value settles the result at once; for example, a
    // comparison of -1 reads index 0 of the result table.
    int check = Check.getObject(obtained,values[0]);
    if(check!= 0 && check!=-1){
      check = Check.getObject(obtained,values[len -1]);
      if(check == 0 || check ==1) return predicate.booleanResult[0][check+1];
      // Only the inner values remain to be checked, because the ends were compared above; a match
      // returns Integer0, and no match falls through to Integer_2.
      for(int i =1;i<len-1;i++){
        if(Check.getObject(obtained,values[i]) == 0) return IntegerPool.Integer0;
      }


    }
    else return predicate.booleanResult[0][check+1];
    return IntegerPool.Integer_2;
  }
}
