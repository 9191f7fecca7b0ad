package es.belralin.android.hieroglyph.dictionary.activity;

import es.belralin.android.hieroglyph.dictionary.R;

/**
 * Shows the "more" button (0 is View.VISIBLE) and lets the tutorial advance again.
 */
class ShowMoreButtonRunnable implements Runnable {
    final SearchDictionaryActivity activity;

    ShowMoreButtonRunnable(SearchDictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.tutorialView.findViewById(R.id.btn_more).setVisibility(0);
        activity.tutorialAdvancing = false;
    }
}
