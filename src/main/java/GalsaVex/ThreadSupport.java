package GalsaVex;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** The thread factory of the worker pools. */
final class ThreadSupport {

  static final ThreadFactory factory = Executors.defaultThreadFactory();

  private ThreadSupport() {
  }
}
