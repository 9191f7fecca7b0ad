/*
 * Forwards a help index saved in a Bundle to the gallery activity when run, so the selection can
 * be posted and applied later.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.os.Bundle;

class GalleryHelpRunnable implements Runnable {
    final GalleryActivity activity;
    final Bundle bundle;

    GalleryHelpRunnable(GalleryActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        activity.onIndexSelected(bundle.getInt("helpIndex"));
    }
}
