/*
 * Carries out a CREATE VIEW statement held as a parse tree of keyword tokens, the view name, an
 * optional column list, the query and an optional check option. run resolves the view's catalog
 * and schema and builds its column descriptors from the query's select items. Table-sourced
 * columns are looked up in the Definition_Schema Columns and Data_Type_Descriptor tables with one
 * catalog query. It then records the tables and columns the query uses, saves the view, and grants
 * SELECT to the current user, plus REFERENCES when every used column allows it. Column building
 * fills two pieces of instance state that later steps read: privilegeEntries, read by the grant
 * step, and updatable, read when the updatable flags are set. Any DException rolls back the system
 * session; when no schema descriptor was supplied, run also commits that session before and after
 * its work.
 */
package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem.Datatype;
import com.daldalix.database.descriptors.ColumnDescriptor;
import com.daldalix.database.descriptors.ColumnPrivilegeDescriptor;
import com.daldalix.database.descriptors.DataTypeDescriptor;
import com.daldalix.database.descriptors.SchemaDescriptor;
import com.daldalix.database.descriptors.SqlSchemaConstants;
import com.daldalix.database.descriptors.StringArrayComparator;
import com.daldalix.database.descriptors.TableDescriptor;
import com.daldalix.database.descriptors.ViewDescriptor;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;
import com.daldalix.database.utility.TypeConverter;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * The parser fills the public fields and run is the entry point as a StatementExecuter; when
 * setSchemaDescriptor is used it has to come before run, because run reads the descriptor both to
 * decide whether to commit and to check the view's name.
 */
public class viewdefinition implements StatementExecuter,SQLschemadefinitionstatement,schemaelement{
  /**
   * Null when the statement has no check option; otherwise its run(null) result is stored as the
   * view's check option string.
   */
  public SRESERVEDWORD1206543922OptlevelsclauseSRESERVEDWORD1206543922SNONRESERVEDWORD136444255 checkOptionClause;
  public queryexpression queryExpression;
  public SRESERVEDWORD1206543922 asKeyword;
  public viewspecification viewSpecification;
  public tablename tableName;
  public SRESERVEDWORD1206543922 viewKeyword;
  /**
   * Null when the keyword is absent; clone and toString skip it in that case.
   */
  public SRESERVEDWORD1206543922 optionalKeyword;
  public SRESERVEDWORD1206543922 createKeyword;
 /**
  * Clones every token and subtree, copying the optional ones only when present, and shares the
  * schema descriptor reference. privilegeEntries and updatable are not copied, so the copy starts
  * from the field initializers: an empty entry list and updatable true.
  */
 public Object clone() throws CloneNotSupportedException {
    SRESERVEDWORD1206543922 sRESERVEDWORD1206543922 = (SRESERVEDWORD1206543922)createKeyword.clone();
    SRESERVEDWORD1206543922 sRESERVEDWORD12065439221 = null;
    if(optionalKeyword != null) sRESERVEDWORD12065439221 = (SRESERVEDWORD1206543922)optionalKeyword.clone();
    SRESERVEDWORD1206543922 sRESERVEDWORD12065439222 = (SRESERVEDWORD1206543922)viewKeyword.clone();
    tablename tablename1 = (tablename)tableName.clone();
    viewspecification viewspecification1 = (viewspecification)viewSpecification.clone();
    SRESERVEDWORD1206543922 sRESERVEDWORD12065439223 = (SRESERVEDWORD1206543922)asKeyword.clone();
    queryexpression queryexpression1 = (queryexpression)queryExpression.clone();
    SRESERVEDWORD1206543922OptlevelsclauseSRESERVEDWORD1206543922SNONRESERVEDWORD136444255 sRESERVEDWORD1206543922OptlevelsclauseSRESERVEDWORD1206543922SNONRESERVEDWORD1364442551= null;
    if(checkOptionClause != null)
      sRESERVEDWORD1206543922OptlevelsclauseSRESERVEDWORD1206543922SNONRESERVEDWORD1364442551 = (SRESERVEDWORD1206543922OptlevelsclauseSRESERVEDWORD1206543922SNONRESERVEDWORD136444255)checkOptionClause.clone();
    viewdefinition viewdefinition1 = new viewdefinition();
    viewdefinition1.createKeyword = sRESERVEDWORD1206543922;
    if(optionalKeyword != null)viewdefinition1.optionalKeyword = sRESERVEDWORD12065439221;
    viewdefinition1.viewKeyword = sRESERVEDWORD12065439222;
    viewdefinition1.tableName = tablename1;
    viewdefinition1.viewSpecification = viewspecification1;
    viewdefinition1.asKeyword = sRESERVEDWORD12065439223;
    viewdefinition1.queryExpression = queryexpression1;
    if(checkOptionClause != null)viewdefinition1.checkOptionClause = sRESERVEDWORD1206543922OptlevelsclauseSRESERVEDWORD1206543922SNONRESERVEDWORD1364442551;
    viewdefinition1.schemaDescriptor = this.schemaDescriptor ;
	viewdefinition1.retrieverQuery=this.retrieverQuery;
    return viewdefinition1;
  }

