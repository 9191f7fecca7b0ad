/*
 * Immutable row record of the item list adapter, linking each row to its header row and to the
 * binder that makes its view.
 */
package app.list;

import lib.hieroglyphs.core.glyphs.adapter.ViewBinder;

/**
 * One row of an ItemListAdapter: its data, the header row it stands under (null for a header) and
 * the binder that makes its view.
 */
public class ListItem {
    final Object data;
    final ListItem header;
    final ViewBinder binder;

    public ListItem(Object data, ListItem header, ViewBinder binder) {
        this.data = data;
        this.header = header;
        this.binder = binder;
    }

    /**
     * Null for a row that is itself a header.
     */
    public ListItem getHeader() {
        return header;
    }
}
