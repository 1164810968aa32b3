package GalsaVex;

import java.lang.reflect.Method;

/**
 * Resolves what scripts name: static Java methods by class and method name; resources,
 * templates, schemas, scripts and commands have no source in the driver and are refused.
 */
public class Resolver {

  public Method resolveMethod(String className, String methodName, String[] args, ExecContext context) throws Exception {
    for (Method m : Class.forName(className).getMethods()) {
      int n = m.getParameterCount();
      boolean scoped = n > 0 && m.getParameterTypes()[0].equals(PathItem.class);
      if (m.getName().equals(methodName) && n == args.length + (scoped ? 1 : 0)) {
        return m;
      }
    }
    throw new NoSuchMethodException(className + "." + methodName);
  }

  private static AttributeException unknown(String kind, String name) {
    return new AttributeException("rsb:resolve", "The " + kind + " '" + name + "' cannot be found.");
  }

  public Resource resolveResource(String name, ExecContext context) throws AttributeException {
    throw unknown("resource", name);
  }

  public PageTemplate resolveTemplate(String name, ExecContext context) throws AttributeException {
    throw unknown("template", name);
  }

  public Schema resolveSchema(String name, ExecContext context) throws AttributeException {
    throw unknown("schema", name);
  }

  public Script resolveScript(String name, ExecContext context) throws AttributeException {
    throw unknown("script", name);
  }

  public Command resolveCommand(String name, ExecContext context) throws AttributeException {
    throw unknown("command", name);
  }
}
