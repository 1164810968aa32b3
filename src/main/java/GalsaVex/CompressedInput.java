package GalsaVex;

import java.io.IOException;
import java.io.InputStream;

/** Reads the entries of a compressed archive (gzip, .Z); not part of this driver. */
public class CompressedInput extends InputStream {

  public CompressedInput(InputStream in) {
    throw new UnsupportedOperationException("Archive decompression is not part of this driver.");
  }

  public void setCloseStream(boolean close) {
    throw new UnsupportedOperationException();
  }

  public void applySettings(Object settings) {
    throw new UnsupportedOperationException();
  }

  public long getBytesRead() {
    throw new UnsupportedOperationException();
  }

  public long getEntrySize() {
    throw new UnsupportedOperationException();
  }

  public void finishEntry() throws IOException {
    throw new UnsupportedOperationException();
  }

  public void nextEntry() throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override
  public int read() throws IOException {
    throw new UnsupportedOperationException();
  }

  public long getUncompressedSize() {
    throw new UnsupportedOperationException();
  }

  public boolean isAtEnd() {
    throw new UnsupportedOperationException();
  }

  public boolean hasEntry() {
    throw new UnsupportedOperationException();
  }

  public void detectFormat() throws IOException {
    throw new UnsupportedOperationException();
  }

  public String getComment() {
    throw new UnsupportedOperationException();
  }

  public String getEntryName() {
    throw new UnsupportedOperationException();
  }
}
