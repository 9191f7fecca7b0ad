/*
 * Applies updated search results on the UI thread without any toast. It fills the entry list,
 * rebuilds the glyph list from the selected Gardiner codes, ends the searching state and refreshes
 * the options menu.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import java.util.List;

import app.charmap.DictionaryManager;

class SearchUpdateRunnable implements Runnable {
    final List list;
    final SearchUpdateCallback callback;

    SearchUpdateRunnable(SearchUpdateCallback callback, List list) {
        this.callback = callback;
        this.list = list;
    }

    @Override
    public void run() {
        callback.activity.dictionaryList.setEntries(list);
        callback.activity.searchHieroglyphList.setSearchHieroglyphs(
                DictionaryManager.getInstance().searchGlyphs(
                        callback.activity,
                        list,
                        callback.activity.targetDictionaryView.getGardinerCodes(),
                        callback.activity.sortByGardiner));
        // Set only after both lists hold the new results, so the invalidated menu sees a finished
        // search.
        callback.activity.searching = false;
        callback.activity.supportInvalidateOptionsMenu();
    }
}
