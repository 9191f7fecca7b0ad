/*
 * Checks, under Robolectric, the help overlay that TutorialHelper shows over a TutorialActivity.
 * The tests cover stepping through its items with the more button, closing it from its button row
 * or with Back, and placing a label beside its target. They also check that the overlay returns at
 * the same step after the activity is recreated, and that the search screen runs its interactive
 * tutorial. The current step is read through the static TutorialHelper.getCurrentIndex(), so each
 * test checks it right after the click or recreation it expects to change it. Most tests idle the
 * main looper first, so that posted layout and show tasks have run before views are touched.
 */
package es.belralin.android.hieroglyph.dictionary.activity.themed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import android.widget.Button;

import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.activity.DictionaryActivity;
import es.belralin.android.hieroglyph.dictionary.activity.SearchDictionaryActivity;
import es.belralin.android.hieroglyph.dictionary.activity.SelectHieroglyphActivity;
import es.belralin.android.hieroglyph.dictionary.tutorial.TutorialHelper;
import es.belralin.android.hieroglyph.dictionary.tutorial.TutorialHelper.TutorialItem;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    /**
     * An empty subclass that adds no members, so Robolectric has an activity class to build in
     * place of TutorialActivity.
     */
    public static class Screen extends TutorialActivity {
    }

    @Test
    public void helpOverlayStepsThroughItemsAndCloses() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        View tutorial = TutorialHelper.showTutorial(screen,
                Arrays.asList(new TutorialItem("one"), new TutorialItem("two")), 0);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        assertTrue(screen.tutorialShowing);

        View more = tutorial.findViewById(R.id.btn_more);
        // With two items, the first tap moves from index 0 to 1 and the second wraps back to 0.
        more.performClick();
        assertEquals(1, TutorialHelper.getCurrentIndex());
        more.performClick();
        assertEquals(0, TutorialHelper.getCurrentIndex());

        // The overlay's second child is its button row; its last button closes the help, which
        // hides the view and clears tutorialShowing.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) tutorial).getChildAt(1);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        assertEquals(View.GONE, tutorial.getVisibility());
        assertFalse(screen.tutorialShowing);
    }

    /** A label that would sit right of its target moves beside it, not over it. */
    @Test
    public void labelRightOfItsTargetSitsBesideIt() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        View tutorial = TutorialHelper.showTutorial(screen,
                Arrays.asList(new TutorialItem(new Rect(0, 100, 20, 120), "Drag a sign into the search box")), 0);
        // Runs what is due on the looper now, so the info view has been laid out and has a size
        // before it is drawn.
        idle(0);
        View info = tutorial.findViewById(R.id.tutorialInfoView);
        // Drawing onto a bitmap of the view's own size is what fills labelBounds.
        info.draw(new Canvas(Bitmap.createBitmap(info.getWidth(), info.getHeight(), Bitmap.Config.ARGB_8888)));
        Field label = info.getClass().getDeclaredField("labelBounds");
        label.setAccessible(true);
        // The target spans x 0 to 20, so a label starting at 70 lies wholly to its right instead
        // of covering it.
        assertEquals(70f, ((RectF) label.get(info)).left, 0f);
    }

    @Test
    public void screenHelpComesBackAtItsStepAfterRotationAndBackClosesIt() {
        ActivityController<DictionaryActivity> controller = Robolectric.buildActivity(DictionaryActivity.class).setup();
        idle(0);
        // Opening help from the menu starts at step 0.
        shadowOf(controller.get()).clickMenuItem(R.id.action_help);
        assertEquals(0, TutorialHelper.getCurrentIndex());
        controller.get().findViewById(R.id.btn_more).performClick();
        assertEquals(1, TutorialHelper.getCurrentIndex());

        // Recreation stands in for a rotation; the step reached before it (1) must be shown again
        // afterwards.
        controller.recreate();
        TutorialActivity screen = controller.get();
        // Waits 250 ms so that any delayed task that re-shows the restored help has run.
        idle(250);
        View tutorial = screen.findViewById(R.id.tutorialView);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        assertEquals(1, TutorialHelper.getCurrentIndex());
        assertTrue(screen.tutorialShowing);

        // Back is sent to the overlay itself, and a single key-down is enough to close it.
        tutorial.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, tutorial.getVisibility());
        assertFalse(screen.tutorialShowing);
    }

    @Test
    public void glyphSearchAndPickerHelpComeBackAtTheirStepAfterRotation() {
        // The picker is given a paramSearchHieros extra to start from.
        Intent picker = new Intent(RuntimeEnvironment.getApplication(), SelectHieroglyphActivity.class)
                .putExtra("paramSearchHieros", "_p-_a-_b-_tw-_tn-_c-_w-A1-A2");
        // Both screens go through the same steps in one loop: open help, step once, recreate, then
        // check the step and visibility.
        for (ActivityController<? extends TutorialActivity> controller : Arrays.asList(
                Robolectric.buildActivity(SearchDictionaryActivity.class), Robolectric.buildActivity(SelectHieroglyphActivity.class, picker))) {
            controller.setup();
            idle(0);
            shadowOf(controller.get()).clickMenuItem(R.id.action_help);
            controller.get().findViewById(R.id.btn_more).performClick();
            assertEquals(1, TutorialHelper.getCurrentIndex());

            controller.recreate();
            idle(250);
            assertEquals(View.VISIBLE, controller.get().findViewById(R.id.tutorialView).getVisibility());
            assertEquals(1, TutorialHelper.getCurrentIndex());
            assertTrue(controller.get().tutorialShowing);
        }
    }

    @Test
    public void searchHelpRunsTheInteractiveTutorial() {
        SearchDictionaryActivity screen = Robolectric.buildActivity(SearchDictionaryActivity.class).setup().get();
        idle(0);
        shadowOf(screen).clickMenuItem(R.id.action_help);
        View tutorial = screen.findViewById(R.id.tutorialView);
        Button run = tutorial.findViewById(R.id.btn_run);
        // Taps forward until the step that shows the run button is reached.
        while (run.getVisibility() != View.VISIBLE) {
            tutorial.findViewById(R.id.btn_more).performClick();
        }
        assertEquals(screen.getString(R.string.tutorial), run.getText().toString());

        run.performClick();
        // a tap before the tutorial's steps are laid out
        tutorial.findViewById(R.id.btn_more).performClick();
        // This idle lays out the tutorial's steps; the tap made before it did not advance, because
        // the loop below finds step 1 after its first tap.
        idle(0);
        View overlay = screen.findViewById(R.id.overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // unlike the help before it, the tutorial lets taps through to the screen
        assertFalse(tutorial.isClickable());
        // The first picture's glyphs are outlined on the image, one highlight each after the pointer
        assertEquals(1 + TutorialHelper.getHieroPanelInfo().strokes.length,
                TutorialHelper.getHieroBounds(tutorial).size());
        // Each tap advances exactly one step, from 1 through 3.
        for (int step = 1; step <= 3; step++) {
            tutorial.findViewById(R.id.btn_more).performClick();
            assertEquals(step, TutorialHelper.getCurrentIndex());
        }

        ViewGroup buttons = (ViewGroup) ((ViewGroup) tutorial).getChildAt(1);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        assertEquals(View.GONE, tutorial.getVisibility());
        // Closing hides the tutorial (GONE) but leaves the screen's overlay INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }

    /**
     * Advances Robolectric's main looper clock by ms and runs every task due by then; 0 runs only
     * what is due now.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
