/*
 * Receives search results, possibly off the UI thread, and posts them to the UI thread through a
 * ResultMessageRunnable.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import es.belralin.android.hieroglyphs.model.DictionaryEntry;

import java.util.List;

import app.dictionary.lookup.ResultCallback;

class ResultMessageCallback implements ResultCallback {
    final SearchDictionaryActivity activity;

    ResultMessageCallback(SearchDictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<DictionaryEntry> list) {
        // The list is passed unchanged; the runnable deals with a null or empty result.
        activity.runOnUiThread(new ResultMessageRunnable(this, list));
    }
}
