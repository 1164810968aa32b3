package GalsaVex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Calls methods of an object found by name, each bound once to a numbered slot. */
public class ReflectiveInvoker {
  private final Object target;
  private final Method[] methods;

  public ReflectiveInvoker(Object target, int slots) {
    this.target = target;
    this.methods = new Method[slots];
  }

  public void bindMethod(int slot, String name, Class[] parameterTypes) throws Exception {
    Method m = target.getClass().getMethod(name, parameterTypes);
    m.setAccessible(true);
    methods[slot] = m;
  }

  public Object invoke(int slot, Object[] args) throws Exception {
    if (methods[slot] == null) throw new IllegalStateException("No method is bound to slot " + slot + ".");
    try {
      return methods[slot].invoke(target, args);
    } catch (InvocationTargetException e) {
      Throwable t = e.getCause();
      throw t instanceof Exception ? (Exception) t : e;
    }
  }
}
