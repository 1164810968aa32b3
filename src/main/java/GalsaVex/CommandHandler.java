package GalsaVex;

import java.util.List;

/** Works out how many rows a command changed. */
public interface CommandHandler {

  int countAffectedRows(Database connection, ExecuteRequest command) throws Exception;

  int readAffectedRows(Database connection, ExecuteRequest command, List<JsonNode> responses) throws Exception;
}
