/*
 * Receives Gardiner-code search results, possibly off the UI thread, and posts them to the UI
 * thread through a GardinerSearchRunnable.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import es.belralin.android.hieroglyphs.model.DictionaryEntry;

import java.util.List;

import app.dictionary.lookup.ResultCallback;

class GardinerSearchCallback implements ResultCallback {
    final SearchDictionaryActivity activity;

    GardinerSearchCallback(SearchDictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<DictionaryEntry> list) {
        // The list is passed as it is; the runnable handles a null or empty result.
        activity.runOnUiThread(new GardinerSearchRunnable(this, list));
    }
}
