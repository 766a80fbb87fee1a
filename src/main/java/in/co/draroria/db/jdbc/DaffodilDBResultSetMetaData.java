package in.co.draroria.db.jdbc;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.resource.DException;

import java.sql.JDBCType;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;

/**
 * Metadata of the columns of a query, read from its column characteristics. Column numbers start
 * at 1 here and at 0 in the characteristics; types are mapped to java.sql.Types by Utilities.
 */
public class DaffodilDBResultSetMetaData implements ResultSetMetaData {

    private _ColumnCharacteristics columnCharacteristics;

    public DaffodilDBResultSetMetaData(_ColumnCharacteristics columnCharacteristics) {
        this.columnCharacteristics = columnCharacteristics;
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
        return getColumnName(column);
    }

    public int getColumnType(int column) throws SQLException {
        try {
            return Utilities.getCorrespondingSqlTypeOfDatabaseType(columnCharacteristics.getColumnType(column - 1));
        } catch (DException ex) {
            throw ex.getSqlException(null);
        }
    }

    public String getColumnTypeName(int column) throws SQLException {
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
            default: return String.class.getName();
        }
    }

    public int getColumnDisplaySize(int column) throws SQLException {
        try {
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
     * The characteristics carry no scale.
     */
    public int getScale(int column) throws SQLException {
        return 0;
    }

    public String getCatalogName(int column) throws SQLException {
        return "";
    }

    public String getSchemaName(int column) throws SQLException {
        return "";
    }

    public String getTableName(int column) throws SQLException {
        return "";
    }

    public int isNullable(int column) throws SQLException {
        return columnNullableUnknown;
    }

    public boolean isSigned(int column) throws SQLException {
        switch (getColumnType(column)) {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
            case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
                return true;
            default:
                return false;
        }
    }

    public boolean isAutoIncrement(int column) throws SQLException {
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
        return false;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return false;
    }
}
