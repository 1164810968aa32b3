package GalsaVex;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Convert between a TextSegment (unicode char sequence) and a
 * ByteBuffer2 (byte sequence) using a character set.
 * Only the bytes between the position and the limit of the
 * ByteBuffer2 are decoded.
 */
public class TextCodec {
	  
	  /**
	   * Built once, when the class loads, from the platform charset as it is at that time.
	   */
	  private static final TextCodec defaultCodec = new TextCodec(Charset.defaultCharset());

      private Charset charset;
      
      private TextCodec(Charset charset) {
    	  this.charset = charset;
      }
      
      public TextSegment decode(ByteBuffer2 src) throws Exception {
    	  // The backing array is used directly, so only the bytes from position to limit are
    	  // decoded, and the buffer's position is left as it is.
    	  byte[] base = (byte[]) src.array();
    	  int pos = src.getPosition();
    	  int len = src.getLimit() - src.getPosition();

    	  return TextSegment.fromChars(
    			  this.charset.decode(ByteBuffer.wrap(base, pos, len)).toString().toCharArray()
    			  );
      }
      
      public ByteBuffer2 encode(TextSegment src) throws Exception {
    	  int len = src.length();
    	  char[] buf = new char[len];
    	  for(int i=0;i<len;i++) {
    		  buf[i] = src.charAtIndex(i);
    	  }
    	  ByteBuffer out = this.charset.encode(CharBuffer.wrap(buf));
    	  return ByteBuffer2.wrap(
    			  Arrays.copyOf(out.array(), out.limit())
    			  );
      }
      
      public static TextCodec forCharset(String name) {
    	  // Unknown or unsupported names throw the standard Charset runtime exceptions.
    	  return new TextCodec(Charset.forName(name));
      }
      
      /**
       * @return A TextCodec that uses the platform's default charset
       */
      public static TextCodec getDefault() {
    	  return defaultCodec;
      }
      
}
