/*
 * Builds a nested structure of NodeGroups, each holding items directly or in ItemLists, and keeps
 * a flat list of every item added. addToLeaf opens a new group and addToRoot extends the latest
 * one. addToRow opens a new item list in the latest group and addToCell extends its last list.
 * addItem files an item in the innermost container that exists at that moment.
 */
package GalsaVex;

import java.util.ArrayList;

class NodeTreeBuilder
{
   private TreeNode root = null;
   private TreeNode leaf = null;

   private ArrayList<NodeGroup> groups = new ArrayList<NodeGroup>();

   private ArrayList<TreeItem> topLevel = new ArrayList<TreeItem>();
   private ArrayList<TreeItem> allItems = new ArrayList<TreeItem>();

   public void setRoot( TreeNode rootNode )
   {
      root = rootNode;
   }

   public void setLeaf( TreeNode leafNode )
   {
      leaf = leafNode;
   }

   public void addToLeaf( TreeNode groupOrItem )
   {
      NodeGroup group = newGroup();
      group.addLeading( groupOrItem );
   }

   public void addToRoot( TreeNode groupOrItem )
   {
      // Creates a group when none exists yet.
      NodeGroup group = currentGroup();
      group.addTrailing( groupOrItem );
   }

   public void addToRow( TreeNode cell )
   {
      ItemList itemList = newItemList();
      itemList.addLeading( cell );
   }

   public void addToCell( TreeNode cell )
   {
      // This is null when the current group has no item list yet, so addToRow must come before
      // addToCell.
      ItemList itemList = lastItemList();
      itemList.addTrailing( cell );
   }

   public void addItem( TreeItem item )
   {
      // Items added before any group go to topLevel. In a group without lists they attach to the
      // group itself; otherwise they go to the group's last list.
      if( groups.size() == 0 )
         topLevel.add( item );
      else if( currentGroup().getItemLists().size() == 0 )
         currentGroup().addItem( item );
      else
      {
         ItemList itemList = lastItemList();
         itemList.addItem( item );
      }

      // allItems keeps every item in insertion order, whichever container received it.
      allItems.add( item );
   }

   private NodeGroup currentGroup()
   {
      if( groups.size() == 0 )
         return newGroup();

      return groups.get( groups.size() - 1 );
   }

   private NodeGroup newGroup()
   {
      NodeGroup group = new NodeGroup();
      groups.add( group );
      return groups.get( groups.size() - 1 );
   }

   private ItemList lastItemList()
   {
      // currentGroup may create a group as a side effect, even on this read path.
      ArrayList<ItemList> itemLists = currentGroup().getItemLists();
      return itemLists.size() == 0 ? null : itemLists.get( itemLists.size() - 1 );
   }

   private ItemList newItemList()
   {
      ArrayList<ItemList> itemLists = currentGroup().getItemLists();
      itemLists.add( new ItemList() );
      return itemLists.get( itemLists.size() - 1 );
   }
}
