/*
 * Receives search results, possibly off the UI thread, and forwards them to a
 * SearchResultsRunnable on the UI thread.
 */
package app.dictionary.ui;

import es.belralin.android.hieroglyph.dictionary.view.DictionaryListView;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;

import app.dictionary.lookup.ResultCallback;

import java.util.List;

class SearchResultsCallback implements ResultCallback {
    final DictionaryListView listView;
    final SearchFragment fragment;

    SearchResultsCallback(SearchFragment fragment, DictionaryListView listView) {
        this.fragment = fragment;
        this.listView = listView;
    }

    @Override
    public void onResult(List<DictionaryEntry> results) {
        // Once the fragment is detached, getActivity is null and the results are dropped.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new SearchResultsRunnable(this, results));
        }
    }
}
