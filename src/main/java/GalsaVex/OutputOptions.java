package GalsaVex;

import java.util.BitSet;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * How a script execution renders its output, and the state shared by its nested scripts (the
 * running blocks and scripts, the operation infos by path).
 */
public class OutputOptions {

  private static final BitSet ENABLED = new BitSet();

  public String format;
  public String view;
  public String mode;
  public String file;
  public String source;
  public String formatParam;
  public String jsonpCallback;
  public String contentSize;
  public boolean crossTab;
  public boolean gadget;
  public String serialNumber;
  public String appRoot;
  public String appBin;
  /** Empties _input before an operation merges its input. */
  public boolean clearInput;
  public Engine engine;
  public Stack callStack = new Stack();
  public Stack scriptStack = new Stack();
  public Vector optionItems = new Vector();
  public Hashtable infos = new Hashtable();
  public Vector appliedOptions = new Vector();

  /** Whether a numbered engine feature is switched on for the process (all are off by default). */
  public static boolean isEnabled(int feature) {
    return ENABLED.get(feature);
  }
}
