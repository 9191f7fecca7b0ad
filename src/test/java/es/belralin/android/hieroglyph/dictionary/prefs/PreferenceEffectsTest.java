/*
 * Checks that preferences written while the preferences screen is open take effect in the screens
 * that use them. DictionaryActivity re-reads the transliteration model and fast scroll when the
 * preferences activity returns, and restarts itself on resume after a theme change. The text
 * search screen shows toasts only while prefToast allows them.
 */
package es.belralin.android.hieroglyph.dictionary.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;

import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.activity.DictionaryActivity;
import es.belralin.android.hieroglyph.dictionary.activity.SearchTextDictionaryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreferenceEffectsTest {

    /**
     * Runs every task already due on the paused main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dictionaryTakesThePreferencesBackFromTheirScreen() {
        ActivityController<DictionaryActivity> controller = Robolectric.buildActivity(DictionaryActivity.class).setup();
        DictionaryActivity activity = controller.get();
        idle();
        shadowOf(activity).clickMenuItem(R.id.action_gardiner);
        idle();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Under the transliteration model in use before any change, the title of page 12 is ḥ.
        assertEquals("ḥ", pager.getAdapter().getPageTitle(12).toString());
        // Fast scroll is off before the preference is set.
        assertFalse(((AbsListView) pager.getChildAt(0).findViewById(R.id.dictionaryListView)).isFastScrollEnabled());

        shadowOf(activity).clickMenuItem(R.id.action_prefs);
        Intent prefs = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), prefs.getComponent().getClassName());
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        settings.edit().putString("prefTransliterationModel", "2").putBoolean("prefFastScroll", true).commit();
        // The preferences screen returns RESULT_CANCELED, and the dictionary still applies the
        // stored changes: model 2 retitles page 12 as H and fast scroll turns on.
        shadowOf(activity).receiveResult(prefs, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("H", pager.getAdapter().getPageTitle(12).toString());
        AbsListView list = pager.getChildAt(0).findViewById(R.id.dictionaryListView);
        assertTrue(list.isFastScrollEnabled());

        settings.edit().putString("prefTheme", "1").commit();
        // The theme is picked up on resume, where the activity finishes and starts a new
        // DictionaryActivity.
        controller.pause().resume();
        assertTrue(activity.isFinishing());
        assertEquals(DictionaryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void toastsCanBeTurnedOff() {
        SearchTextDictionaryActivity activity = Robolectric.buildActivity(SearchTextDictionaryActivity.class).setup().get();
        idle();
        shadowOf(activity).clickMenuItem(R.id.action_order);
        // Changing the order shows one toast.
        assertEquals(1, ShadowToast.shownToastCount());

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("prefToast", false).commit();
        shadowOf(activity).clickMenuItem(R.id.action_order);
        // Once prefToast is false, the same menu action adds no toast, so the count stays at 1.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
