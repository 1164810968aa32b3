package GalsaVex;

/** A part of a MIME message. */
public interface MimeEntity {

  String getHeaderText();

  byte[] getBody();

  String getContentType();
}