  /**
   * Rebuilds the statement text by joining the parts with two spaces and leaving out absent
   * optional parts; the final trim drops the leading separator.
   */
  public String toString(){
    StringBuffer strbf = new StringBuffer();
    strbf.append("  ");
    strbf.append(createKeyword.toString());
    if(optionalKeyword != null){
      strbf.append("  ");
      strbf.append(optionalKeyword.toString());
    }
    strbf.append("  ");
    strbf.append(viewKeyword.toString());
    strbf.append("  ");
    strbf.append(tableName.toString());
    strbf.append("  ");
    strbf.append(viewSpecification.toString());
    strbf.append("  ");
    strbf.append(asKeyword.toString());
    strbf.append("  ");
    strbf.append(queryExpression.toString());
    if(checkOptionClause != null){
      strbf.append("  ");
      strbf.append(checkOptionClause.toString());
    }
    return strbf.toString().trim();
  }
  /**
   * One String[9] per table-sourced select item, added while the column descriptors are built and
   * read later by grantPrivilegesOnView; slots 1 to 4 hold the referenced catalog, schema, table
   * and column.
   */
  ArrayList privilegeEntries = new ArrayList();
  /**
   * When set, it forces the view's schema and catalog names; while it is null, run commits the
   * system session itself.
   */
  SchemaDescriptor schemaDescriptor;
  /**
   * Cleared as soon as any select item is not taken from a table column; read afterwards to mark
   * the view neither updatable nor insertable.
   */
  boolean updatable = true;
  public void setSchemaDescriptor(SchemaDescriptor schemaDescriptor1) throws
      DException {
    this.schemaDescriptor = schemaDescriptor1;
  }
  /**
   * The step order matters: the table descriptor must exist before columns are attached to it,
   * columns must be built before updatable and privilegeEntries are read, and the view is saved
   * before any privilege on it is granted.
   */
  public Object run(Object session) throws DException {
    _ServerSession serverSession = (_ServerSession) session;
    // Without a schema descriptor, pending system-session work is committed first and again after
    // success; with one, no commit is made here.
    boolean commit = (schemaDescriptor == null) ;
    if (commit) serverSession.getSystemServerSession().commit();
    ViewDescriptor viewDescriptor = new ViewDescriptor();
    try {      viewDescriptor.tableDescriptor = buildTableDescriptor(serverSession);
      viewDescriptor.initialViewDescriptor();
      applyCheckOption(viewDescriptor);
      populateViewDescriptor(viewDescriptor,session);
      rejectReferenceableView(viewDescriptor);
      viewDescriptor.save(serverSession);
      grantPrivilegesOnView(viewDescriptor.tableDescriptor, (_ServerSession)session);
    } catch (DException e) {
      serverSession.getSystemServerSession().rollback();
      throw e;
    }
    if(commit)serverSession.getSystemServerSession().commit();
    return null;
	}

  /**
   * Starts from the name parts written in the statement and then fills them in order: a MODULE
   * schema maps to the session's module schema and catalog, a schema descriptor forces its own
   * names, and only parts still null fall back to the session's current catalog and schema.
   * Example: CREATE VIEW v with current catalog c, schema s and no schema descriptor gives c.s.v.
   */
  private TableDescriptor buildTableDescriptor(_ServerSession serverSession) throws DException {
    TableDescriptor tableDescriptor = new TableDescriptor();
    tableDescriptor.table_catalog = tableName.getCatalogName();
    tableDescriptor.table_schema = tableName.getSchemaName();
    tableDescriptor.table_name = tableName.getTableName();
    // A null schema part makes this test false, so only an explicit MODULE qualifier is replaced.
    if(SqlKeywords.MODULE.equalsIgnoreCase(tableDescriptor.table_schema)){
      tableDescriptor.table_schema = serverSession.getModuleSchema();
      tableDescriptor.table_catalog=serverSession.getModuleCatalog();
    }
    tableDescriptor.table_type = SqlKeywords.VIEW;
    applySchemaDescriptor(tableDescriptor);

    if (tableDescriptor.table_catalog == null)
      tableDescriptor.table_catalog = serverSession.getCurrentCatalog();
    if (tableDescriptor.table_schema == null)
      tableDescriptor.table_schema = serverSession.getCurrentSchema();

    return tableDescriptor;
  }

  /**
   * Inside a schema definition the view name may repeat the schema's names but may not differ from
   * them, compared ignoring case: a different schema gives DSE903 and a different catalog gives
   * DSE227. A part left out is filled from the descriptor.
   */
  private void applySchemaDescriptor(TableDescriptor tableDescriptor) throws
      DException {
    if (schemaDescriptor != null) {
      if (tableDescriptor.table_schema != null &&
          !tableDescriptor.table_schema.equalsIgnoreCase( schemaDescriptor.schema_name))
        throw new DException("DSE903", null);
      tableDescriptor.table_schema = schemaDescriptor.schema_name;
      if (tableDescriptor.table_catalog != null &&
          !tableDescriptor.table_catalog.equalsIgnoreCase( schemaDescriptor.catalog_name))
        throw new DException("DSE227", null);
      tableDescriptor.table_catalog = schemaDescriptor.catalog_name;
    }
  }

