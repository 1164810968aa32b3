package GalsaVex;

import java.time.LocalDateTime;

/**
 * A {@link ValueMapper} implementation which casts a java.time.LocalDateTime object,
 * returned by a reader, to a String or a date value depending on the column type.
 *
 */
class LocalDateTimeValueCaster implements ValueMapper {

    private boolean keepOriginal;
    private int columnType;

    public LocalDateTimeValueCaster(boolean keepOriginal, int columnType) {
        this.keepOriginal = keepOriginal;
        this.columnType = columnType;
    }

    @Override
    public Object map(Object value, ColumnOptions name) throws Exception {

        if (value == null) {
            return null;
        }

        // Text columns get the ISO-8601 form from LocalDateTime.toString, e.g.
        // "2020-01-02T03:04:05".
        if ((this.columnType == java.sql.Types.CHAR) || (this.columnType == java.sql.Types.VARCHAR)) {
            return ((LocalDateTime) value).toString();
        } else if (this.columnType == java.sql.Types.TIMESTAMP) {
            // For timestamp columns, keepOriginal returns the LocalDateTime as is. Otherwise it is
            // converted using the column's time zone.
            if (this.keepOriginal) {
                return value;
            }

            return DateConverter.convert((LocalDateTime) value, name.timeZone);
        } else {
            // Any other column type is rejected, since a LocalDateTime cannot be mapped to it.
            throw new AttributeException("LocalDateTimeValueCast", "The column type() is not the same as the object type(" + value.getClass().getName() + ")");
        }
    }
}
