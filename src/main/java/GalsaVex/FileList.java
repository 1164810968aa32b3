package GalsaVex;

import java.util.ArrayList;

/** The entries of a storage directory. */
public class FileList extends ArrayList<PathEntry> {
}