  /**
   * When no check option is written, the descriptor's check_option is left as it is.
   */
  private void applyCheckOption(ViewDescriptor viewDescriptor) throws
      DException {
    if (checkOptionClause != null) {
      viewDescriptor.check_option = (String)checkOptionClause.run(null);
    }
  }

  /**
   * run calls this only after the columns have been built, so the query is still syntax-checked
   * and its columns resolved before DSE22 is thrown for a referenceable view specification.
   */
  private void rejectReferenceableView(ViewDescriptor viewDescriptor) throws
      DException {
    if (viewSpecification instanceof referenceableviewspecification)
      throw new DException("DSE22",
      new Object[]{"Referenced view specificationReferenced view specification"});
  }

  private void populateViewDescriptor(ViewDescriptor viewDescriptor, Object session) throws DException {
    // populate the view definition, its columns and the tables and columns it uses
    viewDescriptor.view_definition = queryExpression.toString();
    // Both flags are set to "YES" before the columns are examined, and to "NO" after that when a
    // select item is not taken from a table.
    viewDescriptor.is_updatable = "YES";
    viewDescriptor.is_insertable_into = "YES";

    // setupViewColumns can clear updatable, so the YES flags above are downgraded only after it
    // returns.
    setupViewColumns(viewDescriptor,session);
    if (!updatable) {
      viewDescriptor.is_updatable = "NO";
      viewDescriptor.is_insertable_into = "NO";
    }
    // Both lists are taken from the query itself rather than from the built column descriptors.
    setTablesUsed(viewDescriptor);
    setColumnsUsed(viewDescriptor);
  }

  // collects the fully qualified names of the tables used by the query

  private void setTablesUsed(ViewDescriptor viewDescriptor) throws
      DException {
    // Each name is widened to catalog, schema and table. Three parts are kept as they are, two
    // parts get the view's catalog, and one part gets the view's catalog and schema. Example: with
    // the view in c.s, [emp] becomes [c, s, emp] and [hr, emp] becomes [c, hr, emp].
    ArrayList usedTables = new ArrayList();
    queryExpression.getTablesIncluded(usedTables);

    int len = usedTables.size();
    ArrayList tablesUsed = new ArrayList(len);
    // The set uses StringArrayComparator to drop repeated names, so a table referenced twice is
    // listed once, in the order the comparator defines.
    TreeSet treeSet = new TreeSet(new StringArrayComparator());

    String catalog;
    for (int i = 0; i < len; i++) {
      String[] stringArray = (String[]) usedTables.get(i);
      String[] tables = new String[3];
      catalog = viewDescriptor.table_catalog;
      int update = stringArray.length;
      if (update == 3) {
        tables = stringArray;
      }
      else {
        tables[0] = catalog;
        if (update < 2)
          tables[1] = viewDescriptor.table_schema;
        else
          tables[1] = stringArray[0];
        if (update == 1)
          tables[2] = stringArray[0];
        else
          tables[2] = stringArray[1];
      }
      if (!treeSet.contains(tables)) {
        treeSet.add(tables);
      }
    }
    tablesUsed.addAll(treeSet);
    viewDescriptor.tablesUsed = tablesUsed;
  }

  // collects the fully qualified names of the columns used by the query

  private void setColumnsUsed(ViewDescriptor viewDescriptor) throws
      DException {
    // A name with fewer than four parts is widened to catalog, schema, table and column. Its last
    // two parts are the table and the column, the part before them becomes the schema, and the
    // catalog is the view's. Example: with the view in c.s, [emp, id] becomes [c, s, emp, id] and
    // [hr, emp, id] becomes [c, hr, emp, id].
    ArrayList columnUsed = new ArrayList();
    queryExpression.getColumnsIncluded(columnUsed);

    int len = columnUsed.size();
    // As with tables, the comparator-ordered set keeps one entry per distinct column.
    TreeSet treeSet = new TreeSet(new StringArrayComparator());
    ArrayList columnsUsed = new ArrayList(len);
    String catalog;
    for (int i = 0; i < len; i++) {
      String[] strArray = (String[]) columnUsed.get(i);
      String[] columns = new String[4];
      catalog = viewDescriptor.table_catalog;
      int update = (strArray).length;
      if (update == 4) {
        columns = strArray;
      }
      else {
        columns[0] = catalog;
        if (update < 3)
          columns[1] = viewDescriptor.table_schema;
        else
          columns[1] = strArray[0];
        columns[2] = strArray[update - 2];
        columns[3] = strArray[update - 1];
      }
      if (!treeSet.contains(columns)) {
        treeSet.add(columns);
      }
    }
    columnsUsed.addAll(treeSet);
    viewDescriptor.columnsUsed = columnsUsed;
  }
  /**
   * The checks run in the written order and the first failure wins; instanceof is false for null,
   * so a missing view specification passes the referenceable check and reaches DSE1066.
   */
  private void validateViewDefinition() throws DException {
    // validating optional keyword
    if (optionalKeyword == null)throw new DException("DSE851", null);

    //validating ViewSpecification
    if (this.viewSpecification instanceof referenceableviewspecification)
      throw new DException("DSE853", null);

    // validating Check Option clause
    if (checkOptionClause != null)throw new DException("DSE236", null);
    //validating that the view specification is present
    if (viewSpecification == null)throw new DException("DSE1066", null);

  }
  /**
   * The query is syntax-checked against the session's select runnable before its column properties
   * are read by buildColumnDescriptors.
   */
  private void setupViewColumns(ViewDescriptor viewDescriptor, Object session) throws DException {
    // build the column descriptors of the view and add them to its table descriptor
    queryExpression.syntaxChecking(((_ServerSession)session).getSelectRunnable());
    // A null result means the view has no explicit column list, and is passed on as the flag that
    // makes each select item qualify as a view column on its own.
    String[] viewColumnNames = (String[])viewSpecification.run(null);
    ArrayList columnDescriptors = buildColumnDescriptors(viewDescriptor, session, viewColumnNames == null);

    int len = columnDescriptors.size();
    // The built count excludes non-table items marked not to display. Example: v(a, b) AS SELECT
    // x, y, z gives 3 descriptors against 2 names, so DSE752 is thrown.
    if (viewColumnNames != null && len != viewColumnNames.length) {
      throw new DException("DSE752", null);
    }
    addColumnDescriptors(viewDescriptor.tableDescriptor, columnDescriptors, viewColumnNames);
  }

