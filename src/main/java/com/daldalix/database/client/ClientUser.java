/*
 * Client-side user handle that forwards database administration and account calls to a server-side
 * _User, and takes the listener manager from its _Client. getSession prepares a copy of the
 * connection properties, asks the user for a _Connection to the named database and wraps it in a
 * ClientUserSession tied back to this object. getRecordInstance and
 * getRecordSetBufferIteratorInstance return a fresh object on each call.
 */
package com.daldalix.database.client;

import Debugger.D;

import com.daldalix.database.datadictionarysystem.information._DatabaseInformation;
import com.daldalix.database.listenersystem._ListenerManager;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._Connection;
import com.daldalix.database.serversystem._User;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

public class ClientUser implements _ClientUser{
private _User user;
private _Client client;

/**
 * Only stores its two collaborators; nothing is checked or contacted here.
 */
public ClientUser(_Client client,_User user) throws DException{
  this.user = user;
  this.client = client;
}

public ArrayList getAllDatabases()throws DException{
  if (D.pushCheck("com.daldalix.database.client.ClientUser.getAllDatabases")) {
    D.push(this, new Object[]{null, null});
  }
  try {
    return user.getAllDatabases();
  } finally {
    D.pop("com.daldalix.database.client.ClientUser.getAllDatabases");
  }
}

public _ClientUserSession getSession(String databaseName, Properties prop) throws SQLException {
    if (D.pushCheck("com.daldalix.database.client.ClientUser.getSession")) {
        D.push(this, new Object[]{"databaseName", databaseName, "prop", prop});
    }
	try {
		try {
			// The caller's Properties object is copied, not changed.
			Properties callerProp=prop;
			prop=new Properties();
			if(callerProp!=null)prop.putAll(callerProp);
			// Constraint checking is set to false only when the caller did not specify it.
			String constraintChecking=callerProp==null?null:callerProp.getProperty("constraint_checking");
			prop.setProperty("constraint_checking", constraintChecking==null?"false":constraintChecking);
			// The connection receives the prepared copy, so it always sees an explicit
			// constraint_checking value.
			_Connection connection=user.getConnection(databaseName,prop);  
			return new ClientUserSession(databaseName,connection,this);
		}
		catch (DException dException) {
			// Only the DException's message is carried over; the original exception is not
			// attached as the cause.
			throw new SQLException(dException.getMessage());
		}
	} finally {
		D.pop("com.daldalix.database.client.ClientUser.getSession");
	}
}
	
public _DatabaseInformation getDatabaseInformation(String databaseName) throws DException{
  if (D.pushCheck("com.daldalix.database.client.ClientUser.getDatabaseInformation")) {
    D.push(this, new Object[]{"databaseName", databaseName});
  }
  try {
    return user.getDatabaseInformation(databaseName);
  } finally {
    D.pop("com.daldalix.database.client.ClientUser.getDatabaseInformation");
  }
}

public _Record getRecordInstance(){
  if (D.pushCheck("com.daldalix.database.client.ClientUser.getRecordInstance")) {
    D.push(this, new Object[]{null, null});
  }
  try {
    // A new DPRecord on every call, so no two callers share an instance.
    return new DPRecord();
  } finally {
    D.pop("com.daldalix.database.client.ClientUser.getRecordInstance");
  }
}

public _RecordSetBufferIterator getRecordSetBufferIteratorInstance(){
  if (D.pushCheck("com.daldalix.database.client.ClientUser.getRecordSetBufferIteratorInstance")) {
    D.push(this, new Object[]{null, null});
  }
  try {
    return new RecordSetBufferIterator();
  } finally {
    D.pop("com.daldalix.database.client.ClientUser.getRecordSetBufferIteratorInstance");
  }
}

public _ListenerManager getListenerManager() throws DException {
if (D.pushCheck("com.daldalix.database.client.ClientUser.getListenerManager")) {
  D.push(this, new Object[]{null, null});
}
try {
  // Taken from the _Client passed to the constructor rather than from the wrapped user.
  return client.getListenerManager();
} finally {
  D.pop("com.daldalix.database.client.ClientUser.getListenerManager");
}
}

public void createDatabase(String databaseName) throws DException {
    if (D.pushCheck("com.daldalix.database.client.ClientUser.createDatabase")) {
        D.push(this, new Object[]{"databaseName", databaseName});
    }
    try {
        user.createDatabase(databaseName);
    } finally {
        D.pop("com.daldalix.database.client.ClientUser.createDatabase");
    }
}

public void refersh(){
    if (D.pushCheck("com.daldalix.database.client.ClientUser.refersh")) {
        D.push(this, new Object[]{null, null});
    }
    try{
        user.refersh();
    }
    finally{
        D.pop("com.daldalix.database.client.ClientUser.refersh");
    }
}

public void dropDatabase(String databaseName) throws DException {
  // Unlike most methods here, dropDatabase and the name and password methods below forward
  // straight to the user without the D.pushCheck and D.pop bracketing.
  user.dropDatabase(databaseName);
}

public String getUserName() {
  return user.getUserName();
}

/**
 * Changes the name on the wrapped user itself; this object keeps no copy, so getUserName reflects
 * it at once.
 */
public void setUserName(String userName) {
  user.setUserName(userName);
}

public void setPassword(String password) {
  user.setPassword(password);
}

}
