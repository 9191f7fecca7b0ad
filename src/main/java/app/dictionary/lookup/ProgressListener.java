/*
 * Adapts lookup events to the UI: the bar is shown at zero on start, moved on each percentage, and
 * hidden and reset on completion, when the result list goes on to the ResultCallback.
 */
package app.dictionary.lookup;

import android.view.View;
import android.widget.ProgressBar;

import app.charmap.LookupListener;

import es.belralin.android.hieroglyphs.model.DictionaryEntry;

import java.util.List;

/**
 * Sends lookup progress to an optional progress bar and result callback. Either one may be
 * null.
 */
public class ProgressListener implements LookupListener {
    private ProgressBar progressBar;
    private ResultCallback listener;

    public ProgressListener(ProgressBar progressBar, ResultCallback listener) {
        this.progressBar = progressBar;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            // Resetting here means a reused bar never starts from an old value.
            progressBar.setProgress(0);
        }
    }

    @Override
    public void onProgress(Integer progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void onComplete(List<DictionaryEntry> result) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            // Resetting on completion leaves the bar at zero for the next lookup.
            progressBar.setProgress(0);
        }

        // The result is forwarded whether or not a progress bar was given.
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
