package GalsaVex;

/** An entry of an element stack. */
public interface StackElement {

  Object getElement();
}
