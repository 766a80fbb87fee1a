/*
 * Entry point from the server to per-database sessions. It builds and caches one SessionSystem per
 * database name, wiring together that database's data dictionary, cache database, row id fetcher
 * and both constraint databases. getUserSession goes through that cache to open a session, attach
 * the user's authorization identifier and wrap the session with the user's privilege
 * characteristics. deleteDatabase drops the cached session system and then deletes the database
 * from each subsystem. The class also hands out one shared Lock per id, and both ids and database
 * names are compared without regard to case.
 */
package com.daldalix.database.sessionsystem;

import com.daldalix.database.constraintsystem._ConstraintDatabase;
import com.daldalix.database.constraintsystem._ConstraintSystem;
import com.daldalix.database.datadictionarysystem._DataDictionary;
import com.daldalix.database.datadictionarysystem._DataDictionarySystem;
import com.daldalix.database.datadictionarysystem._PrivilegeCharacteristics;
import com.daldalix.database.datasystem._DataSystem;
import com.daldalix.database.datasystem._Database;
import com.daldalix.database.general.WeakOrderedKeyList;
import com.daldalix.database.listenersystem._ListenerManager;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSystem;

import java.util.Properties;
import java.util.TreeMap;

public class ServerSessionSystem implements _ServerSessionSystem {
      private _DataDictionarySystem dataDictionarySystem;
      private _DataSystem dataSystem;
      /**
       * Keyed case-insensitively, so 'Sales' and 'SALES' map to the same SessionSystem.
       */
      private WeakOrderedKeyList sessionSystems = new WeakOrderedKeyList(String.
      CASE_INSENSITIVE_ORDER);
      private _ConstraintSystem primaryConstraintSystem;
      private _ConstraintSystem secondaryConstraintSystem;
      private _ServerSystem serverSystem;
      /**
       * A case-insensitive TreeMap, guarded in getLock by synchronizing on the map itself.
       */
      private TreeMap  locks;

      /**
       * Only stores its arguments and creates the lock map; session systems are built on demand.
       */
      public ServerSessionSystem(_ServerSystem serverSystem,
		       _DataDictionarySystem dataDictionarySystem,
		       _DataSystem dataSystem,
		       _ConstraintSystem primaryConstraintSystem,
		       _ConstraintSystem secondaryConstraintSystem) throws DException {
            this.serverSystem = serverSystem;
            this.dataDictionarySystem = dataDictionarySystem;
            this.dataSystem = dataSystem;

            this.primaryConstraintSystem = primaryConstraintSystem;
            this.secondaryConstraintSystem = secondaryConstraintSystem;
            locks= new TreeMap(String.CASE_INSENSITIVE_ORDER);
      }

      /**
       * This will create sessionsystem, session and userSession for user
       *
       * @param userName UserName as String
       * @param authenticator Authenticator
       * @param properties Properties
       * @param databaseName DatabaseName
       *
       * @return _UserSession UserSession created
       * @throws DException
       */
      public _UserSession getUserSession(String userName, Object authenticator,
					 Properties properties,
					 String databaseName) throws DException {
            _SessionSystem sessionSystem = getSessionSystem(databaseName,
			       properties);
            _Session session = sessionSystem.getSession(userName, null,
			 properties);
            // The identifier carries only the user, with no role set. Its current authorization
            // identifier is therefore the user name, and its enabled roles list is empty.
            AuthorizationIdentifier authi = new AuthorizationIdentifier();
            authi.setUser(userName);
            session.pushAuthorizationIdentifier(authi);
            _PrivilegeCharacteristics privilegeCharacteristics =
		       sessionSystem.getDataDictionary().
		       getPrivilegeCharacteristics(null, userName);
            // The returned UserSession wraps the session together with the privileges looked up
            // for this user.
            _UserSession userSession = new UserSession(session, userName,
			privilegeCharacteristics);
            return userSession;
      }

      /**
       * @param databaseName String
       * @param properties Properties
       * @throws DException
       * @return _SessionSystem
       */
      public synchronized _SessionSystem getSessionSystem(String databaseName,
	   Properties properties) throws DException {
            // Properties are used only when the SessionSystem is first built. A later call for the
            // same name, in any letter case, returns the cached system and ignores its properties
            // argument.
            _SessionSystem sessionSystem = (_SessionSystem) sessionSystems.get(
			       databaseName);
            if (sessionSystem == null) {
                  _DataDictionary dataDictionary = dataDictionarySystem.
			       getDataDictionary(databaseName);
                  _Database cacheDatabase = dataSystem.getDatabase(databaseName,
			       dataDictionary, properties);
                  // Each new session system gets its own RowIdFetcher over the cache database just
                  // fetched, so row id getters are cached per database.
                  RowIdFetcher rowIdFetcher = new RowIdFetcher(cacheDatabase);
                  _ConstraintDatabase primaryConstraintDatabase =
			       primaryConstraintSystem.getConstraintDatabase(
			       databaseName);
                  _ConstraintDatabase secondaryConstraintDatabase =
			       secondaryConstraintSystem.getConstraintDatabase(
			       databaseName);
                  sessionSystem = new SessionSystem(this,dataDictionary,
			       cacheDatabase, rowIdFetcher,
			       primaryConstraintDatabase,
			       secondaryConstraintDatabase);
                  sessionSystems.put(databaseName, sessionSystem);
            }
            return sessionSystem;
      }

      /**
       * @param databaseName String
       * @param properties Properties
       * @throws DException
       * @return _Database
       */
      public _Database getCacheDatabase(String databaseName,
					Properties properties) throws DException {
            // Fetches the data dictionary by name on each call and passes it on; unlike
            // getSessionSystem, nothing is cached here.
            return dataSystem.getDatabase(databaseName, dataDictionarySystem.
			   getDataDictionary(databaseName), properties);
      }

      /**
       * @param databaseName String
       * @param dataDictionary _DataDictionary
       * @param properties Properties
       * @throws DException
       * @return _Database
       */
      public _Database getCacheDatabase(String databaseName,
					_DataDictionary dataDictionary,
					Properties properties) throws
	   DException {
            return dataSystem.getDatabase(databaseName, dataDictionary,
			       properties);
      }

      /**
       * @throws DException
       * @return _ListenerManager
       */
      public _ListenerManager getListenerManagerInternal() throws DException {
            // Forwarded to the server system unchanged.
            return serverSystem.getListenerManagerInternal();
      }

      /**
       *
       * @param databaseName String
       * @throws DException
       */
      public void deleteDatabase(String databaseName) throws DException {
            // The cached session system is removed first, so a later getSessionSystem for this
            // name builds a new one instead of reusing the dropped database's objects. The data
            // dictionary is deleted last.
            sessionSystems.remove(databaseName);
            dataSystem.deleteDatabase(databaseName);
            primaryConstraintSystem.deleteDatabase(databaseName);
            secondaryConstraintSystem.deleteDatabase(databaseName);
            dataDictionarySystem.deleteDatabase(databaseName);
      }

      /**
       *
       * @param id String
       * @throws DException
       * @return Lock
       */
      public Lock getLock(String id) throws DException{
          // A Lock is created on the first request for an id. Later requests for the same id, in
          // any letter case, get the same Lock, also when sessions ask at the same time.
          synchronized (locks) {
          Lock lock = (Lock)  locks.get(id);
          if (lock != null)
                return lock;
          lock= new Lock();
          locks.put(id,lock);
          return lock;
          }
        }
}
