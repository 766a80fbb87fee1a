/*
 * Holds the parsed parts of a view element list as five child nodes, two of them optional, and
 * supports copying and printing them. clone builds a new instance from copies of each child, and
 * toString joins the children's text in field order. run yields no value.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

public class viewelementlist
    implements StatementExecuter {
  /**
   * Each required child is cloned without a check, so a null _Sleftparen6538802414, _viewelement2
   * or _Srightparen_18748595140 makes this throw NullPointerException. The two optional children
   * are cloned only when present and stay null in the copy otherwise.
   */
  public Object clone() throws CloneNotSupportedException {
    Sleftparen653880241 sleftparen653880241 = (Sleftparen653880241) _Sleftparen6538802414.
        clone();
    self_referencingcolumnspecificationScomma94843605 self_referencingcolumnspecificationScomma948436053
        = null;
    if (_Optself_referencingcolumnspecificationScomma948436053 != null) {
      self_referencingcolumnspecificationScomma948436053 = (self_referencingcolumnspecificationScomma94843605)
          _Optself_referencingcolumnspecificationScomma948436053.
          clone();
    }
    viewelement viewelement2 = (viewelement) _viewelement2.clone();
    RepScomma94843605viewelement RepScomma94843605viewelement1 = null;
    if (_OptRepScomma94843605viewelement1 != null) {
      RepScomma94843605viewelement1 = (RepScomma94843605viewelement)
          _OptRepScomma94843605viewelement1.clone();
    }
    Srightparen_1874859514 _Srightparen_18748595140 = (Srightparen_1874859514)
        this._Srightparen_18748595140.clone();
    viewelementlist viewelementlist1 = new viewelementlist();
    viewelementlist1._Sleftparen6538802414 = sleftparen653880241;
    if (_Optself_referencingcolumnspecificationScomma948436053 != null) {
      viewelementlist1._Optself_referencingcolumnspecificationScomma948436053 =
          self_referencingcolumnspecificationScomma948436053;
    }
    viewelementlist1._viewelement2 = viewelement2;
    if (_OptRepScomma94843605viewelement1 != null) {
      viewelementlist1._OptRepScomma94843605viewelement1 =
          RepScomma94843605viewelement1;
    }
    viewelementlist1._Srightparen_18748595140 = _Srightparen_18748595140;
    return viewelementlist1;
  }

  /**
   * Every part is preceded by two spaces and the final trim drops only the leading pair, so parts
   * X, Y and Z print as "X  Y  Z". An absent optional part adds nothing, not even its spacing.
   */
  public String toString() {
    StringBuffer stringbuffer = new StringBuffer();
    stringbuffer.append("  ");
    stringbuffer.append(_Sleftparen6538802414.toString());
    if (_Optself_referencingcolumnspecificationScomma948436053 != null) {
      stringbuffer.append("  ");
      stringbuffer.append(_Optself_referencingcolumnspecificationScomma948436053.
                          toString());
    }
    stringbuffer.append("  ");
    stringbuffer.append(_viewelement2.toString());
    if (_OptRepScomma94843605viewelement1 != null) {
      stringbuffer.append("  ");
      stringbuffer.append(_OptRepScomma94843605viewelement1.toString());
    }
    stringbuffer.append("  ");
    stringbuffer.append(_Srightparen_18748595140.toString());
    return stringbuffer.toString().trim();
  }

  /**
   * Always returns null whatever the argument, so running this node produces no value.
   */
  public Object run(Object object) throws DException {
    return null;
  }

  /**
   * These fields are public, and nothing here sets them except clone. The two prefixed _Opt may be
   * null; the other three are dereferenced by clone and toString.
   */
  public Sleftparen653880241 _Sleftparen6538802414;
  public self_referencingcolumnspecificationScomma94843605 _Optself_referencingcolumnspecificationScomma948436053;
  public viewelement _viewelement2;
  public RepScomma94843605viewelement _OptRepScomma94843605viewelement1;
  public Srightparen_1874859514 _Srightparen_18748595140;
}
