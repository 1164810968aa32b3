package GalsaVex;

import cdata.jdbc.access.ISchemaDefinition;
import java.util.List;

/** Serves an application's ISchemaDefinition as the session's schema source. */
public class SchemaDefinitionAdapter implements SchemaSource {
  private final ISchemaDefinition definition;

  public SchemaDefinitionAdapter(ISchemaDefinition definition) {
    this.definition = definition;
  }

  @Override
  public List<String> listSchemas() {
    return definition.listSchemas();
  }

  @Override
  public String getSchema(String name) throws Exception {
    return definition.getSchema(name);
  }
}
