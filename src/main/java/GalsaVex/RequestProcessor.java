package GalsaVex;

/** Something that processes requests. */
public interface RequestProcessor {
}
