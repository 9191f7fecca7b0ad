package es.belralin.android.hieroglyph.dictionary.activity;

import es.belralin.android.hieroglyphs.model.DictionaryEntry;

import java.util.List;

import app.dictionary.lookup.ResultCallback;

/**
 * Posts results to the UI thread through GardinerSearchUpdateRunnable.
 */
class GardinerSearchUpdateCallback implements ResultCallback {
    final SearchDictionaryActivity activity;

    GardinerSearchUpdateCallback(SearchDictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<DictionaryEntry> list) {
        activity.runOnUiThread(new GardinerSearchUpdateRunnable(this, list));
    }
}
