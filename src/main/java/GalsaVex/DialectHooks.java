package GalsaVex;

/** Marks a storage provider (StorageProvider subclass) that supplies its own URI, settings, store and auth hooks. */
public interface DialectHooks {
}
