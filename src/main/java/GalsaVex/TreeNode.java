package GalsaVex;

/** A node of a grouped tree (a group or a cell). */
public interface TreeNode {
}
