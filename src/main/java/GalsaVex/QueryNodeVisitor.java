/*
 * Callback contract for visiting a single path item or a list of JSON nodes.
 */
package GalsaVex;

import java.util.ArrayList;

public interface QueryNodeVisitor {
  void visitNode(PathItem paramQueryItem) throws AttributeException;
  
  void visitNodes(ArrayList<JsonNode> paramArrayList) throws AttributeException;
}
