package GalsaVex;

/** A stored procedure (or a statement) with its parameters. */
public class ProcedureInfo {
  private final String name;
  private final ParameterInfo[] parameters;

  public ProcedureInfo(String name, ParameterInfo[] parameters) {
    this.name = name;
    this.parameters = parameters;
  }

  public String getName() { return name; }
  public ParameterInfo[] getParameters() { return parameters; }
}
