package GalsaVex;

import java.util.Vector;

/** A MIME multipart parser (AS2 messages); not part of this driver. */
public class MimeParser {

  public MimeParser(Object owner, Object lock) {
    throw new UnsupportedOperationException("MIME message parsing is not part of this driver.");
  }

  public void setHeaderText(String text) {
    throw new UnsupportedOperationException();
  }

  public String getHeaderText() {
    throw new UnsupportedOperationException();
  }

  public void setBody(byte[] body) {
    throw new UnsupportedOperationException();
  }

  public void parse() {
    throw new UnsupportedOperationException();
  }

  public Vector getParts() {
    throw new UnsupportedOperationException();
  }

  public void parseEntity(int index) {
    throw new UnsupportedOperationException();
  }

  public MimeEntity getEntity(int index) {
    throw new UnsupportedOperationException();
  }

  public Vector getEntities() {
    throw new UnsupportedOperationException();
  }
}
