/*
 * A subclass of j that keeps its own reference to the BaseRenderer given to setRenderer, and makes
 * each touch-down call toggleAnimation on it.
 */
package es.belralin.android.hieroglyph.dictionary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import b.a.a.a.a.j;
import es.belralin.android.hieroglyph.dictionary.opengl.renderer.BaseRenderer;

public class TutankhamunCardboardView extends j {

    private BaseRenderer renderer;

    public TutankhamunCardboardView(Context context) {
        super(context);
    }

    public TutankhamunCardboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Null events and every action other than ACTION_DOWN go to the superclass; a down event
        // is consumed here.
        if (e == null || e.getAction() != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(e);
        }

        renderer.toggleAnimation();

        return true;
    }

    /**
     * Forwards the renderer to the superclass and keeps it for onTouchEvent, so this must be
     * called before a touch-down arrives.
     */
    public void setRenderer(BaseRenderer rendererBase) {
        super.setRenderer(rendererBase);
        this.renderer = rendererBase;
    }

}
