package GalsaVex;

import java.util.ArrayList;
import java.util.List;

/** What the driver's SQL engine offers, for sys_sqlinfo. */
public final class SqlCapabilities {

  private SqlCapabilities() {
  }

  /** Product information by key; this driver keeps none (DataSyncVersion, AppCfg, RealDB, ...). */
  public static String getInfo(String key) {
    return null;
  }

  /** The comparison and logical operators the engine evaluates. */
  public static String[] getSupportedOperators() {
    List<String> operators = new ArrayList<>();
    for (ComparisonOperator op : ComparisonOperator.values()) {
      operators.add(op.text);
    }
    operators.add("AND");
    operators.add("OR");
    operators.add("NOT");
    return operators.toArray(new String[0]);
  }

  /** The kinds of statement the driver runs. */
  public static String getSqlCapabilities() {
    List<String> kinds = new ArrayList<>();
    for (StatementKind kind : StatementKind.values()) {
      if (kind != StatementKind.UNKNOWN) {
        kinds.add(kind.name());
      }
    }
    return String.join(",", kinds);
  }
}