  /**
   * Names in viewColumnNames line up with the descriptor list by position, so the i-th explicit
   * name renames the i-th displayed select item.
   */
  private void addColumnDescriptors(TableDescriptor tableDescriptor,
                                    ArrayList columnDescriptors,
                                    String[] viewColumnNames) throws DException {
    int len = columnDescriptors.size();
    for (int i = 0; i < len; i++) {
      ColumnDescriptor columnDescriptor = (ColumnDescriptor)columnDescriptors.
          get(i);
      columnDescriptor.table_catalog = tableDescriptor.table_catalog;
      columnDescriptor.table_schema = tableDescriptor.table_schema;
      columnDescriptor.table_name = tableDescriptor.table_name;
      if (viewColumnNames != null) { // viewSpecification has column names
        columnDescriptor.column_name = viewColumnNames[i];
      }
      // The column name is final here, so the identifier matches the stored name: view v with
      // column a gives v.a. The same identifier links the data type descriptor, whose owner is set
      // to the view.
      columnDescriptor.dtd_identifier = columnDescriptor.table_name + "." +
          columnDescriptor.column_name;
      DataTypeDescriptor dtd = columnDescriptor.dataTypeDescriptor;
      dtd.object_catalog = columnDescriptor.table_catalog;
      dtd.object_schema = columnDescriptor.table_schema;
      dtd.object_name = columnDescriptor.table_name;
      dtd.object_type = "Table";
      dtd.dtd_identifier = columnDescriptor.dtd_identifier;
      tableDescriptor.addColumnDescriptor(columnDescriptor);
    }
  }

