package GalsaVex;

public enum JoinType {
  INNER, LEFT, RIGHT, FULL, CROSS, LEFT_SEMI
}
