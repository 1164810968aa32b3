package GalsaVex;

import java.util.ArrayList;

/** A group of a tree: its leading and trailing nodes, its items and its item lists. */
public class NodeGroup {

  private final ArrayList<TreeNode> leading = new ArrayList<TreeNode>();
  private final ArrayList<TreeNode> trailing = new ArrayList<TreeNode>();
  private final ArrayList<TreeItem> items = new ArrayList<TreeItem>();
  private final ArrayList<ItemList> itemLists = new ArrayList<ItemList>();

  public void addLeading(TreeNode node) {
    leading.add(node);
  }

  public void addTrailing(TreeNode node) {
    trailing.add(node);
  }

  public void addItem(TreeItem item) {
    items.add(item);
  }

  public ArrayList<ItemList> getItemLists() {
    return itemLists;
  }
}