 /**
  * Derives the owner's privileges on the view from those the current user holds on the columns the
  * view reads. For each privilegeEntries entry, the user's ColumnPrivilegeDescriptors for that
  * exact column are scanned, ignoring case. A non-grantable SELECT clears selectIsGrantable, a
  * missing REFERENCES clears userHasRefernceprivilege, and a non-grantable REFERENCES clears
  * referenceIsGrantable.
  */
 private void grantPrivilegesOnView(TableDescriptor tableDescriptor, _ServerSession serverSession) throws DException {
  ArrayList grantor =SqlSchemaConstants.applicable_privileges(serverSession.getCurrentUser(),serverSession );

  // All three start true, so a view with no table-sourced column, such as SELECT 1, gets both
  // SELECT and REFERENCES with grant option.
  boolean selectIsGrantable = true;
  boolean userHasRefernceprivilege = true;
  boolean referenceIsGrantable = true;

  // Example: over columns a and b where the user holds grantable REFERENCES on a only, column b
  // leaves privilegeDonotExist true, so no REFERENCES grant is issued at all. A column with no
  // SELECT row leaves selectIsGrantable unchanged.
  for (int i = 0, len = privilegeEntries.size(); i < len; i++) {
    String[] userDetails = (String[])privilegeEntries.get(i);
    boolean privilegeDonotExist = true;
    for (int j = 0, length = grantor.size(); j < length; j++) {
      if (grantor.get(j) instanceof ColumnPrivilegeDescriptor) {
        ColumnPrivilegeDescriptor cpd = (ColumnPrivilegeDescriptor) grantor.get(j);
        if (cpd.object_catalog.equalsIgnoreCase(userDetails[1]) &&
            cpd.object_schema.equalsIgnoreCase(userDetails[2]) &&
            cpd.object_name.equalsIgnoreCase(userDetails[3]) &&
            cpd.column_name.equalsIgnoreCase(userDetails[4])) {
          if (cpd.privilege_type.equalsIgnoreCase("select") &&
              !cpd.is_grantable.equalsIgnoreCase("yes")) {
            selectIsGrantable = false;
          }
          if (cpd.privilege_type.equalsIgnoreCase("references")) {
            privilegeDonotExist = false;
            if (!cpd.is_grantable.equalsIgnoreCase("yes")) {
              referenceIsGrantable = false;
            }
          }
        }
      }
    }
    if (privilegeDonotExist) {
      userHasRefernceprivilege = false;
    }

  }

  // The grant is built as SQL text, parsed, and executed on the system session, with each name
  // written as a delimited identifier. Before it runs, the statement is given the view's table
  // descriptor and marked as not self-initiated.
  StringBuffer grantPrivilege = new StringBuffer();
  grantPrivilege.append("grant select on \"");
  grantPrivilege.append(tableDescriptor.table_catalog);
  grantPrivilege.append("\".\"");
  grantPrivilege.append(tableDescriptor.table_schema);
  grantPrivilege.append("\".\"");
  grantPrivilege.append(tableDescriptor.table_name);
  grantPrivilege.append("\" To \"");
  grantPrivilege.append(serverSession.getCurrentUser());
  grantPrivilege.append(selectIsGrantable ? "\" with grant option granted by " :
			"\" granted by ");

  grantPrivilege.append(SqlKeywords.CURRENT_USER);
  grantprivilegestatement grantSelectPrivilege = (grantprivilegestatement)
      Parser.parseQuery(grantPrivilege.toString());
  grantSelectPrivilege.setTableDescriptor(tableDescriptor);
  grantSelectPrivilege.setIsSelfInitiated(false);
  serverSession.getSystemServerSession().execute(grantSelectPrivilege, (Object[]) null);
  // REFERENCES is granted only when every referenced column carries a REFERENCES privilege for the
  // user; the text is built the same way as the SELECT grant, with its own grant-option flag.
  if (userHasRefernceprivilege) {
    grantPrivilege = new StringBuffer();
    grantPrivilege.append("grant references on \"");
    grantPrivilege.append(tableDescriptor.table_catalog);
    grantPrivilege.append("\".\"");
    grantPrivilege.append(tableDescriptor.table_schema);
    grantPrivilege.append("\".\"");
    grantPrivilege.append(tableDescriptor.table_name);
    grantPrivilege.append("\" To \"");
    grantPrivilege.append(serverSession.getCurrentUser());
    grantPrivilege.append(referenceIsGrantable ? "\" with grant option granted by " :
			  "\" granted by ");
    grantPrivilege.append(SqlKeywords.CURRENT_USER);
    grantprivilegestatement grantReferencePrivilegeStatement = (
        grantprivilegestatement) Parser.parseQuery(grantPrivilege.toString());
    grantReferencePrivilegeStatement.setTableDescriptor(tableDescriptor);
    grantReferencePrivilegeStatement.setIsSelfInitiated(false);
    serverSession.getSystemServerSession().execute(grantReferencePrivilegeStatement, (Object[]) null);

  }
}



  /**
   * Makes descriptors in two passes. The first pass validates each item and gathers a catalog key
   * for every item of column type 2, the kind taken from a table, so that all of them are fetched
   * with a single catalog query. The second pass walks the items again in the same order and
   * consumes those keys with a running index.
   */
  private ArrayList buildColumnDescriptors(ViewDescriptor viewDescriptor,
                                           Object session,
                                           boolean isValidForView) throws DException{
    Properties[] technicalInfo = queryExpression.getProperties();
    int len = technicalInfo.length;
    ArrayList columnDescriptors = new ArrayList(len);
    ArrayList referenceColumnsKey = new ArrayList();
    ArrayList referenceTableKey = new ArrayList();
    for (int i = 0; i < len; i++) {
      // isValidForView is true only when the view has no explicit column list, and then every item
      // must qualify itself or DSE1082 is thrown.
      if (!technicalInfo[i].isValidForView() && isValidForView) {
        throw new DException("DSE1082", null);
      }
      String column = technicalInfo[i].getColumn();
      // column type 2: the column is taken from a table
      if (technicalInfo[i].getColumnType() == 2) {
        String[] table = technicalInfo[i].getTableName();
        int length = table.length;
        String catalog;
        String schema;
        String tableName;
        String[] referenceTable = new String[3];
        String[] referenceColumn = new String[4];
        // A table name of one, two or three parts is widened like the tables-used list: with the
        // view in c.s, [emp] gives [c, s, emp], [hr, emp] gives [c, hr, emp] and [x, hr, emp]
        // keeps all three parts.
        if (length < 3)
          catalog = viewDescriptor.table_catalog;
        else
          catalog = table[0];
        referenceTable[0] = catalog;
        if (length < 2)
          schema = viewDescriptor.table_schema;
        else if (length == 2)
          schema = table[0];
        else
          schema = table[1];
        referenceTable[1] = schema;
        if (length == 1)
          tableName = table[0];
        else if (length == 2)
          tableName = table[1];
        else
          tableName = table[2];
        referenceTable[2] = tableName;
        referenceColumn[0] = referenceTable[0];
        referenceColumn[1] = referenceTable[1];
        referenceColumn[2] = referenceTable[2];
        referenceColumn[3] = column;
        referenceColumnsKey.add(referenceColumn);
        referenceTableKey.add(referenceTable);
      }
    }
    String[][] referenceColumnsArray = (String[][]) referenceColumnsKey.toArray(new
        String[0][]);
    Object[][] referenceTables = (Object[][]) referenceTableKey.toArray(new Object[0][]);
    // With no table-sourced items the catalog query is skipped, which also avoids the DSE1090 it
    // throws on an empty result.
    ArrayList columns = referenceColumnsArray.length == 0 ? new ArrayList() :
        retrieveColumnDescriptors(referenceColumnsArray, referenceTables, session);
    // select advances only for type 2 items, so it stays aligned with referenceColumnsArray, which
    // was filled in the same order; select - 1 below is the key just consumed.
    for (int i = 0, select = 0; i < len; i++) {
      if (technicalInfo[i].getColumnType() == 2) {
        columnDescriptors.add(extractColumnDescriptor(technicalInfo[i].
            getAliasName(), referenceColumnsArray[select++], columns));
			makeEntryInColumnPropertyForPrivileges(technicalInfo[i].
			  getAliasName(), referenceColumnsArray[select - 1], true);
      }
      else {
        // A type 2 item is always added, while any other item is added only if it is displayed;
        // either way a non-table item makes the view not updatable. Example: SELECT e.id, 1 + 2 AS
        // k FROM emp e copies id's catalog metadata, builds k from its properties, and sets
        // updatable to false.
        if (!technicalInfo[i].isNotToDisplay())
          columnDescriptors.add(createColumnDescriptor(technicalInfo[i]));
	  updatable = false;
      }
    }
    return columnDescriptors;
  }

