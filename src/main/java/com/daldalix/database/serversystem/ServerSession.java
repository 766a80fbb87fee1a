package com.daldalix.database.serversystem;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datadictionarysystem._DataDictionary;
import com.daldalix.database.datasystem._Table;
import com.daldalix.database.general.QueryInfo;
import com.daldalix.database.general.TypeConverter;
import com.daldalix.database.general._ParameterMetaData;
import com.daldalix.database.general._SelectRetriever;
import com.daldalix.database.general._TableOperationExtended;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.listenersystem.ListenerManager;
import com.daldalix.database.listenersystem._ListenerManager;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sessionsystem.SessionSystem;
import com.daldalix.database.sessionsystem.SessionTransactionMode;
import com.daldalix.database.sessionsystem._GlobalSession;
import com.daldalix.database.sessionsystem._Session;
import com.daldalix.database.sessionsystem.UserSessionTable;
import com.daldalix.database.sessionsystem._UserSession;
import com.daldalix.database.sql.ParameterInfo;
import com.daldalix.database.sql.Parameters;
import com.daldalix.database.sql.SQLdatachangestatement;
import com.daldalix.database.sql.ViewRetriever;
import com.daldalix.database.sql.queryexpression;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.SchemaRequirements;
import com.daldalix.database.sqlinitiator.SelectRunnable;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._SingleTableOperationSystem;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;
import java.util.TimeZone;

/**
 * The session of one connection on the server: its user session, the context its statements run
 * in and the columns of its tables. Each statement runs in a child of the user session, which is
 * committed into the user session when the statement succeeds; with auto-commit the user session
 * then commits too.
 */
