/*
 * Chooses among a table's BTree indexes for a condition and an optional order. Without a
 * condition, checkIndex looks only for an index whose leading columns match the order. With a
 * condition, it ranks indexes through findBestIndex by how many condition columns they cover, and
 * the order breaks ties. getSuitableIndex uses the same ranking to report which leading columns of
 * the chosen index the condition covers.
 */
package com.daldalix.database.datasystem;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;

import java.util.ArrayList;

public class IndexMaintained {

  private IndexMaintained() throws DException {

  }

  /**
   * Returns null when nothing fits, else {chosen BTree, Boolean}, where the Boolean is TRUE when
   * the index also satisfies the order. With no condition and no order, no index is chosen.
   */
  public static Object[] checkIndex(BTree[] indices, _BVE bve, _Order order) throws DException {
    _IndexInformation[] indexInformation = collectIndexInformation(indices);
    if(indexInformation==null)return null;
    if (bve == null) {
      if (order != null) {
        int index = indexForOrder(order, indexInformation);
        return index == -1 ? null : new Object[] {indices[index], Boolean.TRUE};
      }
      return null;
    }

    int []indexes=findBestIndex( bve.getColumnNamesUsed(),indexInformation, order);
    return indexes[0] == -1 ? null : new Object[] {indices[indexes[0]],
        new Boolean(indexes[1] != -1)};
  }

  /**
   * Returns the first index whose leading columns equal the order columns, ignoring case, with the
   * same direction flag for each. For example, order a,b matches an index on (a,b,c) with equal
   * flags, but not (b,a) or (a) alone. Returns -1 when none fits, and also for an order with no
   * columns.
   */
  private static int indexForOrder(_Order order, _IndexInformation[] indexInformation) throws DException {
    String[] orderColumn = order.getColumns();
    boolean[] orderOfColumns = order.getOrderOfColumns();
    int columnsInOrderBy = orderColumn.length;

    for (int m = 0; m < indexInformation.length; m++) {
      String[] columnsInIndex = indexInformation[m].getColumns();
      boolean[] orderOfColumnsInIndex = indexInformation[m].getOrderOfColumns();
      if (columnsInOrderBy <= columnsInIndex.length) {
        for (int n = 0; n < columnsInOrderBy; n++) {
          if (orderColumn[n].equalsIgnoreCase(columnsInIndex[n])) {
            if (orderOfColumnsInIndex[n] == orderOfColumns[n]) {
              if (n == columnsInOrderBy-1) {
                return m;
              }
              else continue;
            } else {
              break;
            }
          }
          else {
            break;
          }
        }
      }
    }
    return -1;

  }

  private static _IndexInformation[] collectIndexInformation(BTree [] indices)throws DException{
    int length = indices.length;
    _IndexInformation [] indexinformation = new _IndexInformation[length];
    for(int i=0;i<length;++i){
      indexinformation[i] = indices[i].getIndexInformation();
    }
    return indexinformation;
  }


  /**
   * Returns the leading columns of the best index, spelled as in the index, up to the first one
   * not in the condition. It returns at most as many columns as the condition has. For example,
   * condition {a,c} with best index (a,b,c) gives [a]. Returns null when no index fits.
   */
  public static String[] getSuitableIndex(_IndexInformation []  indiceinformation,String [] condtionColumns)throws DException{
ArrayList list = new ArrayList();
int conditioncolumns = condtionColumns.length;
for(int i=0;i<conditioncolumns;++i){
 if(!list.contains(condtionColumns[i]))list.add(condtionColumns[i].toLowerCase());
}
int indices = findBestIndex(condtionColumns,indiceinformation,null)[0];
if(indices==-1)return null; // means None of the index is suitable from conditoncolumns.
ArrayList list2 = new ArrayList();
String [] columnnames  = indiceinformation[indices].getColumns();
int indexcolumnlength = columnnames.length;
int condnColumnLen = condtionColumns.length;
int len= indexcolumnlength<=condnColumnLen?indexcolumnlength:condnColumnLen;
 for(int i=0;i<len;++i){
   String colname = columnnames[i].toLowerCase();
   if(!list.contains(colname))return  (String [] ) list2.toArray(new String[0]);
   list2.add(columnnames[i]);

 }
 return  (String [] ) list2.toArray(new String[0]);
  }

  /**
   * Picks the index whose columns best match the condition columns, preferring
   * one that also satisfies the given order on ties.
   *
   * @param conditionColumns String[]
   * @param indexInformation _IndexInformation[]
   * @param order _Order
   * @return int[] best index number and its order match (-1 if none)
   * @throws DException
   */
  private static int[] findBestIndex(String[] conditionColumns,_IndexInformation[] indexInformation,_Order order) throws
      DException {
    ArrayList columnNamesInCondition = new ArrayList();
    int condColLen = conditionColumns.length;
    for (int colCount = 0; colCount < condColLen; ++colCount) {
      if (!columnNamesInCondition.contains(conditionColumns[colCount]))
        columnNamesInCondition.add(conditionColumns[colCount].toLowerCase());
    }
    String [] orderColumnNames = order==null?null:order.getColumns();
    int bestIndexNumber = -1;
    int correspondingColumns = 0;
    int len = indexInformation != null ? indexInformation.length : 0;
    int orderByRelatedIndex=-1;
    int correspondingColumnsInBestIndex =-1;

    // An index scores only if its first column is in the condition; then each of its columns found
    // in the condition counts one, gaps allowed. For condition {a,b}: (a,c) scores 1, (a,b) and
    // (b,a) score 2, and (c,a) scores 0.
    for (int indexCount = 0; indexCount < len; ++indexCount) {
      int temp = 0;
      String[] indexColumnNames = indexInformation[indexCount].getColumns();
      if (columnNamesInCondition.contains(indexColumnNames[0].toLowerCase())) {
        temp++;
        int len2 = indexColumnNames.length;
        for (int i = 1; i < len2; i++) {
          if (columnNamesInCondition.contains(indexColumnNames[i].toLowerCase()))
            temp++;
        }
      }
      // Evaluated per index on a one-element array, so the result is 0 when this index satisfies
      // the order and -1 otherwise.
      int orderIndex = order==null?-1:indexForOrder(order, new _IndexInformation[] {indexInformation[indexCount]});
      // A higher score always wins. On an equal score, a later index replaces the current one only
      // when it satisfies the order, so even an index scoring 0 can be picked this way.
      if (temp > correspondingColumns) {
        bestIndexNumber = indexCount;
        correspondingColumns = temp;
        correspondingColumnsInBestIndex = orderIndex;
      }
      else if(temp==correspondingColumns){
        if(orderIndex==-1)continue;
        bestIndexNumber = indexCount;
        correspondingColumns = temp;
        correspondingColumnsInBestIndex = orderIndex;
      }
    }
    return new int[]{bestIndexNumber,correspondingColumnsInBestIndex};
  }




}
