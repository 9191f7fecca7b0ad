package es.belralin.android.hieroglyph.dictionary.activity;

import android.os.Bundle;

/**
 * Reopens the tutorial at the index stored in the saved state.
 */
class TutorialHelpRunnable
        implements Runnable {
    final SearchTextDictionaryActivity activity;
    final Bundle savedState;

    /**
     * Constructor
     *
     * @param activity   The activity
     * @param savedState Saved instance state
     */
    TutorialHelpRunnable(SearchTextDictionaryActivity activity, Bundle savedState) {
        this.activity = activity;
        this.savedState = savedState;
    }

    @Override
    public void run() {
        // Written by onSaveInstanceState; a missing key yields 0, the first step.
        int index = savedState.getInt("helpIndex");
        // dictionaryFragment must already be set when this runs.
        activity.dictionaryFragment.onIndexSelected(index);
    }
}
