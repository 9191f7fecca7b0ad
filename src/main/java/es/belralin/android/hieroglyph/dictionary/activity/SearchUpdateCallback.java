/*
 * Receives search results, possibly off the UI thread, and posts them to the UI thread through a
 * SearchUpdateRunnable.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import es.belralin.android.hieroglyphs.model.DictionaryEntry;

import java.util.List;

import app.dictionary.lookup.ResultCallback;

class SearchUpdateCallback implements ResultCallback {
    final SearchDictionaryActivity activity;

    SearchUpdateCallback(SearchDictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<DictionaryEntry> list) {
        // The list is passed unchanged; no message is shown for this kind of update.
        activity.runOnUiThread(new SearchUpdateRunnable(this, list));
    }
}
