package GalsaVex;

/** A rewrite rule for calls of one function. */
public interface FunctionDefinition {

  boolean canTranslate(ColumnRef call) throws Exception;

  Expression translate(ColumnRef call) throws Exception;
}
