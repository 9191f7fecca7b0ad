package es.belralin.android.hieroglyph.dictionary.activity;

import android.app.Activity;

import app.util.ToastHelper;
import app.charmap.DictionaryManager;
import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyphs.model.SearchHieroglyph;

import java.util.List;

/**
 * Runs on the UI thread with search results.
 */
class SearchResultsUpdate
implements Runnable {
    final List results;
    final SearchResultsForwarder outer;

    SearchResultsUpdate(SearchResultsForwarder searchResultsForwarder, List list) {
        this.outer = searchResultsForwarder;
        this.results = list;
    }

    @Override
    public void run() {
        String string;
        // A toast appears only outside the tutorial and only when the target holds codes. Null or
        // empty results give the nothing-found message.
        if (!this.outer.host.activity.tutorialActive && !this.outer.targetView.getGardinerCodes().isEmpty()) {
            Activity activity;
            if (this.results != null && !this.results.isEmpty()) {
                activity = this.outer.host.activity;
                string = activity.getString(R.string.search_found, new Object[]{this.results.size()});
            } else {
                activity = this.outer.host.activity;
                string = activity.getString(R.string.search_nothing_found);
            }
            ToastHelper.show(activity, string);
        }
        // Both lists are updated whether or not a toast was shown.
        this.outer.host.dictionaryList.setEntries(this.results);
        List<SearchHieroglyph> list = DictionaryManager.getInstance().searchGlyphs(this.outer.targetView.getContext(), this.results, this.outer.targetView.getGardinerCodes(), this.outer.host.activity.sortByGardiner);
        this.outer.host.hieroglyphList.setSearchHieroglyphs(list);
        this.outer.targetView.invalidate();
        // searching is cleared before the menu is invalidated, so the rebuilt menu sees the search
        // as finished.
        this.outer.host.activity.searching = false;
        this.outer.host.activity.supportInvalidateOptionsMenu();
    }
}
