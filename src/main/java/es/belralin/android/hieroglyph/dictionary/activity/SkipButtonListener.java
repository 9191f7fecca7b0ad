package es.belralin.android.hieroglyph.dictionary.activity;

import android.os.Handler;
import android.view.View;

class SkipButtonListener implements View.OnClickListener {

    final StartScreenActivity activity;

    final Handler h;

    final Runnable endScreen;

    SkipButtonListener(StartScreenActivity activity, Handler h, Runnable endScreen) {
        super();
        this.activity = activity;
        this.h = h;
        this.endScreen = endScreen;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.INVISIBLE);
        // The pending end-screen callback is removed first so it cannot finish the activity a
        // second time later.
        this.h.removeCallbacks(this.endScreen);
        this.activity.finish();
    }
}
