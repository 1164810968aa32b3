package GalsaVex;

import java.sql.SQLException;
import java.util.HashSet;

/** Base of the driver: checks connection property names against the names the driver knows. */
public abstract class BaseDriver {

  /** Accepts a normalised property name found in the known names; refuses any other, naming it. */
  protected static void addPropertyName(HashSet<String> knownNames, String name) throws SQLException {
    if (!knownNames.contains(name))
      throw new SqlAccessException("The connection property '" + name
          + "' is not known. Check its spelling, or prefix the URL with novalidation: to pass it on unchecked.");
  }
}
