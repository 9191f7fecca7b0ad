/*
 * Lets the user skip the start screen: the clicked button is hidden, the pending end-of-screen
 * runnable is removed from the handler, and the activity finishes.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.os.Handler;
import android.view.View;

class SkipButtonListener implements View.OnClickListener {

    final StartScreenActivity activity;

    final Handler handler;

    final Runnable endScreen;

    SkipButtonListener(StartScreenActivity activity, Handler handler, Runnable endScreen) {
        super();
        this.activity = activity;
        this.handler = handler;
        this.endScreen = endScreen;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.INVISIBLE);
        // Removing endScreen keeps the scheduled runnable from running after the activity has
        // already finished.
        this.handler.removeCallbacks(this.endScreen);
        this.activity.finish();
    }
}
