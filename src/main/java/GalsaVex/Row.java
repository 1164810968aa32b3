package GalsaVex;

import java.util.LinkedHashMap;

/**
 * One row of an Access table, by column name. It keeps the engine row it was read from, so the
 * table can update or delete that row.
 */
public class Row extends LinkedHashMap<String, Object> {

  final com.healthmarketscience.jackcess.Row source;

  public Row() {
    this.source = null;
  }

  Row(com.healthmarketscience.jackcess.Row source) {
    super(source);
    this.source = source;
  }

  public byte[] getBytes(String name) {
    Object value = get(name);
    return value instanceof byte[] ? (byte[]) value : null;
  }
}
