// Stand-in for the VR SDK's head transform (an obfuscated device SDK class): no head tracking, so the
// head view is the identity.
package b.a.a.a.a;

import android.opengl.Matrix;

public class t {
    /** Writes the 4x4 head view matrix at offset. */
    public void a(float[] headView, int offset) {
        Matrix.setIdentityM(headView, offset);
    }
}
