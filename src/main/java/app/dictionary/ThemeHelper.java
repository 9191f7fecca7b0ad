/*
 * Reads the prefTheme preference, applies the matching style to an activity and sets
 * HieroglyphBitmaps' colour settings to fit that style. The one-argument form reads the default
 * shared preferences.
 */
package app.dictionary;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.graphics.HieroglyphBitmaps;
import es.belralin.android.hieroglyph.dictionary.R;

public class ThemeHelper {

    public static int applyTheme(final Activity activity) {
        return applyTheme(activity, PreferenceManager.getDefaultSharedPreferences(activity));
    }

    public static int applyTheme(final Activity activity, final SharedPreferences preferences) {
        // The preference is stored as a string, so a non-numeric value throws
        // NumberFormatException here.
        final int theme = Integer.valueOf(preferences.getString("prefTheme", "0"));
        final int style;
        boolean customColors = false;
        int[] hieroglyphColors = null;

        // Values 0, 1 and 2 each pick a style. Any other number falls back to the Saqqara style
        // but is still returned unchanged, so 5 applies Saqqara and returns 5.
        switch (theme) {
            case 0:
                style = R.style.AppSaqqaraTheme;
                break;

            case 1:
                style = R.style.AppAlabasterTheme;
                // Only this case turns custom colours on; every other case passes false and a null
                // colour array.
                hieroglyphColors = new int[]{~0, 0xFFD0D0D0, 0xFFFEFEFE, 0xFFD0D0D0};
                customColors = true;
                break;

            case 2:
                style = R.style.AppKaTheme;
                break;

            default:
                style = R.style.AppSaqqaraTheme;
                break;
        }

        // Activity.setTheme affects only views created afterwards, so callers need to run this
        // before inflating their content.
        activity.setTheme(style);
        HieroglyphBitmaps.setCustomColors(customColors);
        HieroglyphBitmaps.setColors(hieroglyphColors);

        return theme;
    }

}
