// Stand-in for the VR SDK's eye (an obfuscated device SDK class): the mono eye of j, identity view
// and a perspective for the view's size.
package b.a.a.a.a;

import android.opengl.Matrix;

public class e {
    int width = 1, height = 1;
    private final float[] view = new float[16];
    private final float[] perspective = new float[16];

    public e() {
        Matrix.setIdentityM(view, 0);
    }

    /** The eye view matrix. */
    public float[] a() {
        return view;
    }

    /** The perspective projection for the given clip planes. */
    public float[] a(float zNear, float zFar) {
        Matrix.perspectiveM(perspective, 0, 90f, (float) width / Math.max(height, 1), zNear, zFar);
        return perspective;
    }
}
