package GalsaVex;

/** The table a batch's values are read from. */
final class SourceFactory {
  private SourceFactory() {
  }

  /** A batch reads its parameter rows against its own target table. */
  static TableName create(TableName target) {
    return (TableName) target.clone();
  }
}
