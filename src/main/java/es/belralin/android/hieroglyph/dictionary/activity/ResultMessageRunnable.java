/*
 * Applies search results on the UI thread and always shows a toast, with either the result count
 * or a nothing-found message. It then refreshes the entry list, the glyph list built from the
 * selected Gardiner codes, and the options menu.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import es.belralin.android.hieroglyph.dictionary.R;

import java.util.List;

import app.charmap.DictionaryManager;
import app.util.ToastHelper;

class ResultMessageRunnable implements Runnable {
    final List list;
    final ResultMessageCallback callback;

    ResultMessageRunnable(ResultMessageCallback callback, List list) {
        this.callback = callback;
        this.list = list;
    }

    @Override
    public void run() {
        // A null or empty list keeps the nothing-found text; a list of 5 entries formats
        // search_found with 5.
        String str = callback.activity.getString(R.string.search_nothing_found);
        if (list != null && !list.isEmpty()) {
            str = callback.activity.getString(R.string.search_found, new Object[]{Integer.valueOf(list.size())});
        }
        ToastHelper.show(callback.activity, str);
        callback.activity.dictionaryList.setEntries(list);
        callback.activity.searchHieroglyphList.setSearchHieroglyphs(
                DictionaryManager.getInstance().searchGlyphs(
                        callback.activity,
                        list,
                        callback.activity.targetDictionaryView.getGardinerCodes(),
                        callback.activity.sortByGardiner));
        // Set after both lists are filled, so invalidating the menu right after reflects the
        // finished search.
        callback.activity.searching = false;
        callback.activity.supportInvalidateOptionsMenu();
    }
}
