package cdata.jdbc.access;

import java.util.List;

/** Schema definitions an application gives a connection (AccessConnection.setSchemaDefinition). */
public interface ISchemaDefinition {

  List<String> listSchemas();

  String getSchema(String name);
}
