package GalsaVex;

/** One step of a statement pipeline: returns the statement to go on with, or null to drop it. */
public abstract class StatementStep {
  protected Context context;

  protected abstract QueryStatement filterStatement(QueryStatement statement) throws Exception;

  /** What a step may read: the statement being processed. */
  public interface Context {
    SqlStatement getRoot();
  }
}
