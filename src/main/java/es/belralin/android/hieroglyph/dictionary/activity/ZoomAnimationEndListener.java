/*
 * Ends the start screen when the zoom animation finishes. It hides the zoom view and then finishes
 * the StartScreenActivity.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.view.View;
import android.view.animation.Animation;

import es.belralin.android.hieroglyphs.view.DynamicZoomView;

class ZoomAnimationEndListener implements Animation.AnimationListener {

    final StartScreenActivity activity;

    final DynamicZoomView zoomView;

    ZoomAnimationEndListener(StartScreenActivity activity, DynamicZoomView zoomView) {
        super();
        this.activity = activity;
        this.zoomView = zoomView;
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        // The view is hidden before finish so it does not stay drawn while the activity closes.
        this.zoomView.setVisibility(View.INVISIBLE);
        this.activity.finish();
    }

    @Override
    public void onAnimationRepeat(Animation anim) {
        // Nothing to do
    }

    @Override
    public void onAnimationStart(Animation anim) {
        // Nothing to do
    }
}
