package GalsaVex;

/** Marks a storage provider (AuthToken subclass) that supplies its own URI, settings, store and auth hooks. */
public interface DialectHooks {
}
