package GalsaVex;

import java.util.ArrayList;

/** A list of items with the tree nodes that lead and trail it (a row and its cells). */
public class ItemList<T> extends ArrayList<T> {

  public final ArrayList<TreeNode> leading = new ArrayList<TreeNode>();
  public final ArrayList<TreeNode> trailing = new ArrayList<TreeNode>();
  public final ArrayList<TreeItem> items = new ArrayList<TreeItem>();

  public void addLeading(TreeNode node) {
    leading.add(node);
  }

  public void addTrailing(TreeNode node) {
    trailing.add(node);
  }

  public void addItem(TreeItem item) {
    items.add(item);
  }
}
