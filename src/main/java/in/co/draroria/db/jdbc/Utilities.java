/*
 * Two static helpers with no shared state. getCorrespondingSqlTypeOfDatabaseType folds the
 * database's synonym type codes onto one java.sql.Types code each. convertObject parses trimmed
 * text into the Java object for a java.sql.Types code, the same range the first method returns.
 * Parse failures are reported as a DException.
 */
package in.co.draroria.db.jdbc;

import com.daldalix.database.datadictionarysystem.Datatype;
import com.daldalix.database.general.TypeConverter;
import com.daldalix.database.resource.DException;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Maps the type codes of the database to java.sql.Types and converts text to the Java value of a
 * JDBC type.
 */
public class Utilities {

    /**
     * Several database codes map to one JDBC code; for example Datatype.DEC, DECIMAL and
     * BIGDECIMAL all give Types.DECIMAL. Any code not listed gives Types.OTHER.
     */
    public static int getCorrespondingSqlTypeOfDatabaseType(int dbType) {
        switch (dbType) {
            case Datatype.BYTE: case Datatype.TINYINT: return Types.TINYINT;
            case Datatype.SMALLINT: case Datatype.SHORT: return Types.SMALLINT;
            case Datatype.INT: case Datatype.INTEGER: return Types.INTEGER;
            case Datatype.LONG: case Datatype.BIGINT: return Types.BIGINT;
            case Datatype.REAL: return Types.REAL;
            // Datatype.FLOAT keeps Types.FLOAT, which convertObject parses to a Double, the same
            // as DOUBLE.
            case Datatype.FLOAT: return Types.FLOAT;
            case Datatype.DOUBLE: case Datatype.DOUBLEPRECISION: return Types.DOUBLE;
            case Datatype.NUMERIC: return Types.NUMERIC;
            case Datatype.DECIMAL: case Datatype.DEC: case Datatype.BIGDECIMAL: return Types.DECIMAL;
            case Datatype.VARCHAR: case Datatype.CHARACTERVARYING: case Datatype.CHARVARYING: return Types.VARCHAR;
            case Datatype.CHAR: case Datatype.CHARACTER: return Types.CHAR;
            case Datatype.LONGVARCHAR: return Types.LONGVARCHAR;
            case Datatype.BOOLEAN: return Types.BOOLEAN;
            case Datatype.BIT: return Types.BIT;
            case Datatype.DATE: return Types.DATE;
            // The timezone variants map to the plain TIME and TIMESTAMP codes.
            case Datatype.TIME: case Datatype.TIME_WITH_TIMEZONE: return Types.TIME;
            case Datatype.TIMESTAMP: case Datatype.TIMESTAMP_WITH_TIMEZONE: return Types.TIMESTAMP;
            case Datatype.BLOB: case Datatype.BINARYLARGEOBJECT: return Types.BLOB;
            case Datatype.CLOB: case Datatype.CHARACTERLARGEOBJECT: case Datatype.CHARLARGEOBJECT: return Types.CLOB;
            case Datatype.BINARY: return Types.BINARY;
            case Datatype.VARBINARY: case Datatype.BITVARYING: return Types.VARBINARY;
            case Datatype.LONGVARBINARY: return Types.LONGVARBINARY;
            case Datatype.ARRAY: return Types.ARRAY;
            case Datatype.REF: return Types.REF;
            case Datatype.STRUCT: return Types.STRUCT;
            default: return Types.OTHER;
        }
    }

    /**
     * A String is converted to the Java value of the type; text that is no such value, or a day or
     * time out of range, is refused (DSE773). Any other value, and null, is returned as it is.
     */
    public static Object convertObject(Object value, int sqlType) throws Exception {
        // A null value also fails instanceof and comes back as null, whatever the type.
        if (!(value instanceof String)) {
            return value;
        }
        // Trimming lets " 42 " parse as Integer 42 for Types.INTEGER.
        String text = ((String) value).trim();
        try {
            switch (sqlType) {
                // Out-of-range text such as "300" makes Byte.valueOf throw NumberFormatException,
                // an IllegalArgumentException, so it ends up as DSE773.
                case Types.TINYINT: return Byte.valueOf(text);
                case Types.SMALLINT: return Short.valueOf(text);
                case Types.INTEGER: return Integer.valueOf(text);
                case Types.BIGINT: return Long.valueOf(text);
                case Types.REAL: return Float.valueOf(text);
                // REAL gives a Float, while FLOAT and DOUBLE both give a Double.
                case Types.FLOAT: case Types.DOUBLE: return Double.valueOf(text);
                // The scale of the text is kept: "1.50" gives a BigDecimal of scale 2.
                case Types.NUMERIC: case Types.DECIMAL: return new BigDecimal(text);
                case Types.BOOLEAN: case Types.BIT:
                    // Only "true" or "false" in any case is accepted; without this check
                    // Boolean.valueOf would turn "1" or "yes" silently into false.
                    if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false")) {
                        throw new IllegalArgumentException(text);
                    }
                    return Boolean.valueOf(text);
                // Date.valueOf throws IllegalArgumentException when the text is not in
                // yyyy-[m]m-[d]d form; the text and database type are passed on with the parsed
                // value.
                case Types.DATE: return TypeConverter.notRolledOver(Date.valueOf(text), text, Datatype.DATE);
                case Types.TIME: return TypeConverter.notRolledOver(Time.valueOf(text), text, Datatype.TIME);
                // Timestamp.valueOf expects yyyy-mm-dd hh:mm:ss with optional fractional seconds.
                case Types.TIMESTAMP: return TypeConverter.notRolledOver(Timestamp.valueOf(text), text, Datatype.TIMESTAMP);
                // The bytes are those of the trimmed text in the platform default charset, so
                // surrounding blanks are not stored.
                case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB: return text.getBytes();
                // Character and other types get the original value back, untrimmed.
                default: return value;
            }
        } catch (IllegalArgumentException ex) {
            // The message carries the original untrimmed value and the type code. Exceptions other
            // than IllegalArgumentException propagate unchanged.
            throw new DException("DSE773", new Object[] {value, new Integer(sqlType)});
        }
    }
}
