/*
 * Pairs a public count with a public list of names that starts empty.
 */
package app.model;

import java.util.ArrayList;

public class ListHolder {
    public int count;
    public ArrayList<String> names;

    public ListHolder() {
        names = new ArrayList<String>();
    }
}
