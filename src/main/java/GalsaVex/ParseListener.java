package GalsaVex;

/** Receives the cells and row ends of delimited text. */
public interface ParseListener {

  void addColumn(String value);

  void finishRow();
}
