package GalsaVex;

import java.util.Vector;

/** A named store of attribute values (a session's attributes). */
public interface AttributeStore {

  String getName();

  Vector getValues(String name);

  void setValue(String name, String value) throws AttributeException;

  String[] getNames();
}
