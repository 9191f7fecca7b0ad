/*
 * Checks the app's themes under Robolectric. The first test resolves, in every theme style, each
 * attribute the code reads, and builds an AppCompat dialog from the alert style. The second test
 * stores each prefTheme value and opens AboutActivity. It then requires the title, the icon colour
 * and gray to have enough contrast against the action bar colour. contrast computes the ratio from
 * Color.luminance.
 */
package app.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.TextView;

import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    @Test
    public void eachThemeResolvesTheAttributesTheCodeReads() {
        // These are the three app themes and the two preference themes; each must define every
        // attribute below.
        int[] themes = {R.style.AppSaqqaraTheme, R.style.AppAlabasterTheme, R.style.AppKaTheme,
                R.style.AppTheme_Preference_Dark, R.style.AppTheme_Preference_Light};
        // Each of these attributes must resolve to an inline colour int, not to a reference or any
        // other value type.
        int[] colors = {R.attr.icon_color, R.attr.text_color, R.attr.desert, R.attr.tab_color,
                R.attr.hilight_text_color, R.attr.hilight_text_bkcolor, R.attr.tutorialBackground,
                R.attr.tutorialForeground, R.attr.tutorialForegroundShadow};
        // Each of these attributes must resolve to a resource; a nonzero resourceId shows that it
        // did.
        int[] references = {R.attr.list_selector_attr, R.attr.list_selector_no_sel_attr, R.attr.alertDialogHieroglyphs};
        for (int theme : themes) {
            Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), theme);
            TypedValue value = new TypedValue();
            for (int attr : colors) {
                assertTrue(context.getTheme().resolveAttribute(attr, value, true));
                assertTrue(value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT);
            }
            for (int attr : references) {
                assertTrue(context.getTheme().resolveAttribute(attr, value, true));
                assertNotEquals(0, value.resourceId);
            }
            // The alert style makes a working AppCompat dialog, as DictionaryDialogs builds it
            Context alert = new ContextThemeWrapper(context, value.resourceId);
            new AlertDialog.Builder(alert).setMessage("m").create().show();
        }
    }

    @Test
    public void theActionBarShowsItsIconsEnabledAndDisabledAndItsTitleInEachTheme() {
        // The value is stored before the activity is built, so it is in place when the screen is
        // created.
        for (String theme : new String[] {"0", "1", "2"}) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("prefTheme", theme).commit();
            AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
            ViewGroup bar = screen.findViewById(android.support.v7.appcompat.R.id.action_bar);
            // The bar is painted with colorPrimary
            TypedValue background = new TypedValue();
            screen.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, background, true);
            TypedValue icon = new TypedValue();
            screen.getTheme().resolveAttribute(R.attr.icon_color, icon, true);
            // The title is taken to be the bar's first child view.
            TextView title = (TextView) bar.getChildAt(0);
            assertEquals(screen.getTitle(), title.getText());
            // The icon colour, gray and the title's text colour must each reach a ratio of at
            // least 3 against the bar colour.
            for (int color : new int[] {icon.data, Color.GRAY, title.getCurrentTextColor()}) {
                assertTrue("theme " + theme, contrast(color, background.data) >= 3);
            }
        }
    }

    /** WCAG contrast ratio of two opaque colours. */
    private static double contrast(int a, int b) {
        // Adding 0.05 to each luminance keeps the ratio finite for black: white against black
        // gives 1.05 / 0.05 = 21, and two equal colours give 1.
        double la = Color.luminance(a) + 0.05, lb = Color.luminance(b) + 0.05;
        return Math.max(la, lb) / Math.min(la, lb);
    }
}
