/*
 * Holds only the activity, so posting it delays the button change and the flag reset until the
 * target thread runs it.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.view.View;

import es.belralin.android.hieroglyph.dictionary.R;

/**
 * Shows the "more" button and lets the tutorial advance again.
 */
class ShowMoreButtonRunnable implements Runnable {
    final SearchDictionaryActivity activity;

    ShowMoreButtonRunnable(SearchDictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.tutorialView.findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
        // Cleared only after the button has been made visible.
        activity.tutorialAdvancing = false;
    }
}
