package es.belralin.android.hieroglyph.dictionary.activity;

import es.belralin.android.hieroglyphs.model.DictionaryEntry;

import java.util.List;

import app.dictionary.lookup.ResultCallback;

/**
 * Posts results to the UI thread through SearchResultRunnable, which also toasts the count.
 */
class SearchResultCallback2 implements ResultCallback {
    final SearchDictionaryActivity activity;

    SearchResultCallback2(SearchDictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<DictionaryEntry> list) {
        activity.runOnUiThread(new SearchResultRunnable(this, list));
    }
}