public class ServerSession implements _Connection, _SingleTableRetrievalSystem,
    _SingleTableOperationSystem {

  /**
   * Catalog and schema of the tables a statement names without them.
   */
  public static final String DEFAULT_CATALOG = "users";
  public static final String DEFAULT_SCHEMA = "users";

  private static final String[] DML = {"insert", "update", "delete"};

  private String databaseName;
  private _UserSession userSession;
  private ServerSystem serverSystem;
  private boolean autoCommit = true;
  private boolean closed;

  /**
   * True while the columns of a query are worked out: its tables are then read with no condition
   * and no order, so the tables' conditions are not evaluated and, unless the query orders or
   * groups its rows, no row is read.
   */
  private boolean describing;
  private String currentCatalog = DEFAULT_CATALOG;
  private String currentSchema = DEFAULT_SCHEMA;
  private _Connection systemConnection;

  /**
   * The events of the statements run since the last commit without auto-commit, told at commit.
   */
  private ArrayList uncommittedEvents = new ArrayList();

  public ServerSession(String databaseName, _UserSession userSession, ServerSystem serverSystem) {
    this.databaseName = databaseName;
    this.userSession = userSession;
    this.serverSystem = serverSystem;
  }

  /**
   * Compiles the statements of the script, split on the semicolons outside quotes, and returns
   * one QueryInfo for each: its text, its type (0 select, 1 insert, 2 update, 3 delete, 4 any
   * other) and the metadata of its "?" parameters, null when it has none. Nothing is run.
   */
  public Object[] executeBatch(String script) throws DException {
    checkClosed();
    ArrayList queryInfos = new ArrayList();
    String[] queries = split(script);
    for (int i = 0; i < queries.length; i++) {
      String query = queries[i].trim();
      if (query.length() == 0) {
        continue;
      }
      Object statement = Parser.parseQuery(query);
      queryInfos.add(new QueryInfo(query, getType(query, statement),
                                   getMetaData(query, statement)));
    }
    return queryInfos.toArray();
  }

  private static int getType(String query, Object statement) {
    if (statement instanceof queryexpression) {
      return 0;
    }
    int index = Arrays.asList(DML).indexOf(query.split("\\s+")[0].toLowerCase());
    return index == -1 ? 4 : index + 1;
  }

  private static String[] split(String script) {
    ArrayList queries = new ArrayList();
    StringBuffer query = new StringBuffer();
    char quote = 0;
    for (int i = 0; i < script.length(); i++) {
      char c = script.charAt(i);
      if (c == ';' && quote == 0) {
        queries.add(query.toString());
        query.setLength(0);
        continue;
      }
      if (c == '\'' || c == '"') {
        quote = quote == 0 ? c : quote == c ? 0 : quote;
      }
      query.append(c);
    }
    queries.add(query.toString());
    return (String[]) queries.toArray(new String[0]);
  }

  /**
   * The "?" parameters as the statement describes them once checked against the dictionary; null
   * when it has none.
   */
  private _ParameterMetaData getMetaData(String query, Object statement) throws DException {
    Object[] parameters = statement instanceof Parameters
        ? ( (Parameters) statement).getParameters(null) : null;
    if (parameters == null || parameters.length == 0) {
      return null;
    }
    if (statement instanceof queryexpression) {
      ( (queryexpression) statement).syntaxChecking(getSelectRunnable());
    }
    else if (statement instanceof SQLdatachangestatement) {
      ( (SQLdatachangestatement) statement).syntaxChecking(getStatementExecutionContext());
    }
    ParameterInfo[] parameterInfo = ( (Parameters) statement).getParameterInfo();
    return parameterInfo == null || parameterInfo.length == 0 ? null
        : new ParameterMetaData(query, parameterInfo);
  }

  public Object execute(String query, Object[] parameters) throws DException {
    return execute(Parser.parseQuery(query), parameters);
  }

  /**
   * Runs the statement in a child of the user session: a query gets a SelectRunnable over this
   * session and returns its retriever, a statement changing data gets the statement context, any
   * other statement gets this session. The child is committed into the user session, or rolled
   * back when the statement fails.
   */
  public Object execute(Object statement, Object[] parameters) throws DException {
    checkClosed();
    _StatementExecutionContext context = getStatementExecutionContext();
    _UserSession childUserSession = userSession.getChildUserSession();
    context.setUserSession(childUserSession);
    _RunTimeVariables runTimeVariables = context.getRunTimeVariables();
    runTimeVariables.setParameters(convert(statement, parameters));
    Object result;
    try {
      result = ( (StatementExecuter) statement).run(statement instanceof queryexpression
          ? new SelectRunnable(runTimeVariables, this, this)
          : statement instanceof SQLdatachangestatement ? (Object) context : this);
      childUserSession.commit(context);
    }
    catch (DException ex) {
      childUserSession.rollback(context);
      throw ex;
    }
    catch (RuntimeException ex) {
      childUserSession.rollback(context);
      throw ex;
    }
    if (autoCommit) {
      commitIfAutoCommit(context);
      context.notifyAllEvents();
    }
    else {
      uncommittedEvents.addAll(context.getEventList());
    }
    return result;
  }

  /**
   * With auto-commit, commits the user session, into which a statement or a change through a
   * ServerTable committed its child; it is rolled back when that fails.
   */
  void commitIfAutoCommit(_StatementExecutionContext context) throws DException {
    if (autoCommit) {
      try {
        userSession.commit(context);
      }
      catch (DException ex) {
        userSession.rollback(context);
        throw ex;
      }
    }
  }

  /**
   * The values converted to the data types of the statement's "?" parameters, as they may come
   * as text; a count of values other than that of the parameters is refused.
   */
  private Object[] convert(Object statement, Object[] parameters) throws DException {
    _ParameterMetaData metaData = parameters == null ? null : getMetaData(null, statement);
    if (metaData == null) {
      return parameters;
    }
    if (metaData.getParameterCount() != parameters.length) {
      throw new DException("DSE789", new Object[] {new Integer(metaData.getParameterCount()),
          new Integer(parameters.length)});
    }
    Object[] values = new Object[parameters.length];
    for (int i = 0; i < values.length; i++) {
      // A "?" whose type the statement doesn't tell (-1), as a function's argument, is taken as
      // given.
      int type = metaData.getParameterDataType(i);
      values[i] = type == -1 ? parameters[i]
          : TypeConverter.ConvertObjectToDatabaseType(parameters[i], type, -1);
    }
    return values;
  }

  public Object executeUpdate(String query, Object[] parameters) throws DException {
    return execute(query, parameters);
  }

  public Object executeQuery(String query, Object[] parameters) throws DException {
    return execute(query, parameters);
  }

  public Object executeUpdate(Object statement, Object[] parameters) throws DException {
    return execute(statement, parameters);
  }

  public Object executeQuery(Object statement, Object[] parameters) throws DException {
    return execute(statement, parameters);
  }

  public Object executeQuery(String query, String holdabilityOption, String readOnlyOption,
                             Object[] parameters) throws DException {
    return execute(query, parameters);
  }

  public Object execute(Object statement, HashMap parameterFinder) throws DException {
    throw new UnsupportedOperationException("Method execute() not yet implemented.");
  }

  public Object execute(Object statement, HashMap parameterFinder, int methodType) throws
      DException {
    throw new UnsupportedOperationException("Method execute() not yet implemented.");
  }

  public Object executeUpdate(Object statement, HashMap parameterFinder, int methodType) throws
      DException {
    throw new UnsupportedOperationException("Method executeUpdate() not yet implemented.");
  }

  public Object executeQuery(Object statement, HashMap parameterFinder, int methodType) throws
      DException {
    throw new UnsupportedOperationException("Method executeQuery() not yet implemented.");
  }

  public Object execute(String query, Object[] parameters, int methodType) throws DException {
    return execute(query, parameters);
  }

  public Object executeUpdate(String query, Object[] parameters, int methodType) throws
      DException {
    return execute(query, parameters);
  }

  public Object executeQuery(String query, Object[] parameters, int methodType) throws
      DException {
    return execute(query, parameters);
  }

  public Object execute(Object statement, Object[] parameters, int methodType) throws DException {
    return execute(statement, parameters);
  }

  public Object executeUpdate(Object statement, Object[] parameters, int methodType) throws
      DException {
    return execute(statement, parameters);
  }

  public Object executeQuery(Object statement, Object[] parameters, int methodType) throws
      DException {
    return execute(statement, parameters);
  }

  public Object parseQuery(String query) throws DException {
    return Parser.parseQuery(query);
  }

  public _ColumnCharacteristics getColumnCharacteristics(Object statement) throws DException {
    describing = true;
    try {
      return ( (queryexpression) statement).getColumnCharacteristics(this);
    }
    finally {
      describing = false;
    }
  }

  public int getParameterCount(Object statement) throws DException {
    Object[] parameters = statement instanceof Parameters
        ? ( (Parameters) statement).getParameters(null) : null;
    return parameters == null ? 0 : parameters.length;
  }

  /**
   * A new context for one statement of this session, with no user session of its own yet.
   */
  public _StatementExecutionContext getStatementExecutionContext() throws DException {
    StatementExecutionContext context = new StatementExecutionContext();
    context.setServerSession(this);
    context.setServerSystem(serverSystem);
    context.setRunTimeVariables(new RunTimeVariables());
    return context;
  }

  public _ServerTable getServerTable(String tableName) throws DException {
    tableName = qualify(tableName);
    _StatementExecutionContext context = getStatementExecutionContext();
    return new ServerTable(tableName, this, context.getDataTriggerTable(tableName),
                           context.getStatementTriggerTable(tableName));
  }

  public _TableOperationExtended getTable(String tableName) throws DException {
    return (ServerTable) getServerTable(tableName);
  }

  /**
   * The rows of a view are those of its query, run with the rights of the view's owner and read
   * under the columns of the view's table.
   */
  public _TableRetriever getRetriever(String tableName, int[] columnIndexes, _BVE bve,
                                      _RunTimeVariables runTimeVariables, _Order order) throws
      DException {
    if (describing) {
      bve = null;
      order = null;
    }
    _TableRetriever retriever = userSession.getUserSessionTable(qualify(tableName)).getRetriever(
        columnIndexes, bve, runTimeVariables, order);
    String query = getDataDictionary().getViewCharacteristics(qualify(tableName)).
        getViewDefinition();
    return query == null ? retriever : new ViewRetriever(tableName, retriever.
        getColumnCharacteristics().getColumnNames(), (_SelectRetriever) ( (StatementExecuter)
        Parser.parseQuery(query)).run(new ServerSession(databaseName, UserSessionTable.
        getOwnerUserSession(userSession, qualify(tableName)), serverSystem).getSelectRunnable()),
        bve, order, runTimeVariables);
  }

  public _ColumnCharacteristics getColumnCharacteristics(String tableName) throws DException {
    return getDataDictionary().getColumnCharacteristics(qualify(tableName), true);
  }

  /**
   * The name with the current catalog and schema before it where it names none.
   */
  private String qualify(String tableName) {
    int dots = tableName.length() - tableName.replace(".", "").length();
    return dots == 2 ? tableName : dots == 1 ? currentCatalog + "." + tableName
        : currentCatalog + "." + currentSchema + "." + tableName;
  }

  /**
   * The name this session's result listeners on the table are kept under in the listener manager.
   */
  public String getListenedTableName(String tableName) {
    return ListenerManager.getListenedName(databaseName, qualify(tableName));
  }

  public String[] getSuitableIndex(String tableName, String[] columns) throws DException {
    return getDataDictionary().getIndexCharacteristics(tableName).getSuitableIndex(columns);
  }

  public _Table getTemporaryFileTable(String tableName) throws DException {
    throw new UnsupportedOperationException("Method getTemporaryFileTable() not yet implemented.");
  }

  public void deleteTable(String tableName, boolean deleteFromMemoryAlso) throws DException {
    userSession.getSession().getSessionSystem().removeTable(tableName, deleteFromMemoryAlso);
  }

  public _DataDictionary getDataDictionary() throws DException {
    return userSession.getSession().getSessionSystem().getDataDictionary();
  }

  public _ListenerManager getListenerManager() throws DException {
    return serverSystem.getListenerManagerInternal();
  }

  public SelectRunnable getSelectRunnable() throws DException {
    return new SelectRunnable(new RunTimeVariables(), this, this);
  }

  public SchemaRequirements getSystemSchemaRequirement() throws DException {
    _ServerSession systemSession = getSystemServerSession();
    return new SchemaRequirements(systemSession,
                                  userSession.getSession().getSessionSystem().getCacheDatabase(),
                                  systemSession.getUserSession().getPrivilegeCharacteristics());
  }

  public _ServerSession getSystemServerSession() throws DException {
    return getSystemConnection();
  }

  /**
   * The connection of the system user to the same database, made on first use.
   */
  public _Connection getSystemConnection() throws DException {
    if (systemConnection == null) {
      systemConnection = serverSystem.getSystemConnection(databaseName);
    }
    return systemConnection;
  }

  /**
   * A connection in a child of this user session: its commit goes into this session.
   */
  public _Connection getChildConnection() throws DException {
    return new ServerSession(databaseName, userSession.getChildUserSession(), serverSystem);
  }

  public _GlobalSession getGlobalSession() throws DException {
    return userSession.getGlobalSession();
  }

  public String getDatabaseURL() throws DException {
    return databaseName;
  }

  public String getDatabase() throws DException {
    return databaseName;
  }

  public String getModuleSchema() throws DException {
    return currentSchema;
  }

  public String getModuleCatalog() throws DException {
    return currentCatalog;
  }

  public String getCurrentRole() throws DException {
    return userSession.getSession().getCurrentRole();
  }

  public String getCurrentUser() throws DException {
    return userSession.getCurrentUser();
  }

  public String getCurrentSchema() throws DException {
    return currentSchema;
  }

  public void setCurrentSchema(String currentSchema) throws DException {
    this.currentSchema = currentSchema;
  }

  public String getCurrentCatalog() throws DException {
    return currentCatalog;
  }

  public void setCurrentCatalog(String currentCatalog) throws DException {
    this.currentCatalog = currentCatalog;
  }

  public boolean isEnabledAuthorizationIdentifier(String userName) throws DException {
    return userSession.isEnabledAuthorizationIdentifier(userName);
  }

  public String getAuthorizationIdentifier() throws DException {
    return userSession.getAuthorizationIdentifier();
  }

  public Date getDate() throws DException {
    return userSession.getDate();
  }

  public Time getTime() throws DException {
    return userSession.getTime();
  }

  public Timestamp getTimeStamp() throws DException {
    return userSession.getTimeStamp();
  }

  public TimeZone getTimeZone() throws DException {
    return userSession.getTimeZone();
  }

  public Object getSessionId() throws DException {
    return userSession.getSession().getSessionId();
  }

  public void commit() throws DException {
    _StatementExecutionContext context = getStatementExecutionContext();
    userSession.commit(context);
    context.addEventList(uncommittedEvents);
    uncommittedEvents = new ArrayList();
    context.notifyAllEvents();
  }

  public void rollback() throws DException {
    uncommittedEvents.clear();
    userSession.rollback(getStatementExecutionContext());
  }

  /**
   * Rolls back what is not committed; the session then runs no more statements and leaves the
   * sessions of its database.
   */
  public void close() throws DException {
    rollback();
    closed = true;
    ( (SessionSystem) userSession.getSession().getSessionSystem()).removeSession(
        userSession.getSession());
  }

  private void checkClosed() throws DException {
    if (closed) {
      throw new DException("DSE6001", new Object[] {"Connection"});
    }
  }

  public boolean prepare() throws DException {
    return userSession.prepare(getStatementExecutionContext());
  }

  public boolean makePersistent() throws DException {
    return userSession.makePersistent(getStatementExecutionContext());
  }

  public boolean isDataModified() throws DException {
    return userSession.getSession().isDataModified();
  }

  /**
   * Turning auto-commit on commits the transaction under way.
   */
  public void setAutoCommit(boolean autoCommit) throws DException {
    if (autoCommit && !this.autoCommit) {
      commit();
    }
    this.autoCommit = autoCommit;
  }

  public void setTransactionIsolation(int level) throws DException {
    userSession.getSession().setIsolationLevel(level);
  }

  public int getIsolationLevel() throws DException {
    return userSession.getSession().getIsolationLevel();
  }

  public void setTransactionMode(SessionTransactionMode transactionMode) throws DException {
    userSession.setTransactionMode(transactionMode);
  }

  public SessionTransactionMode getTransactionMode() throws DException {
    return userSession.getTransactionMode();
  }

  public void setUserSession(_UserSession userSession) throws DException {
    this.userSession = userSession;
  }

  public _UserSession getUserSession() throws DException {
    return userSession;
  }

  public Object getSessionConstant() throws DException {
    return userSession.getSessionConstant();
  }

  /**
   * Prints on the server's output the connections open on the database, one a line with its
   * user.
   */
  public void showAllLiveConnections() throws DException {
    ArrayList sessions = ( (SessionSystem) userSession.getSession().getSessionSystem()).
        getSessions();
    System.out.println("\nLive connections on database " + databaseName + " : " + sessions.size());
    for (int i = 0; i < sessions.size(); i++) {
      _Session session = (_Session) sessions.get(i);
      System.out.println(session.getSessionConstant() + "  user : " + session.getCurrentUser());
    }
  }

  public _PreparedStatement getPreparedStatement(String query) throws DException {
    Object[] queryInfos = executeBatch(query);
    if (queryInfos.length == 0) {
      Parser.parseQuery(query);
    }
    return new PreparedStatement( (QueryInfo) queryInfos[0]);
  }

  public _PreparedStatement getPreparedStatement(String query, String resultSetType,
                                                 String concurrencyOption) throws DException {
    return getPreparedStatement(query);
  }

  /**
   * One statement compiled on this session, run with new parameter values each time.
   */
  private class PreparedStatement implements _PreparedStatement {
    private QueryInfo queryInfo;
    private int parameterCount;

    PreparedStatement(QueryInfo queryInfo) throws DException {
      this.queryInfo = queryInfo;
      parameterCount = queryInfo.getMetaData() == null ? 0
          : queryInfo.getMetaData().getParameterCount();
    }

    public Object execute(Object[] parameters) throws DException {
      return ServerSession.this.execute(queryInfo.getQuery(), parameters);
    }

    public int getParameterCount() {
      return parameterCount;
    }

    public QueryInfo getQueryInfo() {
      return queryInfo;
    }
  }

  /**
   * Connects once to the database with "create" set, which makes it.
   */
  public void createDatabase(String databaseURL, Properties properties) throws DException {
    properties.setProperty("create", "true");
    serverSystem.getConnection(databaseURL, properties).close();
  }

  public void dropDatabase(String databaseName, String userName, String password) throws
      DException {
    serverSystem.dropDatabase(databaseName);
  }
}
