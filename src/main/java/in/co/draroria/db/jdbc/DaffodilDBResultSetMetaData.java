/*
 * Answers JDBC questions about the columns of one query by subtracting one from each column
 * number, passing it to the held column characteristics, and rethrowing any DException as the
 * SQLException it yields. The type name, Java class and signedness all start from getColumnType,
 * so a change to the type mapping changes all three together. Table name and nullability both go
 * through tableColumn, which needs the characteristics to also be the engine's ResultSetMetaData;
 * otherwise they give an empty name and unknown nullability. The remaining flags are constants
 * that never look at the column.
 */
package in.co.draroria.db.jdbc;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._Connection;
import com.daldalix.database.utility.P;

import java.sql.JDBCType;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;

/**
 * Metadata of the columns of a query, read from its column characteristics. Column numbers start
 * at 1 here and at 0 in the characteristics; types are mapped to java.sql.Types by Utilities. The
 * table of a column and its NOT NULL are asked of the dictionary of the connection.
 */
public class DaffodilDBResultSetMetaData implements ResultSetMetaData {

    /**
     * Source of every per-column answer; set once in the constructor and indexed from 0.
     */
    private _ColumnCharacteristics columnCharacteristics;
    /**
     * Used only by tableColumn and isNullable, for the current catalog and schema and for the data
     * dictionary.
     */
    private _Connection connection;

    public DaffodilDBResultSetMetaData(_ColumnCharacteristics columnCharacteristics, _Connection connection) {
        this.columnCharacteristics = columnCharacteristics;
        this.connection = connection;
    }

    public int getColumnCount() throws SQLException {
        try {
            return columnCharacteristics.getColumnCount();
        } catch (DException ex) {
            throw ex.getSqlException(null);
        }
    }

    public String getColumnName(int column) throws SQLException {
        try {
            return columnCharacteristics.getColumnName(column - 1);
        } catch (DException ex) {
            throw ex.getSqlException(null);
        }
    }

    public String getColumnLabel(int column) throws SQLException {
        // The label is taken to be the column name, so both calls give the same string.
        return getColumnName(column);
    }

    public int getColumnType(int column) throws SQLException {
        try {
            // The database's own type code is mapped to a java.sql.Types constant;
            // getColumnTypeName, getColumnClassName and isSigned all switch on or convert this
            // result.
            return Utilities.getCorrespondingSqlTypeOfDatabaseType(columnCharacteristics.getColumnType(column - 1));
        } catch (DException ex) {
            throw ex.getSqlException(null);
        }
    }

    public String getColumnTypeName(int column) throws SQLException {
        // JDBCType.valueOf throws IllegalArgumentException, not SQLException, when the mapped code
        // is no JDBCType constant; e.g. Types.INTEGER gives "INTEGER".
        return JDBCType.valueOf(getColumnType(column)).getName();
    }

    /**
     * The class of the values the driver gives for the column's SQL type.
     */
    public String getColumnClassName(int column) throws SQLException {
        switch (getColumnType(column)) {
            case Types.TINYINT: return Byte.class.getName();
            case Types.SMALLINT: return Short.class.getName();
            case Types.INTEGER: return Integer.class.getName();
            case Types.BIGINT: return Long.class.getName();
            case Types.REAL: return Float.class.getName();
            case Types.FLOAT: case Types.DOUBLE: return Double.class.getName();
            case Types.NUMERIC: case Types.DECIMAL: return java.math.BigDecimal.class.getName();
            case Types.BOOLEAN: case Types.BIT: return Boolean.class.getName();
            case Types.DATE: return java.sql.Date.class.getName();
            case Types.TIME: return java.sql.Time.class.getName();
            case Types.TIMESTAMP: return java.sql.Timestamp.class.getName();
            case Types.BLOB: return java.sql.Blob.class.getName();
            case Types.CLOB: return java.sql.Clob.class.getName();
            case Types.ARRAY: return java.sql.Array.class.getName();
            case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: return byte[].class.getName();
            // Every type not listed above, character types included, is reported as String.
            default: return String.class.getName();
        }
    }

    public int getColumnDisplaySize(int column) throws SQLException {
        try {
            // The display size is the size the characteristics record for the column, with no
            // adjustment per type.
            return columnCharacteristics.getSize(column - 1);
        } catch (DException ex) {
            throw ex.getSqlException(null);
        }
    }

