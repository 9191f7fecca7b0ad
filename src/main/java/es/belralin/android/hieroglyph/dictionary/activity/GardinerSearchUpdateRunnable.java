package es.belralin.android.hieroglyph.dictionary.activity;

import es.belralin.android.hieroglyph.dictionary.R;

import java.util.List;

import app.charmap.DictionaryManager;
import app.util.ToastHelper;

/**
 * Runs the same steps as GardinerSearchRunnable, including the toast, tutorial and empty-code
 * checks.
 */
class GardinerSearchUpdateRunnable implements Runnable {
    final List list;
    final GardinerSearchUpdateCallback callback;

    GardinerSearchUpdateRunnable(GardinerSearchUpdateCallback callback, List list) {
        this.callback = callback;
        this.list = list;
    }

    @Override
    public void run() {
        if (!callback.activity.tutorialActive && !callback.activity.targetDictionaryView.getGardinerCodes().isEmpty()) {
            String message = callback.activity.getString(R.string.search_nothing_found);
            // A null or empty list keeps the "nothing found" message.
            if (list != null && !list.isEmpty()) {
                message = callback.activity.getString(R.string.search_found, new Object[]{Integer.valueOf(list.size())});
            }
            ToastHelper.show(callback.activity, message);
        }
        callback.activity.dictionaryList.setEntries(list);
        callback.activity.searchHieroglyphList.setSearchHieroglyphs(DictionaryManager.getInstance().searchGlyphs(callback.activity, list, callback.activity.targetDictionaryView.getGardinerCodes(), callback.activity.sortByGardiner));
        callback.activity.searching = false;
        callback.activity.supportInvalidateOptionsMenu();
    }
}
