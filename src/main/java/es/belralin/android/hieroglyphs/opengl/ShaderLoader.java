/*
 * Wraps the OpenGL ES 2.0 calls that turn GLSL source into a program: loadShader compiles one
 * stage, and createProgram links two compiled shader ids. Both report failure by logging the
 * driver's info log, deleting the failed object and returning 0, which OpenGL never uses as an
 * object name, so callers test for 0. The calls act on the GL context current on the calling
 * thread, so they must run on the rendering thread. After linking, the shaders stay attached and
 * are not deleted here; the caller still owns them.
 */
package es.belralin.android.hieroglyphs.opengl;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Compiles shaders and links them into programs.
 */
public class ShaderLoader {

    /**
     * Compiles a shader of the given type (GL_VERTEX_SHADER or GL_FRAGMENT_SHADER).
     *
     * @return the shader id, or 0 if it does not compile
     */
    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        // The status comes back through a one-element array at offset 0; 0 means GL_FALSE.
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            // The log is read before glDeleteShader, while the shader object still exists.
            Log.e("Hieroglyphs", "Shader compile error: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Links a vertex and a fragment shader into a program.
     *
     * @return the program id, or 0 if it does not link
     */
    public static int createProgram(int vertexShaderId, int fragmentShaderId) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShaderId);
        GLES20.glAttachShader(program, fragmentShaderId);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("Hieroglyphs", "Program link error: " + GLES20.glGetProgramInfoLog(program));
            // The link log is read first, because it belongs to the program object being deleted.
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }
}
