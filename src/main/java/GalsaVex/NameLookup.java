package GalsaVex;

/** Finds names (catalogs, schemas) as the source spells them. */
public interface NameLookup {
  /** The name the source lists that names (a comparer) finds equal to name, as the source spells it; null when none. */
  String find(String name, CollatorSource names);
}
