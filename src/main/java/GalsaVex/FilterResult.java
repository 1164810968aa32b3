package GalsaVex;

public enum FilterResult {
  ACCEPT, REJECT
}
