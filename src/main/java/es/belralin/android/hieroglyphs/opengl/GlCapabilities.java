package es.belralin.android.hieroglyphs.opengl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Queries the device's OpenGL ES and EGL capabilities
 */
public class GlCapabilities {

    // Result of the last query
    private static boolean supported = false;
    // Skips the query when set
    private static boolean checked = false;

    // EGL config attribute sizes, please refer to EGL 1.0 documentation
    // [0]: red, [1]: green, [2]: blue, [3]: alpha, [4]: depth, [5]: stencil
    public static int[][] configAttributes = {
            {0},
            {0},
            {0},
            {0},
            {0},
            {0}
    };

    /**
     * Checks for OpenGL ES 2.0 support and reads the attribute sizes of a matching EGL config.
     *
     * @param context    context used to get the system activity manager
     * @param libraryLoaded whether the native glyph library was loaded
     * @return true if OpenGL ES 2.0 is supported, the library loaded and a matching EGL config exists
     */
    public static boolean queryEglSupport(Context context, boolean libraryLoaded) {
        if (!checked) {
            try {
                // Determine the platform supported version of OpenGL
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ConfigurationInfo info = am.getDeviceConfigurationInfo();

                // Ensure V2.0 is supported and enabled
                supported = libraryLoaded && info.reqGlEsVersion >= 0x20000;
                if (supported) {
                    // Ask EGL for information
                    EGL10 egl = (EGL10) EGLContext.getEGL();
                    EGLDisplay eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

                    int[] version = new int[2];
                    // The display must be initialized before configs can be chosen or read.
                    egl.eglInitialize(eglDisplay, version);

                    // Asks for at least 8 depth bits and 1 stencil bit; the list must end with
                    // EGL_NONE.
                    int[] configSpec = {
                            EGL10.EGL_DEPTH_SIZE, 8,
                            EGL10.EGL_STENCIL_SIZE, 1,
                            EGL10.EGL_NONE
                    };

                    EGLConfig[] configs = new EGLConfig[1];
                    int[] config_size = new int[1];
                    // At most one config is returned; config_size receives the count, which is 0
                    // when nothing matches.
                    egl.eglChooseConfig(eglDisplay, configSpec, configs, 1,
                                        config_size);

                    if (config_size[0] == 0) {
                        // Without a matching config, configAttributes keeps the values it had
                        // before.
                        supported = false;
                    } else {
                        EGLConfig config = configs[0];
                        // Read the color, depth and stencil sizes of the chosen config
                        egl.eglGetConfigAttrib(eglDisplay, config, EGL10.EGL_RED_SIZE, configAttributes[0]);
                        egl.eglGetConfigAttrib(eglDisplay, config, EGL10.EGL_GREEN_SIZE, configAttributes[1]);
                        egl.eglGetConfigAttrib(eglDisplay, config, EGL10.EGL_BLUE_SIZE, configAttributes[2]);
                        egl.eglGetConfigAttrib(eglDisplay, config, EGL10.EGL_ALPHA_SIZE, configAttributes[3]);
                        egl.eglGetConfigAttrib(eglDisplay, config, EGL10.EGL_DEPTH_SIZE, configAttributes[4]);
                        egl.eglGetConfigAttrib(eglDisplay, config, EGL10.EGL_STENCIL_SIZE, configAttributes[5]);
                    }
                }
            } catch (Exception e) {
                // Any error confirms OpenGL is not supported
                supported = false;
            }
        }
        // If an exception is thrown partway through the reads, supported is false while
        // configAttributes may still hold values already read.
        return supported;
    }
}
