package GalsaVex;

import java.util.List;

/** Schema definitions supplied by the application: the names and the definition of each. */
public interface SchemaSource {

  List<String> listSchemas();

  String getSchema(String name) throws Exception;
}
