package GalsaVex;

/** The outcome of an upsert batch. */
class UpsertResult {
}
