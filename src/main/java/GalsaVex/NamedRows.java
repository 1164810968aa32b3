/*
 * Pairs a name with a list of string-array rows; both fields are public and mutable.
 */
package GalsaVex;

import java.util.ArrayList;

public class NamedRows {
    public String name;
    public ArrayList<String[]> rows;

    NamedRows(String name, ArrayList<String[]> rows) {
        this.name = name;
        this.rows = rows;
    }
}
