package GalsaVex;

/** Writes a script's items to its response. */
public interface ItemWriter {

  void writeItem(ExecContext context, Item item) throws AttributeException;

  void writeEnd(ExecContext context) throws AttributeException;
}
