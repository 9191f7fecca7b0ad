/*
 * Shows background loading progress on a progress bar. When loading finishes, it hides and resets
 * the bar, then restores the activity state from the bundle captured at construction.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import app.charmap.Callback;

class SearchProgressListener implements Callback {
    final ProgressBar progressBar;
    final SearchDictionaryActivity activity;
    final Bundle bundle;

    SearchProgressListener(SearchDictionaryActivity activity, ProgressBar progressBar, Bundle bundle) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.bundle = bundle;
    }

    @Override
    public void onStart() {
        progressBar.setProgress(0);
    }

    @Override
    public void onProgress(Integer progress) {
        // The Integer is unboxed straight into the bar's progress value.
        progressBar.setProgress(progress.intValue());
    }

    @Override
    public void onResult(Void result) {
        // GONE rather than INVISIBLE, so the bar also stops taking layout space.
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
        // State is restored only after loading has reported its result, so restoreState runs once
        // the work is complete.
        activity.restoreState(bundle);
    }
}
