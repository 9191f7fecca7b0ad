/*
 * Applies Gardiner-code search results on the UI thread. It may show a toast with the result
 * count, then fills the entry list and rebuilds the glyph list from the selected codes. Last, it
 * clears the searching flag and refreshes the menu.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import es.belralin.android.hieroglyph.dictionary.R;

import java.util.List;

import app.charmap.DictionaryManager;
import app.util.ToastHelper;

class GardinerSearchRunnable implements Runnable {
    final List list;
    final GardinerSearchCallback callback;

    GardinerSearchRunnable(GardinerSearchCallback callback, List list) {
        this.callback = callback;
        this.list = list;
    }

    @Override
    public void run() {
        // No toast appears during the tutorial or when no Gardiner codes are selected, so an
        // emptied selection does not announce a search.
        if (!callback.activity.tutorialActive && !callback.activity.targetDictionaryView.getGardinerCodes().isEmpty()) {
            String message = callback.activity.getString(R.string.search_nothing_found);
            // A null or empty list keeps the nothing-found text; a list of 3 entries formats
            // search_found with the count 3.
            if (list != null && !list.isEmpty()) {
                message = callback.activity.getString(R.string.search_found, new Object[]{Integer.valueOf(list.size())});
            }
            ToastHelper.show(this.callback.activity, message);
        }
        callback.activity.dictionaryList.setEntries(list);
        callback.activity.searchHieroglyphList.setSearchHieroglyphs(
                DictionaryManager.getInstance().searchGlyphs(
                        callback.activity,
                        list,
                        callback.activity.targetDictionaryView.getGardinerCodes(),
                        callback.activity.sortByGardiner));
        // Cleared only after both lists are updated; the menu is then invalidated so it is rebuilt
        // against the new state.
        callback.activity.searching = false;
        callback.activity.supportInvalidateOptionsMenu();
    }
}