    public int getPrecision(int column) throws SQLException {
        try {
            return columnCharacteristics.getPrecision(column - 1);
        } catch (DException ex) {
            throw ex.getSqlException(null);
        }
    }

    /**
     * The declared scale of a NUMERIC or DECIMAL column, 0 for any other.
     */
    public int getScale(int column) throws SQLException {
        try {
            // A negative scale is clamped, so -1 becomes 0 while 2 stays 2.
            return Math.max(columnCharacteristics.getScale(column - 1), 0);
        } catch (DException ex) {
            throw ex.getSqlException(null);
        }
    }

    /**
     * The qualified name of the table the column is read from and the column's name there; null
     * for a value of no table.
     */
    private String[] tableColumn(int column) throws DException {
        // Only characteristics that are also the engine's ResultSetMetaData can tell where a
        // column comes from; with any other kind every column counts as a value of no table.
        Object[] source = columnCharacteristics instanceof com.daldalix.database.sql.ResultSetMetaData
            ? ((com.daldalix.database.sql.ResultSetMetaData) columnCharacteristics).getTableColumn(column - 1) : null;
        if (source == null) {
            return null;
        }
        // source[0] holds the parts of the table's name and source[1] the column's name in that
        // table.
        String[] name = (String[]) source[0];
        // The name is filled out from the connection's current catalog and schema: a three-part
        // name is kept, two parts get the catalog, one part gets catalog and schema; e.g. with
        // catalog c and schema s, [orders] becomes c.s.orders.
        String table = name.length == 3 ? "" : name.length == 2 ? connection.getCurrentCatalog() + "."
            : connection.getCurrentCatalog() + "." + connection.getCurrentSchema() + ".";
        for (int i = 0; i < name.length; i++) {
            table += (i == 0 ? "" : ".") + name[i];
        }
        return new String[] {table, (String) source[1]};
    }

    public String getCatalogName(int column) throws SQLException {
        // Catalog and schema are reported as empty for every column, even though tableColumn works
        // them out.
        return "";
    }

    public String getSchemaName(int column) throws SQLException {
        return "";
    }

    public String getTableName(int column) throws SQLException {
        try {
            String[] source = tableColumn(column);
            // Only the part after the last dot is kept, so c.s.orders gives orders; a value of no
            // table gives an empty string.
            return source == null ? "" : source[0].substring(source[0].lastIndexOf('.') + 1);
        } catch (DException ex) {
            throw ex.getSqlException(null);
        }
    }

    /**
     * A column of a table is nullable unless the dictionary has it NOT NULL; a value of no table
     * is unknown.
     */
    public int isNullable(int column) throws SQLException {
        try {
            String[] source = tableColumn(column);
            if (source == null) {
                return columnNullableUnknown;
            }
            // The full name from tableColumn is used both to fetch the table's NOT NULL column
            // indexes and to find this column's index among the table's columns, so the two
            // lookups must number columns the same way.
            int[] notNull = connection.getDataDictionary().getCheckConstraintCharacteristics(source[0], false).getNotNullColumns();
            int index = connection.getColumnCharacteristics(source[0]).getColumnIndex(source[1]);
            // A result of -1 from P.indexOf gives columnNullable; any other result gives
            // columnNoNulls.
            return P.indexOf(notNull, index) == -1 ? columnNullable : columnNoNulls;
        } catch (DException ex) {
            throw ex.getSqlException(null);
        }
    }

    public boolean isSigned(int column) throws SQLException {
        // Only numeric types count as signed; character, date, binary, BIT and BOOLEAN columns all
        // return false.
        switch (getColumnType(column)) {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
            case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
                return true;
            default:
                return false;
        }
    }

    public boolean isAutoIncrement(int column) throws SQLException {
        // This and the flags below are constants: every column is not auto-increment, case
        // sensitive, searchable, not currency, not read-only and writable, whatever its type.
        return false;
    }

    public boolean isCaseSensitive(int column) throws SQLException {
        return true;
    }

    public boolean isSearchable(int column) throws SQLException {
        return true;
    }

    public boolean isCurrency(int column) throws SQLException {
        return false;
    }

    public boolean isReadOnly(int column) throws SQLException {
        return false;
    }

    public boolean isWritable(int column) throws SQLException {
        return true;
    }

    public boolean isDefinitelyWritable(int column) throws SQLException {
        // Writable yet not definitely writable, so a write to the column may still fail.
        return false;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Unwrapping is not supported, matching isWrapperFor, which returns false for every
        // interface.
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return false;
    }
}