  /**
   * Finds the fetched row whose catalog, schema, table and column match the key, ignoring case,
   * and returns it, renamed to the alias when one is given.
   */
  private ColumnDescriptor extractColumnDescriptor(String columnAlias,
      String[] referenceColumnKey, ArrayList columnsList) throws DException {
    int i = 0;
    int len = columnsList.size();
    ColumnDescriptor columnDescriptor = null;
    for (; i < len; i++) {
      columnDescriptor = (ColumnDescriptor) columnsList.get(i);
      if (columnDescriptor.table_catalog.equalsIgnoreCase(referenceColumnKey[0]) &&
          columnDescriptor.table_schema.equalsIgnoreCase(referenceColumnKey[1]) &&
          columnDescriptor.table_name.equalsIgnoreCase(referenceColumnKey[2]) &&
          columnDescriptor.column_name.equalsIgnoreCase(referenceColumnKey[3]))
        break;
    }
    // The matched row is replaced by a copy, so a column selected twice is found again and each
    // caller gets its own descriptor.
    columnsList.set(i, copyColumnDescriptor(columnDescriptor));
    // The rename comes after the list slot was replaced, so the list keeps the base column name
    // and a later item for the same column still matches.
    if (columnAlias != null &&
        !columnAlias.equals(""))
      columnDescriptor.column_name = columnAlias;
    return columnDescriptor;
  }

  /**
   * The array must follow columnDescriptorFromRow's slot order, which is also the select-list
   * order of retrieverQuery, so all three must change together.
   */
  private ColumnDescriptor copyColumnDescriptor(ColumnDescriptor source) throws DException {
    DataTypeDescriptor dtd = source.dataTypeDescriptor;
    return columnDescriptorFromRow(new Object[] {
        source.domain_catalog, source.domain_schema, source.domain_name,
        source.column_default, source.isNullable, source.isSelfReferencing,
        dtd.data_Type, dtd.character_maximum_length, dtd.character_octet_length,
        dtd.collation_catalog, dtd.collation_schema, dtd.collation_name,
        dtd.numeric_precision, dtd.numeric_precision_radix, dtd.numeric_scal,
        dtd.datatime_precision, dtd.interval_type, dtd.interval_precision,
        dtd.user_defined_type_catalog, dtd.user_defined_type_schema,
        dtd.user_defined_type_name, dtd.scope_catalog, dtd.scope_schema,
        dtd.scope_name, dtd.maximum_cardinality, source.table_catalog,
        source.table_schema, source.table_name, source.column_name});
  }

  private ArrayList retrieveColumnDescriptors(Object columns, Object tables, Object session) throws DException {
    // retrieve columns and data type descriptors rows of passed tables

    _TableRetriever tableRetriever = SqlSchemaConstants.getRetriever((_ServerSession)session,retrieverQuery, new Object[] {
        columns, tables});

    // columns and tables are the key arrays bound to the two IN parameters of retrieverQuery.
    // Callers match the returned rows by key, not by position. A query with no rows at all gives
    // DSE1090.
    TableIterator iterator = tableRetriever.getIterator();
    if (iterator.first()) {
      ArrayList columnDescriptors = new ArrayList();
      Object[] row;
      // One Record is reused for every row, and each row's values are read into a fresh descriptor
      // before the iterator moves on.
      Record record = new Record(tableRetriever.getRecordReader());
      do {
       record.setObject(iterator.getObject());
        row = record.getObject();
        columnDescriptors.add(columnDescriptorFromRow(row));
      }
      while (iterator.next());
      return columnDescriptors;
    }
    else
      throw new DException("DSE1090", null);
  }

