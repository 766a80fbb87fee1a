package com.daldalix.database.sqlinitiator;

import com.daldalix.database.resource.DException;

/**
 * This class contains a UBVE. It extends ParameterisedCondition to set prepare
 * of boolean value expression.
 */
public class UniqueParameterisedCondition extends ParameterisedCondition {

  /**
   * constructor of UniqueParameterisedCondition
   *
   */
 public UniqueParameterisedCondition() throws DException {
   super();
 }

 /**
  * This method set boolean value expression of the condition.
  */
 public void setUBVE(_UBVE ubveObject)throws DException {
   // The value is stored as the ordinary condition, so getBVE returns it too.
   super.setBVE(ubveObject);
 }

 /**
  * This method returns boolean value expression of the condition.
  */
 public _UBVE getUBVE()throws DException {
   // If the condition was set through the inherited setBVE with a plain _BVE, this cast throws
   // ClassCastException.
   return (_UBVE)super.getBVE();
 }

}
