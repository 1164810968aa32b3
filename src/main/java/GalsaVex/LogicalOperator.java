package GalsaVex;

public enum LogicalOperator {
  And, Or
}