  /**
   * Builds metadata for a select item with no base column, from the type and size the query
   * reports. The switch keys on the hashCode of getType(), which is the same value TypeConverter
   * turns into the type name.
   */
  private ColumnDescriptor createColumnDescriptor(Properties technicalInfo) throws
      DException {
    ColumnDescriptor columnDescriptor = new ColumnDescriptor();
    DataTypeDescriptor dataTypeDescriptor = new DataTypeDescriptor();
    columnDescriptor.dataTypeDescriptor = dataTypeDescriptor;
    columnDescriptor.column_name = technicalInfo.getAliasName();
    int type_id = technicalInfo.getType().hashCode();
    dataTypeDescriptor.data_Type = TypeConverter.getDataBaseTypeName(type_id);
    // Integer types get precision equal to size, radix 10 and scale 0; approximate types get radix
    // 2 and scale 0; decimal types get radix 10. Character, binary and large-object types put the
    // size in character_maximum_length with octet length 0, date and time types put it in
    // datatime_precision, and any other type gets only its type name.
    switch (type_id) {
      case Datatype.BYTE:
      case Datatype.TINYINT:
      case Datatype.SMALLINT:
      case Datatype.SHORT:
      case Datatype.INT:
      case Datatype.INTEGER:
      case Datatype.LONG:
      case Datatype.BIGINT:
        dataTypeDescriptor.numeric_precision = technicalInfo.getSize();
        dataTypeDescriptor.numeric_precision_radix = new Integer(10);
        dataTypeDescriptor.numeric_scal = new Integer(0);
        break;
      case Datatype.REAL:
      case Datatype.FLOAT:
      case Datatype.DOUBLE:
      case Datatype.DOUBLEPRECISION:
        dataTypeDescriptor.numeric_precision = technicalInfo.getSize();
        dataTypeDescriptor.numeric_precision_radix = new Integer(2);
        dataTypeDescriptor.numeric_scal = new Integer(0);
        break;
      case Datatype.DECIMAL:
      case Datatype.DEC:
      case Datatype.BIGDECIMAL:
        dataTypeDescriptor.numeric_precision = technicalInfo.getSize();
        dataTypeDescriptor.numeric_precision_radix = new Integer(10);
        dataTypeDescriptor.numeric_scal = dataTypeDescriptor.numeric_scal;
        break;
      case Datatype.VARCHAR:
      case Datatype.CHAR:
      case Datatype.CHARACTERVARYING:
      case Datatype.CHARVARYING:
      case Datatype.CHARACTER:
      case Datatype.BLOB:
      case Datatype.CLOB:
      case Datatype.CHARACTERLARGEOBJECT:
      case Datatype.CHARLARGEOBJECT:
      case Datatype.BINARYLARGEOBJECT:
      case Datatype.BIT:
      case Datatype.BITVARYING:
      case Datatype.LONGVARCHAR:
      case Datatype.LONGVARBINARY:
      case Datatype.VARBINARY:
      case Datatype.BINARY:
        dataTypeDescriptor.character_maximum_length = technicalInfo.getSize();
        dataTypeDescriptor.character_octet_length = new Integer(0);
        break;
      case Datatype.DATE:
      case Datatype.TIME:
      case Datatype.TIMESTAMP:
        dataTypeDescriptor.datatime_precision =technicalInfo.getSize();
        break;
    }
    columnDescriptor.dataTypeDescriptor=dataTypeDescriptor;
    return columnDescriptor;
  }

