package GalsaVex;

/** The source of a wrapped value: a named call and its parameters. */
public interface ParameterSource {

  String getName();

  NodeList getParameters();

  Object clone();
}
