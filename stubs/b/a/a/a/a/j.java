// Stand-in for the VR SDK's stereo view (an obfuscated device SDK class): a plain GLSurfaceView that
// asks for an ES 2 context, sets the viewport and hands each frame to the stereo renderer once (mono).
package b.a.a.a.a;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class j extends GLSurfaceView {

    /** The stereo renderer: surface created/changed, new frame, draw eye, finish frame, shutdown. */
    public interface d {
        void a(int width, int height);

        void a();

        void a(v viewport);

        void a(EGLConfig config);

        void a(t headTransform);

        void a(e eye);
    }

    private boolean vrMode = true;

    public j(Context context) {
        super(context);
    }

    public j(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVRModeEnabled(boolean enabled) {
        vrMode = enabled;
    }

    public void setRenderer(final d renderer) {
        setEGLContextClientVersion(2);
        super.setRenderer(new Renderer() {
            private final e eye = new e();
            private final t head = new t();
            private final v viewport = new v();

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                renderer.a(config);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                eye.width = width;
                eye.height = height;
                renderer.a(width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                renderer.a(head);
                GLES20.glViewport(0, 0, eye.width, eye.height);
                renderer.a(eye);
                renderer.a(viewport);
            }
        });
    }
}
