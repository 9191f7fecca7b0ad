/*
 * Steps every spring animator of a DynamicZoomView to the current time, re-posting itself every 50
 * ms while any particle moves.
 */
package es.belralin.android.hieroglyphs.view;

import android.view.animation.AnimationUtils;

import app.anim.SpringAnimator;

class ZoomFrameUpdater implements Runnable {
    final DynamicZoomView zoomView;

    ZoomFrameUpdater(DynamicZoomView zoomView) {
        this.zoomView = zoomView;
    }

    @Override
    public void run() {
        long time = AnimationUtils.currentAnimationTimeMillis();
        boolean moreAnims = false;
        for (SpringAnimator anim : zoomView.particles) {
            anim.update(time);
            moreAnims |= !anim.isAtRest();
        }
        if (moreAnims) {
            // Keep animating as long as there are active animations
            zoomView.postDelayed(this, 50);
        }
        // Runs even on the final pass, so the settled frame gets drawn.
        zoomView.invalidate();
    }
}
