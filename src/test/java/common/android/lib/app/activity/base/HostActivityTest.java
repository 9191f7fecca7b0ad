/*
 * Checks that HostActivity reapplies preferences when the preferences screen returns, and only
 * then. Screen counts applyPreferences calls and records the theme it read. open starts the
 * preferences activity by class name with a given request code. The tests then feed a result back
 * through the Robolectric shadow.
 */
package common.android.lib.app.activity.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostActivityTest {

    public static class Screen extends HostActivity {
        /**
         * applied is still 0 after setup, so creating the screen does not call applyPreferences.
         */
        int applied;
        String theme;

        @Override
        protected void applyPreferences(SharedPreferences sharedPreferences) {
            applied++;
            theme = sharedPreferences.getString("prefTheme", "0");
        }
    }

    private static Intent open(Screen screen, int requestCode) {
        Intent intent = new Intent().setComponent(new ComponentName(screen,
                "es.belralin.android.hieroglyph.dictionary.prefs.PreferencesActivity"));
        screen.startActivityForResult(intent, requestCode);
        return intent;
    }

    @Test
    public void returnFromPreferencesReappliesThem() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        Intent intent = open(screen, 1);
        // The preference changes while the other screen is open, so the reapplied value shows it
        // was read afresh.
        PreferenceManager.getDefaultSharedPreferences(screen).edit().putString("prefTheme", "2").commit();
        // A cancelled result for request code 1 still reapplies the preferences.
        shadowOf(screen).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, screen.applied);
        assertEquals("2", screen.theme);
    }

    @Test
    public void otherResultsLeaveThemAlone() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        Intent intent = open(screen, 101);
        // Request code 101 is not the one handled, so even RESULT_OK leaves the preferences
        // unapplied.
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, new Intent());
        assertEquals(0, screen.applied);
    }
}
