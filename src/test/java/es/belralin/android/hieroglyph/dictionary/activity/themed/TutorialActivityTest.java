package es.belralin.android.hieroglyph.dictionary.activity.themed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.tutorial.TutorialHelper;
import es.belralin.android.hieroglyph.dictionary.tutorial.TutorialHelper.TutorialItem;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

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
        more.performClick();
        assertEquals(1, TutorialHelper.getCurrentIndex());
        more.performClick();
        assertEquals(0, TutorialHelper.getCurrentIndex());

        ViewGroup buttons = (ViewGroup) ((ViewGroup) tutorial).getChildAt(1);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        assertEquals(View.GONE, tutorial.getVisibility());
        assertFalse(screen.tutorialShowing);
    }
}
