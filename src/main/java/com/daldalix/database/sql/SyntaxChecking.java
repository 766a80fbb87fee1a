package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.sqlinitiator.SelectRunnable;

/**
 * What the source of an INSERT needs to run: the select requirements of the statement and the
 * column characteristics of the target table.
 */
public class SyntaxChecking {

  private SelectRunnable selectRunnable;

  private _ColumnCharacteristics columnCharacteristics;

  public SyntaxChecking(SelectRunnable selectRunnable,
                        _ColumnCharacteristics columnCharacteristics) {
    this.selectRunnable = selectRunnable;
    this.columnCharacteristics = columnCharacteristics;
  }

  public SelectRunnable getSelectRunnable() {
    return selectRunnable;
  }

  public _ColumnCharacteristics getColumnCharacteristics() {
    return columnCharacteristics;
  }
}
