package es.belralin.android.hieroglyphs.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * OpenGL surface view used for the start animation.
 */
public class AnimationSurfaceStartView extends GLSurfaceView {

    /**
     * Creates the view from code
     * @param context for context
     */
    public AnimationSurfaceStartView(Context context) {
        super(context);
    }

    /**
     * Creates the view from a layout file
     * @param context for context
     * @param attrs for attribute sets
     */
    public AnimationSurfaceStartView(Context context, AttributeSet attrs) {
        // This constructor is the one layout inflation calls, so the view can only be declared in
        // XML while it exists.
        super(context, attrs);
    }

}
