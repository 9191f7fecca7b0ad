package es.belralin.android.hieroglyph.dictionary.activity;

import android.os.Bundle;

/**
 * This class restores the tutorial of the
 * {@link UserDetailDictionaryActivity} at the index stored in the bundle with
 * the key "helpIndex".
 * 
 */
class TutorialRestoreRunnable implements Runnable {

    final UserDetailDictionaryActivity activity;

    final Bundle bundle;

    TutorialRestoreRunnable(UserDetailDictionaryActivity activity, Bundle bundle) {
        super();
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        // If the bundle has no "helpIndex", getInt returns 0 and the tutorial opens at its first
        // step.
        this.activity.onIndexSelected(this.bundle.getInt("helpIndex"));
    }
}
