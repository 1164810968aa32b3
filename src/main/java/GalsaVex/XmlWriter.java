package GalsaVex;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an XML text from elements named by paths from the root ("Root/Part[1]/ETag"); a "[n]"
 * index tells repeated elements of one name apart.
 */
public class XmlWriter {

  private static final class Node {
    final String key;
    final String name;
    final List<Node> children = new ArrayList<>();
    String text;

    Node(String key) {
      this.key = key;
      this.name = key.replaceAll("\\[.*\\]$", "");
    }
  }

  private Node root;

  public void startElement(String path) {
    find(path);
  }

  public void writeElement(String path, String value) {
    find(path).text = value;
  }

  private Node find(String path) {
    String[] parts = path.replaceAll("^/+", "").split("/");
    if (root == null) {
      root = new Node(parts[0]);
    }
    Node node = root;
    for (int i = 1; i < parts.length; i++) {
      Node next = null;
      for (Node c : node.children) {
        next = c.key.equals(parts[i]) ? c : next;
      }
      if (next == null) {
        next = new Node(parts[i]);
        node.children.add(next);
      }
      node = next;
    }
    return node;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    if (root != null) {
      write(sb, root);
    }
    return sb.toString();
  }

  private static void write(StringBuilder sb, Node node) {
    sb.append('<').append(node.name).append('>');
    if (node.text != null) {
      sb.append(node.text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
    }
    for (Node c : node.children) {
      write(sb, c);
    }
    sb.append("</").append(node.name).append('>');
  }
}
