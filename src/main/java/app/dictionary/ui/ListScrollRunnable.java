/*
 * Delayed step of ItemClickScroller: scrolls its list toward the row after position, for example
 * row 12 after a tap on row 11, without moving position itself out of view.
 */
package app.dictionary.ui;

import android.widget.ListView;

class ListScrollRunnable implements Runnable {
    final ItemClickScroller outer;
    final int position;

    ListScrollRunnable(ItemClickScroller outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public void run() {
        ListView listView = outer.listView;
        listView.smoothScrollToPosition(position + 1, position);
    }
}
