/*
 * Forwards a help index saved in a Bundle to the dictionary fragment when the runnable runs, so
 * the selection can be posted and applied later.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.os.Bundle;

class DictionaryHelpRunnable implements Runnable {
    final DictionaryActivity activity;
    final Bundle bundle;

    DictionaryHelpRunnable(DictionaryActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        // The key is read at run time, and a Bundle without "helpIndex" gives 0.
        activity.dictionaryFragment.onIndexSelected(bundle.getInt("helpIndex"));
    }
}
