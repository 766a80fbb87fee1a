package com.daldalix.database.cluster;

import java.sql.SQLException;

/**
 * Takes the bytes a BlobOutputStream collected for the lob of an id.
 */
public interface LocalBlobTemp {
  void setBytes(long id, byte[] bytes) throws SQLException;
}
