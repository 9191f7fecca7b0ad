/*
 * Multiplies pinch scale factors into a zoom clamped between 1 and 2, and hands it to the
 * renderer, where it scales the camera distance.
 */
package es.belralin.android.hieroglyph.dictionary.opengl;

import android.view.ScaleGestureDetector;

class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final AnimationSurfaceView view;

    float zoom = 1f;
    PinchZoomListener(AnimationSurfaceView view) {
        this.view = view;
    }
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // For example, zoom 1.8 with a factor of 1.5 gives 2.7, which is clamped to 2. Any value
        // below 1 is raised back to 1.
        zoom *= detector.getScaleFactor();
        // Don't let the object get too small or too large.
        zoom = Math.max(1.0f, Math.min(zoom, 2f));
        view.renderer.setZoom(zoom);
        return true;
    }
}
