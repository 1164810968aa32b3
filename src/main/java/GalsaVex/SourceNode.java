package GalsaVex;

/** A node of a virtual source tree (views over other sources; not used by the driver). */
public interface SourceNode {
}
