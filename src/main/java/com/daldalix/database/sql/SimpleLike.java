package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;
import com.daldalix.database.utility.IntegerPool;

/**
 * Evaluates LIKE. '%' and '_' act as wildcards; every other pattern character must equal the input
 * character at the same position, ignoring case and the blanks that end the value as the other
 * comparisons do.
 */
public class SimpleLike implements Runable {

    private characterpattern pattern;
    private charactermatchvalue value;
    private boolean negated ;
    /**
     * Evaluates a LIKE predicate of a value against a pattern.
     * @param value charactermatchvalue
     * @param pattern characterpattern
     * @param negated boolean
     * @throws DException
     */
    public SimpleLike(charactermatchvalue value,characterpattern pattern,boolean negated) throws DException{
      this.value = value;
      this.pattern = pattern;
      this.negated = negated;
    }
    public Object run(Object Object) throws DException {
      Object value1  =  value.run(Object);
      Object value2 = pattern.run(Object);
      // A null value or null pattern gives Integer1 whether or not the predicate is negated.
      if((value1 == null) || (value2 == null)) return IntegerPool.Integer1;
      Integer returnValue = matchPattern(toText(value1).replaceFirst(" +$", "").toUpperCase(),toText(value2).toUpperCase());
      if(negated){
        // Negation turns a match into Integer1 and any other result into Integer0.
        if(returnValue.hashCode() == 0) return IntegerPool.Integer1;
        else return IntegerPool.Integer0;
      }
      return returnValue;
    }
    // returns Integer0 when the input matches the pattern, Integer1 otherwise
    private Integer matchPattern(String input,String patternToMatch) throws DException{
      char matchRange[] = input.toCharArray();
      char patternRange[] = patternToMatch.toCharArray();
      int range = (matchRange.length>patternRange.length)?matchRange.length:patternRange.length;
      boolean isPercentFound = false;
      int index = 0;

      int i =0;
      for(;i< range && i< patternRange.length;){
        switch(patternRange[i]){
          case '_' :
          // A '_' that ends the pattern after a '%' matches at once when an input character remains.
          if(isPercentFound && !(i+1 < patternRange.length) && index < matchRange.length) return IntegerPool.Integer0;
          break;
          case '%' :
          isPercentFound = true;
          // A '%' with more pattern after it steps index back, so the ++index below leaves the
          // input position unchanged. A trailing '%' matches the rest at once.
          if((i+1 < patternRange.length)&&!((i+1 == patternRange.length)&&(patternRange[i+1] == '_'))){
            --index;
          }
          else return IntegerPool.Integer0;
          break;
          default :
          if(isPercentFound){
            if(index < matchRange.length){
              // After a '%', each later input position holding this pattern character is tried,
              // starting from the last, by matching the rest recursively. For "abcbc" against
              // "%bc", positions 3 then 1 are tried, and 3 matches.
              int indexes[] = findIndexes(matchRange,index,patternRange[i]);
              for(int m = indexes.length -1;m>=0;--m){
                if(matchPattern(input.substring(indexes[m]),patternToMatch.substring(i)).hashCode()==0){
                  return IntegerPool.Integer0;
                }
              }
              // No candidate position matched, so the whole pattern fails.
              return IntegerPool.Integer1;
            }
            else return IntegerPool.Integer1;
          }
          // The empty body lets a matching character fall through to break. A different character,
          // or running out of input, fails.
          if(index < matchRange.length && matchRange[index] == patternRange[i]);
          else return IntegerPool.Integer1;
          break;
        }
        ++index;
        ++i;
      }
      // A match needs both input and pattern fully consumed. "abc" against "ab" ends with index 2
      // of 3 and fails.
      if((index == matchRange.length ) && (i ==patternRange.length )) return IntegerPool.Integer0;
      return IntegerPool.Integer1;
    }
    /**
     * Returns, in ascending order, the positions from index onward that hold toFind; the array is
     * empty when there are none.
     */
    private int[] findIndexes(char matchRange[],int index,char toFind) throws DException{
      int count = 0;
      int indexes[] = new int[count];
      for(;index < matchRange.length;++index){
        if(matchRange[index] == toFind){
          int oldIndexes[] = indexes;
          indexes = new int[++count];
          System.arraycopy(oldIndexes,0,indexes,0,oldIndexes.length);
          indexes[count-1] = index;
        }
      }
      return indexes;
    }
    /**
     * Only String, Integer, Long, Float and Double are accepted; any other type raises DException
     * DSE417. Numbers are matched by their decimal text, e.g. Double 2.0 as "2.0".
     */
    private String toText(Object obj) throws DException{
      String str ="";
      if(obj instanceof String) str = (String)obj;
      else if(obj instanceof Integer) str = ""+((Integer)obj).intValue();
      else if(obj instanceof Long) str = ""+((Long)obj).longValue();
      else if(obj instanceof Float) str = ""+((Float)obj).floatValue();
      else if(obj instanceof Double) str = ""+((Double)obj).doubleValue();
      else throw new DException("DSE417",new Object[]{"character like predicate"});
      return str;
    }
  }
