package GalsaVex;

/** Receives rows reported by a source (a code, where it came from and a message). */
public interface RowHandler {

  void onRow(int code, String source, int sourceIndex, String catalog, String schema, String table, String message,
      int line, int column, int length);
}
