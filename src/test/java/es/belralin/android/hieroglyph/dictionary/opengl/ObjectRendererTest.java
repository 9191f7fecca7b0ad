package es.belralin.android.hieroglyph.dictionary.opengl;

import static org.junit.Assert.assertEquals;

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
        renderer.stopAnimation();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ObjectRenderer.AnimationThread) {
                thread.join(1000);
            }
        }
        renderer.setRotationAngle(0f);
        renderer.onSurfaceChanged(null, 1080, 1920);
        renderer.onDrawFrame(null);
        // the native stand-in's object 3 is a colour object
        renderer.setObjectIndex(3);
        renderer.onDrawFrame(null);

        // one full turn (361 frames) moves on, wrapping at the end
        for (int i = 0; i < 361; i++) {
            renderer.advanceFrame();
        }
        assertEquals(0, renderer.getObjectIndex());
        assertEquals(0f, renderer.getRotationAngle(), 0f);

        // a tap repeats the last direction
        renderer.previousObject();
        assertEquals(3, renderer.getObjectIndex());
        renderer.stepObject();
        assertEquals(2, renderer.getObjectIndex());
    }
}
