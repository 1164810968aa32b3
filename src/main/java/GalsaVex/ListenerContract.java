/*
 * Declares no members of its own, only what SourceSupport brings.
 */
package GalsaVex;

public interface ListenerContract extends SourceSupport {


}
