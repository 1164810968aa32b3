package GalsaVex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Reads text files shipped with the driver (next to its classes). */
public final class ResourceLoader {

  private static final ResourceLoader INSTANCE = new ResourceLoader();

  private ResourceLoader() {
  }

  public static ResourceLoader getInstance() {
    return INSTANCE;
  }

  /** The UTF-8 text of the resource; an IOException when it is missing. */
  public String read(String name) throws IOException {
    try (InputStream in = ResourceLoader.class.getResourceAsStream(name)) {
      if (in == null) {
        throw new IOException("Resource not found: " + name);
      }
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }
}
