package GalsaVex;

/** A script element that renders a template; it takes catch and finally children. */
public interface Renderable extends NodeContainer {
}