  /**
   * Reads a row in retrieverQuery's select-list order: slots 0 to 5 are Columns fields, 6 to 24
   * are Data_Type_Descriptor fields, and 25 to 28 are the owning table and the column name. The
   * casts expect String or Integer in those slots; any other type throws ClassCastException.
   */
  private ColumnDescriptor columnDescriptorFromRow(Object[] row) throws DException{
    ColumnDescriptor columnDescriptor = new ColumnDescriptor();
    DataTypeDescriptor dataTypeDescriptor = new DataTypeDescriptor();
    columnDescriptor.domain_catalog = (String) row[0];
    columnDescriptor.domain_schema = (String) row[1];
    columnDescriptor.domain_name = (String) row[2];
    columnDescriptor.column_default = (String) row[3];
    columnDescriptor.isNullable = (String) row[4];
    columnDescriptor.isSelfReferencing = (String) row[5];
    dataTypeDescriptor.data_Type = (String) row[6];
    dataTypeDescriptor.character_maximum_length = (Integer) row[7];
    dataTypeDescriptor.character_octet_length = (Integer) row[8];
    dataTypeDescriptor.collation_catalog = (String) row[9];
    dataTypeDescriptor.collation_schema = (String) row[10];
    dataTypeDescriptor.collation_name = (String) row[11];
    dataTypeDescriptor.numeric_precision = (Integer) row[12];
    dataTypeDescriptor.numeric_precision_radix = (Integer) row[13];
    dataTypeDescriptor.numeric_scal = (Integer) row[14];
    dataTypeDescriptor.datatime_precision = (Integer) row[15];
    dataTypeDescriptor.interval_type = (String) row[16];
    dataTypeDescriptor.interval_precision = (String) row[17];
    dataTypeDescriptor.user_defined_type_catalog = (String) row[18];
    dataTypeDescriptor.user_defined_type_schema = (String) row[19];
    dataTypeDescriptor.user_defined_type_name = (String) row[20];
    dataTypeDescriptor.scope_catalog = (String) row[21];
    dataTypeDescriptor.scope_schema = (String) row[22];
    dataTypeDescriptor.scope_name = (String) row[23];
    dataTypeDescriptor.maximum_cardinality = (Integer) row[24];
    columnDescriptor.dataTypeDescriptor = dataTypeDescriptor;
    columnDescriptor.table_catalog = (String) row[25];
    columnDescriptor.table_schema = (String) row[26];
    columnDescriptor.table_name = (String) row[27];
    columnDescriptor.column_name = (String) row[28];
    return columnDescriptor;
  }
  /**
   * Records one entry for the privilege checks. Slot 0 is REF or OTHER, slots 1 to 4 hold the
   * referenced column's key, and slot 5 holds the view column name, which is the alias and may be
   * null or empty. Slots 6 to 8 stay null.
   */
  public void makeEntryInColumnPropertyForPrivileges(String column_name, String[] keyOfColumnDescriptor, boolean isReference) throws DException {
    String[] detailsOfUser = new String[9];
    detailsOfUser[0] = isReference? "REF" :"OTHER";
    detailsOfUser[1] = keyOfColumnDescriptor[0];//catalog
    detailsOfUser[2] = keyOfColumnDescriptor[1];//schema
    detailsOfUser[3] = keyOfColumnDescriptor[2];//table
    detailsOfUser[4] = keyOfColumnDescriptor[3];//column
    detailsOfUser[5] = column_name;
    privilegeEntries.add(detailsOfUser);
  }

/**
 * Joins each requested column with its own data type row through the owning table and the
 * dtd_identifier. The first ? takes the four-part column keys and the second takes the three-part
 * table keys. The select-list order is the slot layout used by columnDescriptorFromRow and
 * copyColumnDescriptor.
 */
private static String retrieverQuery = "select system.Definition_Schema.Columns.domain_catalog, system.Definition_Schema.Columns.domain_schema, system.Definition_Schema.Columns.domain_name, system.Definition_Schema.Columns.column_default, system.Definition_Schema.Columns.is_nullable, system.Definition_Schema.Columns.is_self_referencing, system.Definition_Schema.Data_Type_Descriptor.data_type, system.Definition_Schema.Data_Type_Descriptor.character_maximum_length, system.Definition_Schema.Data_Type_Descriptor.character_octet_length, system.Definition_Schema.Data_Type_Descriptor.collation_catalog, system.Definition_Schema.Data_Type_Descriptor.collation_schema, system.Definition_Schema.Data_Type_Descriptor.collation_name, system.Definition_Schema.Data_Type_Descriptor.numeric_precision, system.Definition_Schema.Data_Type_Descriptor.numeric_precision_radix, system.Definition_Schema.Data_Type_Descriptor.numeric_scale, system.Definition_Schema.Data_Type_Descriptor.datetime_precision, system.Definition_Schema.Data_Type_Descriptor.interval_type, system.Definition_Schema.Data_Type_Descriptor.interval_precision, system.Definition_Schema.Data_Type_Descriptor.user_defined_type_catalog, system.Definition_Schema.Data_Type_Descriptor.user_defined_type_schema, system.Definition_Schema.Data_Type_Descriptor.user_defined_type_name, system.Definition_Schema.Data_Type_Descriptor.scope_catalog, system.Definition_Schema.Data_Type_Descriptor.scope_schema, system.Definition_Schema.Data_Type_Descriptor.scope_name, system.Definition_Schema.Data_Type_Descriptor.maximum_cardinality, system.Definition_Schema.Columns.table_catalog, system.Definition_Schema.Columns.table_schema, system.Definition_Schema.Columns.table_name, system.Definition_Schema.Columns.column_name  from system.Definition_Schema.Columns,system.Definition_Schema.Data_Type_Descriptor where (system.Definition_Schema.Columns.table_catalog, system.Definition_Schema.Columns.table_schema, system.Definition_Schema.Columns.table_name, system.Definition_Schema.Columns.column_name ) in (?) and (system.Definition_Schema.Data_Type_Descriptor.object_catalog, system.Definition_Schema.Data_Type_Descriptor.object_schema, system.Definition_Schema.Data_Type_Descriptor.object_name ) in (?)  and (system.Definition_Schema.Columns.table_catalog = system.Definition_Schema.Data_Type_Descriptor.object_catalog and system.Definition_Schema.Columns.table_schema = system.Definition_Schema.Data_Type_Descriptor.object_schema and system.Definition_Schema.Columns.table_name = system.Definition_Schema.Data_Type_Descriptor.object_name and system.Definition_Schema.Columns.dtd_identifier = system.Definition_Schema.Data_Type_Descriptor.dtd_identifier )";
}
