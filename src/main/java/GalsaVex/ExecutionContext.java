package GalsaVex;

/** What a command runs within on a destination connection (batches, direct execution). */
interface ExecutionContext {
}
