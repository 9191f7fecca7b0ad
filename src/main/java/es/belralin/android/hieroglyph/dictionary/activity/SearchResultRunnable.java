/*
 * Applies the results delivered by an InitialSearchCallback on the UI thread. Outside the tutorial
 * it shows a count or nothing-found toast, then fills both result lists, ends the searching state
 * and refreshes the menu.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import es.belralin.android.hieroglyph.dictionary.R;

import java.util.List;

import app.charmap.DictionaryManager;
import app.util.ToastHelper;

class SearchResultRunnable implements Runnable {
    final List list;
    final InitialSearchCallback callback;

    SearchResultRunnable(InitialSearchCallback callback, List list) {
        this.callback = callback;
        this.list = list;
    }

    @Override
    public void run() {
        // During the tutorial no toast is shown, but the lists are still updated below.
        if (!callback.activity.tutorialActive) {
            String message = callback.activity.getString(R.string.search_nothing_found);
            // A null or empty list keeps the nothing-found text; 12 entries format search_found
            // with 12.
            if (list != null && !list.isEmpty()) {
                message = callback.activity.getString(R.string.search_found, new Object[]{Integer.valueOf(list.size())});
            }
            ToastHelper.show(callback.activity, message);
        }
        callback.activity.dictionaryList.setEntries(list);
        callback.activity.searchHieroglyphList.setSearchHieroglyphs(
                DictionaryManager.getInstance().searchGlyphs(
                        callback.activity,
                        list,
                        callback.activity.targetDictionaryView.getGardinerCodes(),
                        callback.activity.sortByGardiner));
        // Cleared after both lists are updated, then the menu is invalidated so it reflects the
        // finished search.
        callback.activity.searching = false;
        callback.activity.supportInvalidateOptionsMenu();
    }
}
