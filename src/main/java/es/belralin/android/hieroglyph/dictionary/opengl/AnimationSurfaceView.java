/*
 * GL surface that feeds every touch to a pinch detector and to a scroll/tap detector, whose
 * listeners drive the attached ObjectRenderer. setObjectRenderer has to run before touches arrive,
 * because the tap and pinch listeners dereference renderer without checking it.
 */
package es.belralin.android.hieroglyph.dictionary.opengl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

@SuppressLint("ClickableViewAccessibility")
public class AnimationSurfaceView extends GLSurfaceView {

    private GestureDetectorCompat gestureDetector;
    ScaleGestureDetector scaleDetector;

    float scrollScale;

    ObjectRenderer renderer;

    public AnimationSurfaceView(Context context) {
        super(context);
        initDetectors(context);
    }

    public AnimationSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initDetectors(context);
    }

    private void initDetectors(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new PinchZoomListener(this));
        gestureDetector = new GestureDetectorCompat(context, new GestureRotateListener(this));
    }

    /**
     * scrollScale divides scroll distances in GestureRotateListener, so larger values make drags
     * rotate less.
     */
    public void setObjectRenderer(ObjectRenderer renderer, float scrollScale) {
        this.renderer = renderer;
        this.scrollScale = scrollScale;
        // GLSurfaceView accepts setRenderer only once per view and throws IllegalStateException on
        // a second call, so this method can be called only once.
        super.setRenderer(renderer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Each detector is called in its own statement, so both see every event. Combining the
        // calls with || would skip the gesture detector whenever the pinch detector returned true.
        boolean pinchEvent = scaleDetector.onTouchEvent(motionEvent);
        boolean gestureEvent = gestureDetector.onTouchEvent(motionEvent);

        if (gestureEvent || pinchEvent) {
            // allow scroll gesture
            return true;
        } else {
            return super.onTouchEvent(motionEvent);
        }
    }

}
