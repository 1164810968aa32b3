package GalsaVex;

/** Finds names (catalogs, schemas) as the source spells them. */
public interface NameLookup {
}
