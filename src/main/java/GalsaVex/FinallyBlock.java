package GalsaVex;

/** An rsb:finally element of a script block (the driver's scripts have none). */
public abstract class FinallyBlock implements ScriptEvent {
}
