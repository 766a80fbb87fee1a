package com.daldalix.database.general;

import com.daldalix.database.resource.DException;

/**
 * Creates, drops and alters the stored objects a DDL statement names.
 */
public interface _SystemObjectCreator {
  void createTable(String name) throws DException;
  void dropTable(String name) throws DException;
  void createIndex(String name) throws DException;
  void dropIndex(String name) throws DException;
  void alterTable(String name) throws DException;
}
