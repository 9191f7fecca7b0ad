package common.android.lib.graphics.opengl.math;

import android.opengl.Matrix;

/**
 * Matrix helpers for the renderers.
 */
public class MatrixUtil {

    /**
     * Rotates the 4x4 matrix m in place by angle degrees about the axis (x, y, z).
     */
    public static void rotateM(float[] m, int mOffset, float angle, float x, float y, float z) {
        Matrix.rotateM(m, mOffset, angle, x, y, z);
    }
}
