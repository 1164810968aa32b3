package GalsaVex;

/** Picks nodes while walking a tree: 0 to take the node, -1 to pass it. */
public interface NodeMatcher<T> {

  int matches(T node);
}
