/*
 * Holds a parenthesised member list: a left parenthesis, a first member, an optional comma-member
 * part and a right parenthesis. clone and toString visit these in source order and skip the
 * optional part when it is null, while run returns null.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

public class memberlist implements StatementExecuter,
    representation {
  //Naming Convention of data members are:  Class name followed by the respective variable number (if required) starting from 0
  //to distinguish between two classes of same name.


  public Srightparen_1874859514 _Srightparen_18748595140;
  /**
   * Optional and may be null, in which case both clone and toString leave it out.
   */
  public RepScomma94843605member _OptRepScomma94843605member1;
  public member _member2;
  public Sleftparen653880241 _Sleftparen6538802413;



  /*Sleftparen653880241.clone()
    member.clone()
    If(_OptRepScomma94843605member1!=null)
     {

    RepScomma94843605member.clone()
     }
    Srightparen_1874859514.clone()   */
  public Object clone() throws CloneNotSupportedException {
     // The parentheses and the first member are cloned without null checks, so all three must be
     // present.
     Sleftparen653880241 clonedSleftparen6538802413 = null;
     clonedSleftparen6538802413 = (Sleftparen653880241) this.
         _Sleftparen6538802413.clone();

    member clonedmember2 = null;
     clonedmember2 = (member) this._member2.clone();

    RepScomma94843605member clonedRepScomma94843605member = null;
    if (this._OptRepScomma94843605member1 != null)
       clonedRepScomma94843605member = (RepScomma94843605member) this.
          _OptRepScomma94843605member1.clone();

    Srightparen_1874859514 clonedSrightparen_18748595140 = null;
     clonedSrightparen_18748595140 = (Srightparen_1874859514) this.
         _Srightparen_18748595140.clone();

    memberlist clonedmemberlist = new memberlist();
    clonedmemberlist._Sleftparen6538802413 = clonedSleftparen6538802413;

    clonedmemberlist._member2 = clonedmember2;
    // The clone's optional field is set only when the source had one; otherwise it stays null.
    if (this._OptRepScomma94843605member1 != null)
      clonedmemberlist._OptRepScomma94843605member1 =
          clonedRepScomma94843605member;

    clonedmemberlist._Srightparen_18748595140 = clonedSrightparen_18748595140;

    return clonedmemberlist;

  }

  /*
   Function call : Sleftparen653880241.toString()
                   member.toString()
                   If(_OptRepScomma94843605member1!=null)
                    {

                   RepScomma94843605member.toString()
                    }
                   Srightparen_1874859514.toString()
   Expression    : Sleftparen653880241+member+[RepScomma94843605member]+Srightparen_1874859514
   */

  public String toString() {
    // Two spaces go before each piece and the leading ones are trimmed, so with no optional part
    // and pieces (, m, ) the result is "(  m  )".
    StringBuffer s = new StringBuffer();
    s.append("  ");
    s.append(this._Sleftparen6538802413.toString());
    s.append("  ");
    s.append(this._member2.toString());
    if (this._OptRepScomma94843605member1 != null) {
      s.append("  ");
      s.append(this._OptRepScomma94843605member1.toString());
    }
    s.append("  ");
    s.append(this._Srightparen_18748595140.toString());

    return s.toString().trim();

  }

  /**
   * Yields null, because a member list is not evaluated on its own.
   */
  public Object run(Object runinput) throws DException {
    return null;
  }

}
