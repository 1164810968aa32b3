package GalsaVex;

/** A session that runs procedures; not part of this driver. */
public interface ProcedureHandle {
}
