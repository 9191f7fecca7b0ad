package es.belralin.android.hieroglyph.dictionary.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import app.charmap.Callback;

/**
 * Handles the displaying of the "indexing dictionary" progress bar.
 */
class LoadProgressListener
        implements Callback {
    final SearchTextDictionaryActivity activity;
    final ProgressBar progressBar;
    final Bundle savedState;

    /**
     * Constructor
     *
     * @param activity    The activity
     * @param progressBar The progress bar
     * @param savedState  Saved instance
     */
    LoadProgressListener(SearchTextDictionaryActivity activity, ProgressBar progressBar, Bundle savedState) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.savedState = savedState;
    }

    @Override
    public void onStart() {
        // The bar is only reset here. Hiding it and loading the content happen in onResult.
        progressBar.setProgress(0);
    }

    @Override
    public void onProgress(Integer progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void onResult(Void result) {
        // The bar is hidden before the content is built, so it never overlaps the loaded screen.
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
        // The content loads only after indexing has delivered its result.
        SearchTextDictionaryActivity.loadContent(activity, savedState);
    }
}
