package es.belralin.android.hieroglyph.dictionary.activity;

import android.view.View;

/**
 * Click listener that hides the clicked view and finishes the
 * {@link StartScreenActivity}.
 * 
 */
class FinishOnClickListener implements View.OnClickListener {

    final StartScreenActivity activity;

    FinishOnClickListener(StartScreenActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is hidden first so it does not stay on screen while the activity
        // finishes.
        v.setVisibility(View.INVISIBLE);
        this.activity.finish();
    }
}
