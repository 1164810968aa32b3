package GalsaVex;

/** A select-list node; its function may have a window. */
public interface SelectNode extends QueryNode {

  Function getFunction();

  /** The function of a select-list node. */
  interface Function {
    WindowSpec getWindow();
  }
}
