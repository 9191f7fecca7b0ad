/*
 * Checks that CustomTextSizePreferenceActivity maps its two slider positions to stored scale
 * preferences and back, and that its reset button restores both. From the numbers tested, the
 * hieroglyph scale is 0.5 + progress / 200 and the text scale is 0.5 + progress / 100.
 */
package es.belralin.android.hieroglyph.dictionary.prefs;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import es.belralin.android.hieroglyph.dictionary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomTextSizePreferenceActivityTest {

    @Test
    public void slidersStoreTheirScalesAndResetRestoresThem() {
        CustomTextSizePreferenceActivity activity = Robolectric.buildActivity(CustomTextSizePreferenceActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SeekBar hiero = activity.findViewById(R.id.slider1);
        SeekBar text = activity.findViewById(R.id.slider2);
        // Progress 100 and 50 both stand for a scale of 1.0, as the reset checks at the end
        // confirm.
        assertEquals(100, hiero.getProgress());
        assertEquals(50, text.getProgress());

        hiero.setProgress(200);
        text.setProgress(0);
        // Hieroglyph progress 200 gives 0.5 + 200 / 200 = 1.5; text progress 0 gives 0.5 + 0 / 100
        // = 0.5.
        assertEquals(1.5f, prefs.getFloat("prefHieroSize", 0f), 1e-6);
        assertEquals(0.5f, prefs.getFloat("prefTextSize", 0f), 1e-6);
        // The label shows the hieroglyph scale as a percentage, 150.
        assertEquals(activity.getString(R.string.slider_hieroglyphs, 150),
                ((TextView) activity.findViewById(R.id.slider_text1)).getText().toString());

        // A new screen starts the sliders where the stored scales put them
        CustomTextSizePreferenceActivity again = Robolectric.buildActivity(CustomTextSizePreferenceActivity.class).setup().get();
        // Reading the scales back, 1.5 becomes progress 200 and 0.5 becomes progress 0.
        assertEquals(200, ((SeekBar) again.findViewById(R.id.slider1)).getProgress());
        assertEquals(0, ((SeekBar) again.findViewById(R.id.slider2)).getProgress());

        // The reset button is the last child of the sliders' layout in the first screen.
        ViewGroup layout = (ViewGroup) hiero.getParent();
        layout.getChildAt(layout.getChildCount() - 1).performClick();
        assertEquals(100, hiero.getProgress());
        assertEquals(50, text.getProgress());
        assertEquals(1f, prefs.getFloat("prefHieroSize", 0f), 1e-6);
        assertEquals(1f, prefs.getFloat("prefTextSize", 0f), 1e-6);
    }
}
