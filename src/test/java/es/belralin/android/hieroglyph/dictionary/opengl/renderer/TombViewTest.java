/*
 * Drives TutankhamunCardboardView and TombRenderer by hand, the way their activity does: resume,
 * surface creation, pause and touches. The render thread runs alongside the test, so the tests
 * sleep briefly before checking frames. They also join any BaseRenderer.RenderThread to check that
 * no more than one is running. Frames are checked by whether rotatedModelView ends up as the
 * identity matrix after the renderer's a overloads are called.
 */
package es.belralin.android.hieroglyph.dictionary.opengl.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import b.a.a.a.a.e;
import b.a.a.a.a.t;
import es.belralin.android.hieroglyph.dictionary.view.TutankhamunCardboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * TutankhamunActivity itself can't be created here: its EGL10 query reaches EGLImpl's unbound
 * natives outside Robolectric's sandbox. Its view, renderer and lifecycle calls are driven as it
 * drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class TombViewTest {

    /**
     * Gives every RenderThread up to 500 ms to end, then returns those still alive; a thread that
     * was asked to stop has time to finish before it is counted.
     */
    private static List<Thread> liveRenderThreads() throws InterruptedException {
        List<Thread> live = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof BaseRenderer.RenderThread) {
                thread.join(500);
                if (thread.isAlive()) {
                    live.add(thread);
                }
            }
        }
        return live;
    }

    /**
     * Calls the renderer's a overloads with a new t and a new e, then compares rotatedModelView
     * with the 4x4 identity.
     */
    private static boolean drawsIdentity(TombRenderer renderer) {
        renderer.a(new t());
        renderer.a(new e());
        for (int i = 0; i < 16; i++) {
            // Across the 16 entries, indices 0, 5, 10 and 15 (those with i % 5 == 0) form the
            // diagonal, which must be 1; the rest must be 0, each within 1e-5.
            if (Math.abs(renderer.rotatedModelView[i] - (i % 5 == 0 ? 1f : 0f)) > 1e-5f) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void touchTogglesHeadTrackingAndPauseStopsTheOnlyRenderThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TutankhamunCardboardView view = new TutankhamunCardboardView(activity);
        // The second argument is true here and false in the test without motion sensors.
        TombRenderer renderer = new TombRenderer(activity, true);
        view.setVRModeEnabled(false);
        view.setRenderer(renderer);

        // resume, then the GL thread's surface creation (programs, tomb objects from the native
        // stand-in), then a pause and a resume with the window refocused
        renderer.onResume();
        renderer.a((javax.microedition.khronos.egl.EGLConfig) null);
        renderer.stopRenderThread();
        renderer.onResume();
        renderer.onResume();
        // A stop followed by two resumes leaves exactly one render thread, so a repeated resume
        // starts no second one.
        assertEquals(1, liveRenderThreads().size());
        // Gives the render thread time to run before frames are checked.
        Thread.sleep(100);

        // head-tracked: the model view is the (identity) head view, the angle is ignored
        assertTrue(drawsIdentity(renderer));
        long now = SystemClock.uptimeMillis();
        // The first tap is consumed and takes the model view off the identity; a second tap brings
        // it back.
        assertTrue(view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        assertFalse(drawsIdentity(renderer));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(drawsIdentity(renderer));

        renderer.stopRenderThread();
        // After stopRenderThread, every render thread ends within the join timeout.
        assertTrue(liveRenderThreads().isEmpty());
    }

    @Test
    public void withoutMotionSensorsTouchKeepsTheTombTurning() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TutankhamunCardboardView view = new TutankhamunCardboardView(activity);
        // Constructed with false, no head view applies, so after a tap the model view is not the
        // identity.
        TombRenderer renderer = new TombRenderer(activity, false);
        view.setRenderer(renderer);
        renderer.a((javax.microedition.khronos.egl.EGLConfig) null);
        Thread.sleep(100);
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(drawsIdentity(renderer));
        // Stops the thread so that it does not outlive the test.
        renderer.stopRenderThread();
    }
}
