/*
 * Checks, under Robolectric, PreferencesActivity's fragment, which sits in android.R.id.content.
 * Its last list entry opens CustomTextSizePreferenceActivity. A theme change finishes and restarts
 * the preferences screen, while a change to another preference leaves it running.
 */
package es.belralin.android.hieroglyph.dictionary.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    @Test
    public void textSizeEntryOpensItsScreen() {
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.getFragmentManager().findFragmentById(android.R.id.content)
                .getView().findViewById(android.R.id.list);
        // The last entry in the list is the one for text size.
        list.performItemClick(null, list.getCount() - 1, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomTextSizePreferenceActivity.class.getName(), started.getComponent().getClassName());
        // Builds the started screen from the intent it was given, which checks that the intent can
        // start it.
        Robolectric.buildActivity(CustomTextSizePreferenceActivity.class, started).setup();
    }

    @Test
    public void themeChangeRestartsThePreferencesOnly() {
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(android.R.id.content);

        ((CheckBoxPreference) fragment.findPreference("prefToast")).setChecked(false);
        // Changing prefToast neither finishes the screen nor starts anything.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((ListPreference) fragment.findPreference("prefTheme")).setValue("2");
        // A new theme value finishes the screen and starts PreferencesActivity again.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), restart.getComponent().getClassName());
    }
}
