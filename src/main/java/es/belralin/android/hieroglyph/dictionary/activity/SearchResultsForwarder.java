package es.belralin.android.hieroglyph.dictionary.activity;

import app.dictionary.lookup.ResultCallback;
import es.belralin.android.hieroglyph.dictionary.view.SearchTargetDictionaryView;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;

import java.util.List;

/**
 * Passes search results from the lookup callback on to the activity.
 */
class SearchResultsForwarder
implements ResultCallback {
    final SearchDictionaryActivity.TargetDragListener host;
    final SearchTargetDictionaryView targetView;

    SearchResultsForwarder(SearchDictionaryActivity.TargetDragListener targetDragListener, SearchTargetDictionaryView searchTargetDictionaryView) {
        this.host = targetDragListener;
        this.targetView = searchTargetDictionaryView;
    }

    @Override
    public void onResult(List<DictionaryEntry> list) {
        // Views may only be touched on the UI thread, so the update is posted there rather than
        // run inline.
        this.host.activity.runOnUiThread(new SearchResultsUpdate(this, list));
    }
}
