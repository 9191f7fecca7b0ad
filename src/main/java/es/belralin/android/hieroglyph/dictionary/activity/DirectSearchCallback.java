/*
 * Applies a finished search result to the search screen inside onResult itself, with no post to
 * the UI thread, so it must be invoked on that thread. It then returns both lists to the top and
 * ends the searching state.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import es.belralin.android.hieroglyphs.model.DictionaryEntry;

import java.util.List;

import app.charmap.DictionaryManager;
import app.dictionary.lookup.ResultCallback;

class DirectSearchCallback implements ResultCallback {
    final SearchDictionaryActivity activity;

    DirectSearchCallback(SearchDictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<DictionaryEntry> list) {
        activity.dictionaryList.setEntries(list);
        // The glyph list is rebuilt from the same entries plus the currently selected Gardiner
        // codes, and the activity's sort flag picks the order.
        activity.searchHieroglyphList.setSearchHieroglyphs(DictionaryManager.getInstance().searchGlyphs(activity, list, activity.targetDictionaryView.getGardinerCodes(), activity.sortByGardiner));
        activity.dictionaryList.setSelection(0);
        activity.searchHieroglyphList.setSelection(0);
        // Cleared before the menu is invalidated, so the rebuilt options menu sees that the search
        // is over.
        activity.searching = false;
        activity.supportInvalidateOptionsMenu();
    }
}
