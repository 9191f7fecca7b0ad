/*
 * Keeps the wait view hidden once its fade-out animation finishes. When the animation ends, the
 * view's alpha is set to 0, so it stays invisible after the animation's own effect stops being
 * applied.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.view.animation.Animation;
import android.widget.TextView;

class FadeOutAnimationListener implements Animation.AnimationListener {

    final TutankhamunActivity activity;

    final TextView mWaitView;

    FadeOutAnimationListener(TutankhamunActivity activity, TextView mWaitView) {
        super();
        this.activity = activity;
        this.mWaitView = mWaitView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Setting alpha at the end makes the faded state last; the start and repeat callbacks need
        // no work.
        this.mWaitView.setAlpha(0f);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Nothing to do
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Nothing to do
    }
}
