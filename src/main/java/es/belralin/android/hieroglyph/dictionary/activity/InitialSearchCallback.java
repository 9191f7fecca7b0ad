/*
 * Result callback for the screen's first search that moves the delivered list onto the UI thread
 * for display.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import es.belralin.android.hieroglyphs.model.DictionaryEntry;

import java.util.List;

import app.dictionary.lookup.ResultCallback;

/**
 * Posts the results of the screen's first search (the hieroglyphs from the launching intent or the
 * saved state) to the UI thread through SearchResultRunnable, which also toasts the count.
 */
class InitialSearchCallback implements ResultCallback {
    final SearchDictionaryActivity activity;

    InitialSearchCallback(SearchDictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<DictionaryEntry> list) {
        // runOnUiThread runs the runnable at once when already on the UI thread and posts it
        // otherwise, so the list is always shown from the UI thread.
        activity.runOnUiThread(new SearchResultRunnable(this, list));
    }
}
