/*
 * Turns one-finger drags into renderer rotations and taps into stepping to the adjacent object.
 */
package es.belralin.android.hieroglyph.dictionary.opengl;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureRotateListener extends GestureDetector.SimpleOnGestureListener {

    final AnimationSurfaceView view;

    GestureRotateListener(AnimationSurfaceView view) {
        this.view =  view;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Drags are ignored while a pinch is in progress. For example, a 40-pixel drag with
        // scrollScale 4 rotates 40 / 4 / 2 = 5 degrees.
        if (view.renderer != null && !view.scaleDetector.isInProgress()) {
            final float sx = distanceX / view.scrollScale / 2f;
            final float sy = distanceY / view.scrollScale / 2f;
            view.renderer.rotateBy(sx, sy);
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        view.renderer.stepObject();
        return true;
    }
}
