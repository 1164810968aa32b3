package GalsaVex;

/** The owner of a property set, which saves it. */
public interface PropertyStore {

  void save() throws Exception;
}
