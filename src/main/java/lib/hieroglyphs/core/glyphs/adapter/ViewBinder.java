/*
 * The adapter delegates row creation to this; convertView, as in Adapter.getView, may be null.
 */
package lib.hieroglyphs.core.glyphs.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes or rebinds the row view of one list item.
 */
public interface ViewBinder {
    View getView(ViewHolder holder, View convertView, ViewGroup parent);
}
