package GalsaVex;

/** Evaluation of compiled functions. */
public final class Evaluation {
  private Evaluation() {
  }

  /** The context of one evaluation over a session context. */
  public static class Context implements EvaluationContext {
    private final Object session;

    public Context(Object session) {
      this.session = session;
    }

    public Object getSession() {
      return session;
    }
  }
}
