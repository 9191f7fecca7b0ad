/*
 * Contract for a list adapter that keeps a set of selected row positions alongside its rows.
 */
package app.adapter;

import java.util.Set;

/**
 * A list adapter that keeps a selection of row positions.
 */
public interface GardinerListAdapter {
    /**
     * Adds the position to the selection; true if it was not selected before.
     */
    boolean selectPosition(int position);

    /**
     * The live selection set, not a copy, so changes by the caller show in the adapter.
     */
    Set<Integer> getSelection();
}
