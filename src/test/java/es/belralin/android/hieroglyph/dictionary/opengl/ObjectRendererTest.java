/*
 * Drives ObjectRenderer by hand under Robolectric, with its animation thread stopped, through
 * surface creation, size changes and frame draws. The first test advances frames itself to check
 * how the object index and angle move on after a full turn. The second checks that the drawn
 * matrix after a portrait-to-landscape change matches one set up in landscape from the start.
 */
package es.belralin.android.hieroglyph.dictionary.opengl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObjectRendererTest {

    @Test
    public void drawsColourAndTexturedGlyphsAndAdvancesAfterEachTurn() throws InterruptedException {
        ObjectRenderer renderer = new ObjectRenderer(RuntimeEnvironment.getApplication().getResources(), true, true);
        renderer.onSurfaceCreated(null, null);
        // Stops the renderer's own animation and waits up to a second for each AnimationThread to
        // end, so that only this test advances frames from here on.
        renderer.stopAnimation();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ObjectRenderer.AnimationThread) {
                thread.join(1000);
            }
        }
        renderer.setRotationAngle(0f);
        // Portrait size, 1080 by 1920.
        renderer.onSurfaceChanged(null, 1080, 1920);
        renderer.onDrawFrame(null);
        // the native stand-in's object 3 is a colour object
        renderer.setObjectIndex(3);
        renderer.onDrawFrame(null);

        // one full turn (361 frames) moves on, wrapping at the end
        for (int i = 0; i < 361; i++) {
            renderer.advanceFrame();
        }
        // After 361 frames from index 3, the index wraps to 0 and the angle is back at 0.
        assertEquals(0, renderer.getObjectIndex());
        assertEquals(0f, renderer.getRotationAngle(), 0f);

        // a tap repeats the last direction
        renderer.previousObject();
        // Going back from 0 wraps to 3; stepObject then repeats that backward direction, giving 2.
        assertEquals(3, renderer.getObjectIndex());
        renderer.stepObject();
        assertEquals(2, renderer.getObjectIndex());
    }

    /** Turned from portrait to landscape, the glyph is drawn as one that started in landscape. */
    @Test
    public void landscapeAfterPortraitDrawsUnflipped() throws Exception {
        // drawn[0] comes from a renderer that was only ever landscape; drawn[1] comes from one
        // that was portrait first and then landscape.
        float[][] drawn = new float[2][];
        for (int i = 0; i < 2; i++) {
            ObjectRenderer renderer = new ObjectRenderer(RuntimeEnvironment.getApplication().getResources(), false, false);
            renderer.onSurfaceCreated(null, null);
            renderer.stopAnimation();
            renderer.setRotationAngle(30f);
            if (i == 1) {
                renderer.onSurfaceChanged(null, 1080, 1920);
            }
            renderer.onSurfaceChanged(null, 1920, 1080);
            renderer.onDrawFrame(null);
            // mvpMatrix is read by reflection after the draw, and each renderer has its own array,
            // so the two entries stay apart.
            Field mvp = ObjectRenderer.class.getDeclaredField("mvpMatrix");
            mvp.setAccessible(true);
            drawn[i] = (float[]) mvp.get(renderer);
        }
        assertArrayEquals(drawn[0], drawn[1], 1e-5f);
    }
}
