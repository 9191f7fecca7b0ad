/*
 * Hosts a tomb scene in a cardboard-style view drawn by TombRenderer, with a text overlay that
 * fades away after a few seconds. onCreate checks for a gyroscope and an accelerometer; that
 * result picks both the overlay message and the renderer's sensor mode. It then probes EGL for a
 * config with depth and stencil and passes that config's actual channel sizes to the view. On
 * pause the view is hidden and the render thread stopped. On resume the renderer is resumed, and
 * the view is shown again once window focus returns.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.opengl.renderer.BaseRenderer;
import es.belralin.android.hieroglyph.dictionary.opengl.renderer.TombRenderer;
import es.belralin.android.hieroglyph.dictionary.view.TutankhamunCardboardView;
import vr.sdk.core.base.activity.ImmersiveActivity;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class TutankhamunActivity extends ImmersiveActivity {

    private TutankhamunCardboardView cardboardView;
    private BaseRenderer renderer;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Sensor mode needs both sensors. If either is absent, the overlay shows the other text
        // and the renderer gets false.
        boolean gyrometer = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
        boolean accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
        setContentView(R.layout.tutankhamun_view);
        cardboardView = (TutankhamunCardboardView) findViewById(R.id.cardboard_view);
        TextView overlayView = (TextView) findViewById(R.id.overlay_view);
        overlayView.setText(gyrometer && accelerometer ? R.string.tutankhamun2 : R.string.tutankhamun1);
        // Fades the overlay from opaque to transparent over 2000 ms, starting 3000 ms after it
        // begins, so it is gone about 5 s in; it is started only at the end of onCreate.
        Animation animation = new AlphaAnimation(1.f, 0.f);
        animation.setDuration(2000);
        animation.setStartOffset(3000);
        animation.setAnimationListener(new FadeOutAnimationListener(this, overlayView));


        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // The two-slot array receives the EGL major and minor version.
        egl.eglInitialize(display, new int[]{0,0});
   
        // The first choice asks for at least 8 depth bits and a stencil buffer; the list ends with
        // EGL_NONE.
        int[] configSpec = new int[] {
                EGL10.EGL_DEPTH_SIZE, 8,
                EGL10.EGL_STENCIL_SIZE, 1,
                EGL10.EGL_NONE
        };
   
        EGLConfig[] configs = new EGLConfig[1];
        int[] result = new int[1];
        // result[0] receives how many configs matched, at most 1 here.
        egl.eglChooseConfig(display, configSpec, configs, 1, result);
        if (result[0] != 0) {
            // One single-slot array per attribute, since eglGetConfigAttrib writes its value into
            // slot 0. Rows are red, green, blue, alpha, depth and stencil, the order in which
            // setEGLConfigChooser takes them.
            int[][] configAttributes = new int[][]{{0},
                                                   {0},
                                                   {0},
                                                   {0},
                                                   {0},
                                                   {0}};
            EGLConfig config = configs[0];
            egl.eglGetConfigAttrib(display, config, EGL10.EGL_RED_SIZE, configAttributes[0]);
            egl.eglGetConfigAttrib(display, config, EGL10.EGL_GREEN_SIZE, configAttributes[1]);
            egl.eglGetConfigAttrib(display, config, EGL10.EGL_BLUE_SIZE, configAttributes[2]);
            egl.eglGetConfigAttrib(display, config, EGL10.EGL_ALPHA_SIZE, configAttributes[3]);
            egl.eglGetConfigAttrib(display, config, EGL10.EGL_DEPTH_SIZE, configAttributes[4]);
            egl.eglGetConfigAttrib(display, config, EGL10.EGL_STENCIL_SIZE, configAttributes[5]);
            cardboardView.setEGLConfigChooser(configAttributes[0][0],
                                              configAttributes[1][0],
                                              configAttributes[2][0],
                                              configAttributes[3][0],
                                              configAttributes[4][0],
                                              configAttributes[5][0]);
        } else {
            // The fallback drops the stencil request and keeps only the depth request.
            int[] configSpec1 = new int[] {
                    EGL10.EGL_DEPTH_SIZE, 8,
                    EGL10.EGL_NONE
            };
            egl.eglChooseConfig(display, configSpec1, configs, 1, result);
            // If this also finds nothing, no config chooser is set and the view keeps its default.
            if (result[0] != 0) {
                int[][] configAttributes = new int[][]{{0},
                                                       {0},
                                                       {0},
                                                       {0},
                                                       {0},
                                                       {0}};
                EGLConfig config = configs[0];
                egl.eglGetConfigAttrib(display, config, EGL10.EGL_RED_SIZE, configAttributes[0]);
                egl.eglGetConfigAttrib(display, config, EGL10.EGL_GREEN_SIZE, configAttributes[1]);
                egl.eglGetConfigAttrib(display, config, EGL10.EGL_BLUE_SIZE, configAttributes[2]);
                egl.eglGetConfigAttrib(display, config, EGL10.EGL_ALPHA_SIZE, configAttributes[3]);
                egl.eglGetConfigAttrib(display, config, EGL10.EGL_DEPTH_SIZE, configAttributes[4]);
                egl.eglGetConfigAttrib(display, config, EGL10.EGL_STENCIL_SIZE, configAttributes[5]);
                cardboardView.setEGLConfigChooser(configAttributes[0][0],
                                                  configAttributes[1][0],
                                                  configAttributes[2][0],
                                                  configAttributes[3][0],
                                                  configAttributes[4][0],
                                                  configAttributes[5][0]);
            }
        }

        renderer = new TombRenderer(this, gyrometer && accelerometer);
        // Regular renderer
        cardboardView.setVRModeEnabled(false);
        cardboardView.setRenderer(renderer);
        setCardboardView(cardboardView);

        overlayView.startAnimation(animation);
    }

    @Override
    protected void onPause() {
      // Hidden, with the render thread stopped, before super.onPause; the view is only shown again
      // in onWindowFocusChanged.
      cardboardView.setVisibility(View.GONE);
      renderer.stopRenderThread();
      super.onPause();
    }

    @Override
    protected void onResume() {
      super.onResume();
      renderer.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);

      if (hasFocus) {
        // Only true after a pause has hidden the view; the renderer is resumed here as well as in
        // onResume.
        if (cardboardView.getVisibility() == View.GONE) {
          cardboardView.setVisibility(View.VISIBLE);
          renderer.onResume();
        }
      }
    }
}
