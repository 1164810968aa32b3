package GalsaVex;

/**
 * Runs a storage request, trying it again up to three attempts unless the error is a 4xx answer;
 * the listener's onError gets the error that is not retried, and rethrows it.
 */
public final class RetryRunner {

  /** A request that may be tried again. */
  public interface Action {
    void run() throws Exception;
  }

  /** Decides about the errors of a request. */
  public interface Listener {
    void onError(Exception e) throws Exception;

    void onComplete();
  }

  private static final int ATTEMPTS = 3;

  private RetryRunner() {
  }

  public static void runWithRetry(Database session, Action action, Listener listener) throws AttributeException {
    for (int attempt = 1; ; attempt++) {
      try {
        action.run();
        listener.onComplete();
        return;
      } catch (Exception e) {
        boolean retry = attempt < ATTEMPTS && !(e instanceof AttributeException && "4".equals(status(e)));
        try {
          if (!retry) {
            listener.onError(e);
            throw e;
          }
        } catch (Exception failed) {
          throw ErrorFactory.wrap(failed);
        }
        log(session, e);
      }
    }
  }

  /** The first digit of the error's HTTP status: a 4xx answer is not retried. */
  private static String status(Exception e) {
    String code = DbErrors.getStatusCode(e);
    return code == null || code.isEmpty() ? null : code.substring(0, 1);
  }

  private static void log(Database session, Exception e) {
    DriverLogger log = session == null ? null : session.getLogger();
    if (log != null) {
      log.log(3, LogCategories.STORAGE, "Retrying the request after: {0}", StringUtil.describe(e));
    }
  }
}
