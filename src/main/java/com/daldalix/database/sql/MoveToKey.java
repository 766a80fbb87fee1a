/*
 * Positions an ordered set of navigators, treated as nested cursors whose last member moves
 * fastest, at a key or at one end. A null key sends the set to top or bottom depending on flag,
 * with true meaning top. Any other key must be a SelectKey, whose i-th key component is handed to
 * navigator i through align. next and previous step the set like an odometer, and top and bottom
 * move the navigators to one end in order.
 */
package com.daldalix.database.sql;

import Debugger.D;

import com.daldalix.database.general._RecordReader;
import com.daldalix.database.resource.DException;

public  class MoveToKey {

  /**
   * Returns whether the set ended on a row: for a null key this is the result of top or bottom,
   * and otherwise the result of the single step taken after aligning. recordReader is passed on,
   * but no navigator call uses it.
   */
  public static boolean alignToKey(Navigator[] navigators,Object keyObject,boolean flag,_RecordReader recordReader) throws DException{
    if(D.pushCheck("com.daldalix.database.sql.MoveToKey.alignToKey"))
      D.push(null,new Object[]{"navigators",navigators,"currentKey",keyObject,"direction",D.o(flag),"recordReader",recordReader});
    // The finally block runs the matching pop on every exit, including the early return for a null
    // key and any thrown DException.
    try{
    boolean returnObject = true;
    if( keyObject == null )
      {
      	if( flag )
          returnObject= top(navigators);
        else
          returnObject= bottom(navigators);
        return returnObject;
      }
    else
      returnObject =   moveToKey(navigators,keyObject,flag,recordReader);
    return returnObject;
    }finally{
      D.pop("com.daldalix.database.sql.MoveToKey.alignToKey");
    }
  }

  /**
   * The SelectKey must hold at least as many key components as there are navigators. After
   * aligning, one step is taken, forward when flag is true and backward otherwise.
   */
  private static boolean moveToKey(Navigator[] navigators,Object keyObject,boolean flag,_RecordReader recordReader) throws DException{
    if(D.pushCheck("com.daldalix.database.sql.MoveToKey.moveToKey"))
      D.push(null,new Object[]{"navigators",navigators,"currentKey",keyObject,"direction",D.o(flag),"recordReader",recordReader});
    try{
    for(int i=0;i<navigators.length;i++){
        Object newKeyObject = ((SelectKey)keyObject).getKeys()[i];
          navigators[i].align(newKeyObject,flag);
      }
    if(flag)
        return next(navigators);
      else
        return previous(navigators);
    }finally{
      D.pop("com.daldalix.database.sql.MoveToKey.moveToKey");
    }
  }

  /**
   * Returns a code instead of a boolean: for a null key, 0 if top or bottom succeeded and 1 if
   * not; otherwise the code from onlyMove.
   */
  public static int onlyAlign(Navigator[] navigators,Object keyObject,boolean flag,_RecordReader recordReader) throws DException{
    if(D.pushCheck("com.daldalix.database.sql.MoveToKey.onlyAlign"))
      D.push(null,new Object[]{"navigators",navigators,"currentKey",keyObject,"direction",D.o(flag),"recordReader",recordReader});
    try{
    int returnObject = 0;
    if( keyObject == null )
      {
      	if( flag )
          returnObject= top(navigators)?0:1;
        else
          returnObject= bottom(navigators)?0:1;
        return returnObject;
      }
    else
      returnObject =   onlyMove(navigators,keyObject,flag,recordReader);
    return returnObject;
    }finally{
      D.pop("com.daldalix.database.sql.MoveToKey.onlyAlign");
    }
  }

