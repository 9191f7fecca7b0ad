/*
 * Robolectric tests for the splash screen and the dictionary list screen. They cover the load, the
 * two page schemes (Gardiner sign groups and transliteration letters), the translation toggle, row
 * taps and menu navigation. The dictionary load runs as an AsyncTask, and setUp sends its
 * executor's work into backgroundTasks. A test can therefore check the screen while it is still
 * loading, then call runBackgroundTasks to finish the load. The static dictionary state is reset
 * both before and after each test. gardinerPage brings one pager page on screen and returns its
 * list, and rowHeight measures one adapter row at a fixed width.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import app.charmap.DictionaryManager;
import app.text.wrap.DictionaryData;
import app.text.wrap.FreshDictionary;

import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.view.DictionaryGardinerListView;
import es.belralin.android.hieroglyph.dictionary.view.DictionaryListView;
import es.belralin.android.hieroglyphs.model.DictionaryBase;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;
import es.belralin.android.hieroglyphs.model.DictionaryWord;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DictionaryActivityTest {

    /**
     * Runnables handed to the overridden AsyncTask executor, kept in the order they were
     * submitted. Nothing runs them except runBackgroundTasks.
     */
    private final List<Runnable> backgroundTasks = new ArrayList<>();
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        resetDictionary();
        // The dictionary's background load runs when the test says so.
        ShadowPausedAsyncTask.overrideExecutor(backgroundTasks::add);
    }

    /** No load left waiting for the next test class. */
    @After
    public void tearDown() throws Exception {
        resetDictionary();
    }

    /** The manager and DictionaryData keep the dictionary and its load in statics, which outlive a test. */
    private static void resetDictionary() throws Exception {
        FreshDictionary.reset();
    }

    @Test
    public void launcherRunsThroughTheSplashIntoTheLoadedDictionary() {
        // Right after setup the splash shows its zoom view and has not started another activity
        // yet.
        StartScreenActivity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();
        assertNotNull(start.findViewById(R.id.dynamicZoomView));
        assertNull(shadowOf(start).getNextStartedActivity());

        // The fade-out ends the splash
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(DictionaryActivity.class.getName(), next.getComponent().getClassName());

        // The splash started the load; the dictionary screen shows its progress until it is done
        DictionaryActivity dictionary = Robolectric.buildActivity(DictionaryActivity.class, next).setup().get();
        ProgressBar progress = dictionary.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The pager doesn't exist until the load finishes; only the progress bar is shown.
        assertNull(dictionary.findViewById(R.id.viewpager));

        runBackgroundTasks();

        assertEquals(View.GONE, progress.getVisibility());
        ViewPager pager = dictionary.findViewById(R.id.viewpager);
        // There are 26 sign-group pages, and the last one is titled "Aa".
        assertEquals(26, pager.getAdapter().getCount());
        assertEquals("Aa", pager.getAdapter().getPageTitle(25));
    }

    /** Indexing that ends after a rotation, or while the screen is in the background, still shows the dictionary. */
    @Test
    public void theDictionaryAppearsWhenIndexingEndsAfterARotationOrInTheBackground() throws Exception {
        // The load starts before any activity exists. The activity is then recreated before the
        // load ends, so the finished load has to reach the new instance.
        DictionaryManager.getInstance().getDictionaryOrLoad(context, 0);
        ActivityController<DictionaryActivity> turned = Robolectric.buildActivity(DictionaryActivity.class).setup();
        turned.recreate();
        runBackgroundTasks();
        assertEquals(26, ((ViewPager) turned.get().findViewById(R.id.viewpager)).getAdapter().getCount());

        resetDictionary();
        DictionaryManager.getInstance().getDictionaryOrLoad(context, 0);
        ActivityController<DictionaryActivity> hidden = Robolectric.buildActivity(DictionaryActivity.class).setup();
        // The screen is paused, saved and stopped before the load runs, then brought back; the
        // pager must be there after resuming.
        hidden.pause().saveInstanceState(new Bundle()).stop();
        runBackgroundTasks();
        hidden.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(hidden.get().findViewById(R.id.viewpager));
    }

    @Test
    public void withoutSplashScreenGoesStraightOn() {
        // With the splash off, the start screen finishes at once without its zoom view.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prefSplashScreen", false).commit();

        StartScreenActivity start = Robolectric.buildActivity(StartScreenActivity.class).setup().get();

        assertTrue(start.isFinishing());
        assertNull(start.findViewById(R.id.dynamicZoomView));
        assertEquals(DictionaryActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // Exactly one load task is queued, started by the start screen, even though nothing has
        // run it yet.
        assertEquals(1, backgroundTasks.size());
    }

    @Test
    public void gardinerPagesListTheWordsOfTheirSignGroupUnderAHeaderPerSign() {
        DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
        List<DictionaryEntry> words = DictionaryManager.getInstance().getDictionary(context).getWords();

        // Page 0 is sign group A and page 25 is group Aa.
        for (int page : new int[] { 0, 25 }) {
            DictionaryGardinerListView list = gardinerPage(activity, page);
            DictionaryGardinerListView.SectionedDictionaryAdapter adapter = list.getDictionaryAdapter();
            String group = page == 0 ? "A" : "Aa";
            int rows = 0;
            for (DictionaryData.IndexEntry section : adapter.sections) {
                // The pattern "A\d.*" also keeps page 0 from holding any "Aa" header.
                assertTrue(section.word, section.word.matches(group + "\\d.*"));
                // Section k starts at the number of entry rows before it plus k headers. For
                // example, section 1 after a section with one entry starts at 1 + 1 = 2.
                assertEquals(rows + adapter.sections.indexOf(section), adapter.getPositionForSection(adapter.sections.indexOf(section)));
                // start and end give the half-open range of the section's words in the full word
                // list.
                for (int i = section.start; i < section.end; i++) {
                    assertTrue(((DictionaryBase) words.get(i)).getManuelDeCodage().startsWith(section.word));
                    rows++;
                    // an entry row belongs to its header's section
                    assertEquals(adapter.sections.indexOf(section), adapter.getSectionForPosition(rows + adapter.sections.indexOf(section)));
                }
            }
            // Group A holds 2 words and group Aa holds 3.
            assertEquals(page == 0 ? 2 : 3, rows);
            // The adapter's count is all the entry rows plus one header per section.
            assertEquals(rows + adapter.sections.size(), adapter.getCount());
        }

        // The same list loaded with another group lists that group's words
        DictionaryGardinerListView list = gardinerPage(activity, 0);
        // The list of page 0 is reloaded with group index 3, whose rows must then be headers or
        // words starting with "D".
        list.loadEntries(activity, 3);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            assertTrue(row instanceof DictionaryData.IndexEntry || ((DictionaryBase) row).getManuelDeCodage().startsWith("D"));
        }
    }

    @Test
    public void transliterationPagesListTheWordsOfTheirLetter() {
        DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
        // The first click on action_gardiner switches to the 24 transliteration pages; the second
        // click, further down, switches back.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_gardiner));
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(24, pager.getAdapter().getCount());
        // Pages are found by a tag holding their index as a string.
        DictionaryListView list = pager.findViewWithTag("0").findViewById(R.id.dictionaryListView);
        List<DictionaryEntry> words = DictionaryManager.getInstance().getDictionary(context).getWords();
        assertEquals(4, list.getWords().size());
        for (DictionaryEntry entry : list.getWords()) {
            int index = words.indexOf(entry);
            // The full word is fetched through its index in the dictionary, because only that
            // gives the transliteration to check.
            assertTrue(((DictionaryWord) DictionaryData.getDictionaryEntry(context, index, entry)).getTransliteration().startsWith("A"));
        }

        // And back to the sign groups
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_gardiner));
        assertEquals(26, pager.getAdapter().getCount());
    }

    @Test
    public void translationToggleAddsTheTranslationToTheRows() {
        DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
        DictionaryGardinerListView list = gardinerPage(activity, 0);
        // Row 1 is the first word row, since row 0 is a header.
        int without = rowHeight(list, 1);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_translation));
        // With the translation on, the row must be taller.
        assertTrue(rowHeight(list, 1) > without);
        // a pass with no width leaves no character of the translation, and measures all the same
        list.getAdapter().getView(1, null, list).measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_translation));
        // Turning the translation off again must bring back exactly the first height.
        assertEquals(without, rowHeight(list, 1));
    }

    @Test
    public void rowTapOpensTheDetailScreenWithThatWordsIndex() {
        DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
        List<DictionaryEntry> words = DictionaryManager.getInstance().getDictionary(context).getWords();
        // The last row of the sign group D, under the last of several headers
        DictionaryGardinerListView list = gardinerPage(activity, 3);
        // The last adapter position is the last word of the last section.
        int last = list.getAdapter().getCount() - 1;
        View row = list.getAdapter().getView(last, null, list);

        row.performClick();

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailDictionaryActivity.class.getName(), detail.getComponent().getClassName());
        // The extra must be the row item's index in the full word list. The default -2 tells a
        // missing extra apart from -1, which means no result list.
        assertEquals(words.indexOf(list.getAdapter().getItem(last)), detail.getIntExtra("paramDictionaryIndex", -2));
        assertEquals(-1, detail.getIntExtra("paramSearchListIndex", -2));
    }

    @Test
    public void submenuSwitchesScreens() {
        DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_search_dictionary));

        assertEquals(SearchDictionaryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Switching to the search screen finishes the list screen.
        assertTrue(activity.isFinishing());
    }

    private void runBackgroundTasks() {
        // Loops until the queue is empty, so tasks queued by running tasks are run too. The idle
        // afterwards applies any results posted to the main thread.
        while (!backgroundTasks.isEmpty()) {
            backgroundTasks.remove(0).run();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of a Gardiner page, brought on screen first. */
    private static DictionaryGardinerListView gardinerPage(DictionaryActivity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Without smooth scrolling the pager jumps straight to the page, and idling lets it lay
        // the page out before its children are searched.
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Pages are laid out side by side, the current one where the pager has scrolled to
            if (child.getLeft() == pager.getScrollX()) {
                return child.findViewById(R.id.dictionaryListView);
            }
        }
        throw new AssertionError("page " + page + " not shown");
    }

    private static int rowHeight(DictionaryGardinerListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // Exactly 720 px wide with an unspecified height gives the row's natural height for that
        // width.
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return row.getMeasuredHeight();
    }
}
