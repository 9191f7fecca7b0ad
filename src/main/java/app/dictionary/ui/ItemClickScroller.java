/*
 * Handles taps in a Gardiner list. The adapter toggles the tapped row's selection and reports
 * whether the list should scroll. When the tapped row is the last one visible, a delayed scroll
 * brings the following row into view.
 */
package app.dictionary.ui;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import app.adapter.GardinerListAdapter;

import es.belralin.android.hieroglyph.dictionary.view.DictionaryGardinerListView;

class ItemClickScroller implements AdapterView.OnItemClickListener {
    final DictionaryFragment.DictionaryPagerAdapter outer;
    final DictionaryGardinerListView listView;

    ItemClickScroller(DictionaryFragment.DictionaryPagerAdapter outer, DictionaryGardinerListView listView) {
        this.outer = outer;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GardinerListAdapter adapter = (GardinerListAdapter) listView.getAdapter();
        boolean shouldScroll = adapter.selectPosition(position);
        // The selection set is emptied after every tap, whatever selectPosition returned.
        adapter.getSelection().clear();
        if (shouldScroll && position == listView.getLastVisiblePosition()) {
            // The scroll runs 125 ms later on the looper of the thread that handled the click.
            new Handler().postDelayed(new ListScrollRunnable(this, position), 125);
        }
    }
}
