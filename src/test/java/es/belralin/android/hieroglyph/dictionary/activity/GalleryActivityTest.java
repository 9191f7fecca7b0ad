/*
 * Drives GalleryActivity's toolbar menu and checks the ObjectRenderer it reads through reflection.
 * The activity is then recreated, and the renderer's state and the open help step must carry over
 * to the new instance.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.opengl.ObjectRenderer;
import es.belralin.android.hieroglyph.dictionary.tutorial.TutorialHelper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void menuItemsDriveTheRendererAndItsStateAndHelpSurviveRecreation() {
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        GalleryActivity activity = controller.get();
        // The renderer sits in a private field that the test reads by reflection.
        ObjectRenderer renderer = ReflectionHelpers.getField(activity, "galleryRenderer");
        // what the GL thread does once its surface exists: the native stand-in's glyphs, the animation thread
        renderer.onSurfaceCreated(null, null);
        // The menu comes from the support toolbar that serves as the action bar.
        Menu menu = ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();

        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_rotate)));
        assertFalse(renderer.isSpinning());
        activity.onOptionsItemSelected(menu.findItem(R.id.action_lighting));
        assertTrue(renderer.isDiffusionEnabled());
        // Going back from the start gives index 3, and going forward from there wraps to 0. One
        // more forward leaves index 1, which is checked after recreation.
        activity.onOptionsItemSelected(menu.findItem(R.id.action_prev));
        assertEquals(3, renderer.getObjectIndex());
        activity.onOptionsItemSelected(menu.findItem(R.id.action_next));
        assertEquals(0, renderer.getObjectIndex());
        activity.onOptionsItemSelected(menu.findItem(R.id.action_next));
        renderer.setRotationAngle(90f);
        // help open at its third step
        activity.onOptionsItemSelected(menu.findItem(R.id.action_help));
        // Two clicks on btn_more move help from step 0 to step 2.
        activity.findViewById(R.id.btn_more).performClick();
        activity.findViewById(R.id.btn_more).performClick();

        controller.recreate();
        // 250 ms of main-looper time lets delayed work after recreation run before the checks.
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.tutorialView).getVisibility());
        assertEquals(2, TutorialHelper.getCurrentIndex());
        ObjectRenderer restored = ReflectionHelpers.getField(controller.get(), "galleryRenderer");
        assertEquals(1, restored.getObjectIndex());
        assertFalse(restored.isSpinning());
        assertTrue(restored.isDiffusionEnabled());
        assertEquals(90f, restored.getRotationAngle(), 0f);
        // Runs the rest of the lifecycle, so the recreated activity is destroyed when the test
        // ends.
        controller.pause().stop().destroy();
    }
}
