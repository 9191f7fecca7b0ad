/*
 * Receives lookup results and passes them, with this callback, to a SearchResultsRefresh run on
 * the UI thread of the drag listener's activity.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import es.belralin.android.hieroglyph.dictionary.view.SearchTargetDictionaryView;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;

import app.dictionary.lookup.ResultCallback;

import java.util.List;

/**
 * Hands search results over to the UI thread.
 */
class SearchResultCallback
        implements ResultCallback {
    /**
     * Its activity field supplies the thread used for delivery.
     */
    final SearchDictionaryActivity.TargetDragListener owner;
    /**
     * Kept for the refresh that receives this callback.
     */
    final SearchTargetDictionaryView resultView;

    /**
     * Constructor
     *
     * @param owner      The TargetDragListener
     * @param resultView The SearchTargetDictionaryView
     */
    SearchResultCallback(SearchDictionaryActivity.TargetDragListener owner, SearchTargetDictionaryView resultView) {
        this.owner = owner;
        this.resultView = resultView;
    }

    @Override
    public void onResult(List<DictionaryEntry> result) {
        // runOnUiThread runs the refresh at once when already on the UI thread, and otherwise
        // posts it there.
        owner.activity.runOnUiThread(new SearchResultsRefresh(this, result));
    }
}