  /**
   * With the SelectKey flag set, only the first navigator is aligned and advanced. If it cannot
   * advance the result is 1; otherwise the second navigator goes to top, giving 2 on success and 1
   * on failure. This branch needs at least two navigators. Without the flag, every navigator is
   * aligned and 0 is returned without taking a step.
   */
  private static int onlyMove(Navigator[] navigators,Object keyObject,boolean flag,_RecordReader recordReader) throws DException{
    if(D.pushCheck("com.daldalix.database.sql.MoveToKey.onlyMove"))
      D.push(null,new Object[]{"navigators",navigators,"currentKey",keyObject,"direction",D.o(flag),"recordReader",recordReader});
    try{
    if(((SelectKey)keyObject).getFlag()){
      navigators[0].align(((SelectKey)keyObject).getKeys()[0],flag);
      if(navigators[0].next())
        return navigators[1].top()?2:1;
      else
        return 1;
    }
    else {
        for(int i=0;i<navigators.length;i++){
            Object newKeyObject = ((SelectKey)keyObject).getKeys()[i];
              navigators[i].align(newKeyObject,flag);
          }
      return 0;
    }
    }finally{
      D.pop("com.daldalix.database.sql.MoveToKey.onlyMove");
    }
  }

  /**
   * Steps the last navigator first; when it is exhausted, the nearest earlier navigator that can
   * advance does so and every later one goes back to top. With three navigators where the last and
   * middle are exhausted and the first advances, the other two are reset to top and true is
   * returned. The results of the top calls are ignored.
   */
  public static boolean next(Navigator[] navigators)throws DException{
    if(D.pushCheck("com.daldalix.database.sql.MoveToKey.next"))
      D.push(null,new Object[]{"navigators",navigators});
    try{
    int check = navigators.length-1;
    if(!navigators[check].next()){
        D.out("False retreiever no. "+check);
        // With only one navigator there is nothing earlier to carry into, so failure ends the
        // walk.
        if(check==0)
          return false;
    check--;

    while( true )
      {
      	if( navigators[check].next() )
          {
          for( int i = check + 1; i < navigators.length; i++ )
            {
            	D.out("calling topppppppppppppp");
              navigators[i].top();
            }
          break;
          }
        else
          {
          	D.out("Returning Falseeeeeeeee");
          	if( check == 0 )
              return false;
            check--;
          }
      }
  }
    return true;
    }finally{
      D.pop("com.daldalix.database.sql.MoveToKey.next");
    }
  }

  /**
   * Backward twin of next: the nearest navigator that can step back does so, and every later one
   * is sent to bottom. It returns false only when even the first navigator cannot step back.
   */
  public static boolean previous(Navigator[] navigators)throws DException{
    if(D.pushCheck("com.daldalix.database.sql.MoveToKey.previous"))
      D.push(null,new Object[]{"navigators",navigators});
    try{
    int position = navigators.length-1;
    D.outP("last",position);
    if(!navigators[position].previous()){
      D.out(" previous of last retriever false");
      if(position==0)
        return false;
      position--;
      while(true){
        if(navigators[position].previous()){
          for( int i = position+1; i < navigators.length; i++ )
            {
            	navigators[i].bottom();
            }
          break;
        }
        else{
          D.out(" previous of retriever false. position "+position);
          if(position==0)
            return false;
          position--;
        }
      }
  }
  D.out("returning true from previous "); return true;
    }finally{
      D.pop("com.daldalix.database.sql.MoveToKey.previous");
    }
}

  /**
   * Stops at the first navigator whose top fails and returns false, leaving later navigators where
   * they were; an empty array gives true.
   */
  public static boolean top(Navigator[] navigators)throws DException{
    if(D.pushCheck("com.daldalix.database.sql.MoveToKey.top"))
      D.push(null,new Object[]{"navigators",navigators});
    try{
    for(int i=0;i<navigators.length;i++){
      if(!navigators[i].top())
        return false;
    }
    return true;
    }finally{
      D.pop("com.daldalix.database.sql.MoveToKey.top");
    }
  }

  /**
   * Same early stop as top, using bottom on each navigator in array order.
   */
  public static boolean bottom(Navigator[] navigators)throws DException{
    if(D.pushCheck("com.daldalix.database.sql.MoveToKey.bottom"))
      D.push(null,new Object[]{"navigators",navigators});
    try{
    for(int i=0;i<navigators.length;i++){
      if(!navigators[i].bottom())
        return false;
    }
    return true;
    }finally{
      D.pop("com.daldalix.database.sql.MoveToKey.bottom");
    }
  }

}
