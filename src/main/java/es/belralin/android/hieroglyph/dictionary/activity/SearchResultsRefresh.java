/*
 * A Runnable that applies a finished search's results to the screen. Unless the tutorial is active
 * or no Gardiner codes are set, it shows a toast with the result count or a nothing-found message.
 * It then hands the results to the dictionary list, builds hieroglyph entries from them for the
 * hieroglyph list, redraws the result view and ends the search state.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.app.Activity;

import app.util.ToastHelper;
import app.charmap.DictionaryManager;
import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyphs.model.SearchHieroglyph;

import java.util.List;

class SearchResultsRefresh
implements Runnable {
    final SearchResultCallback holder;
    final List results;

    SearchResultsRefresh(SearchResultCallback searchResultCallback, List list) {
        this.holder = searchResultCallback;
        this.results = list;
    }

    @Override
    public void run() {
        String string;
        if (!this.holder.owner.activity.tutorialActive && !this.holder.resultView.getGardinerCodes().isEmpty()) {
            Activity activity;
            // A null result list and an empty one both lead to the nothing-found message.
            if (this.results != null && !this.results.isEmpty()) {
                activity = this.holder.owner.activity;
                string = activity.getString(R.string.search_found, new Object[]{this.results.size()});
            } else {
                activity = this.holder.owner.activity;
                string = activity.getString(R.string.search_nothing_found);
            }
            ToastHelper.show(activity, string);
        }
        this.holder.owner.dictionaryList.setEntries(this.results);
        // The entries are built from the same result list and the view's current Gardiner codes,
        // ordered as the sortByGardiner flag says.
        List<SearchHieroglyph> list = DictionaryManager.getInstance().searchGlyphs(this.holder.resultView.getContext(), this.results, this.holder.resultView.getGardinerCodes(), this.holder.owner.activity.sortByGardiner);
        this.holder.owner.hieroglyphList.setSearchHieroglyphs(list);
        this.holder.resultView.invalidate();
        // The searching flag is cleared before the menu is invalidated, so the rebuilt menu
        // reflects the finished search.
        this.holder.owner.activity.searching = false;
        this.holder.owner.activity.supportInvalidateOptionsMenu();
    }
}
