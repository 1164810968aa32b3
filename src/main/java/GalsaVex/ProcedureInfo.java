package GalsaVex;

/** A stored procedure (or a statement) with its parameters. */
public class ProcedureInfo {
  private final String name;
  private final ParameterInfo[] parameters;

  public ProcedureInfo(String name, ParameterInfo[] parameters) {
    this.name = name;
    this.parameters = parameters;
  }

  /** The procedure's description (REMARKS), from its script. */
  private String description;

  public ProcedureInfo(String name, ParameterInfo[] parameters, String description) {
    this(name, parameters);
    this.description = description;
  }

  public String getDescription() { return description; }

  public String getName() { return name; }
  public ParameterInfo[] getParameters() { return parameters; }
}
