package GalsaVex;

/** An item placed in a grouped tree. */
public interface TreeItem {
}
