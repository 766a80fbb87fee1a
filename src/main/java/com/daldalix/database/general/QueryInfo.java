package com.daldalix.database.general;

import java.io.Serializable;

/**
 * What compiling one statement tells the client: its text, its type (0 select, 1 insert,
 * 2 update, 3 delete, other values for the other statements) and its parameters' metadata, null
 * when it has none.
 */
public class QueryInfo implements Serializable {

  private String query;
  private int type;
  private _ParameterMetaData metaData;

  public QueryInfo(String query, int type, _ParameterMetaData metaData) {
    this.query = query;
    this.type = type;
    this.metaData = metaData;
  }

  public String getQuery() {
    return query;
  }

  public int getType() {
    return type;
  }

  public _ParameterMetaData getMetaData() {
    return metaData;
  }
}
