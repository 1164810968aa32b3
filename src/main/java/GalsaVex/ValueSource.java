package GalsaVex;

/** Something that gives a text value. */
public interface ValueSource {

  String getText() throws Exception;
}
