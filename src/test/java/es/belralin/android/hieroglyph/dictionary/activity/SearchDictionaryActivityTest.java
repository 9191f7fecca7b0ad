/*
 * Robolectric tests for the hieroglyph search screen. Signs are dragged with real touch events
 * from the sign list into the search box and out again. The results list is compared with the
 * dictionary words that should match, and the order, lock and sort menu options change how the
 * search runs. Other tests cover the sign picker activity and the tutorial. setUp resets the
 * static dictionary and makes AsyncTask work run synchronously before building the screen, so
 * results are ready after idling. results reads the list on screen, and words filters the whole
 * dictionary in its own order. The equality checks therefore assume that results keep dictionary
 * order. glyphs maps Gardiner names to their characters through GlyphCodes.charByName.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import app.charmap.DictionaryManager;
import app.glyph.GlyphCodes;
import app.text.wrap.DictionaryData;
import app.text.wrap.FreshDictionary;

import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.tutorial.SearchTutorialData;
import es.belralin.android.hieroglyph.dictionary.view.GardinerListView;
import es.belralin.android.hieroglyph.dictionary.view.HieroglyphView;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;
import es.belralin.android.hieroglyphs.model.SearchHieroglyph;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import lib.hieroglyphs.core.glyphs.decoration.GlyphDecoration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchDictionaryActivityTest {

    private SearchDictionaryActivity activity;

    @Before
    public void setUp() throws Exception {
        FreshDictionary.reset();
        // Runnable::run makes each AsyncTask's background work run straight away on the calling
        // thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(SearchDictionaryActivity.class).setup().get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event goes to the decor view, so it passes through the window's whole view hierarchy
        // as a real touch would.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Presses (x, y) of the view until the long press fires, then moves the finger into the view `to` at (toX, toY) and lets go. */
    private void drag(View from, float x, float y, View to, float toX, float toY) {
        int[] at = new int[2];
        from.getLocationInWindow(at);
        touch(MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y);
        // The wait is the long-press timeout plus 100 ms, so the long press has fired and the drag
        // has begun before the finger moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        int[] box = new int[2];
        activity.targetDictionaryView.getLocationInWindow(box);
        // The first move always goes to the middle of the search box, whichever view the drag ends
        // on, before moving on to the target.
        touch(MotionEvent.ACTION_MOVE, box[0] + activity.targetDictionaryView.getWidth() / 2f, box[1] + activity.targetDictionaryView.getHeight() / 2f);
        to.getLocationInWindow(at);
        touch(MotionEvent.ACTION_MOVE, at[0] + toX, at[1] + toY);
        touch(MotionEvent.ACTION_UP, at[0] + toX, at[1] + toY);
        idle();
    }

    /** Drags the candidate glyph of the code from the list into the search box. */
    private void dragIn(String code) {
        int position = activity.searchHieroglyphList.indexOfGardiner(GlyphCodes.charByName.get(code));
        activity.searchHieroglyphList.setSelection(position);
        idle();
        // ListView children are only the visible rows, so the position is made relative to the
        // first visible one. For example, position 40 with row 38 at the top is child 2.
        View row = activity.searchHieroglyphList.getChildAt(position - activity.searchHieroglyphList.getFirstVisiblePosition());
        View box = activity.targetDictionaryView;
        drag(row, row.getWidth() / 2f, row.getHeight() / 2f, box, box.getWidth() / 2f, box.getHeight() / 2f);
    }

    /** Drags the index-th glyph of the search box to (toX, toY) of the view `to`. */
    private void dragOut(int index, View to, float toX, float toY) throws Exception {
        HieroglyphView box = activity.targetDictionaryView;
        // Drawing fills the private drawables list whose bounds are read next.
        box.draw(new Canvas(Bitmap.createBitmap(box.getWidth(), box.getHeight(), Bitmap.Config.ARGB_8888)));
        Field drawables = HieroglyphView.class.getDeclaredField("drawables");
        drawables.setAccessible(true);
        RectF bounds = ((GlyphDecoration) ((List<?>) drawables.get(box)).get(index)).getBounds();
        float dpi = activity.getResources().getDisplayMetrics().xdpi;
        // Bounds are multiplied by xdpi to reach view pixels. The press lands 4 px inside the
        // glyph's left edge, at its vertical centre.
        drag(box, bounds.left * dpi + 4, bounds.centerY() * dpi, to, toX, toY);
    }

    private List<String> results() {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < activity.dictionaryList.getCount(); i++) {
            result.add(((DictionaryEntry) activity.dictionaryList.getItemAtPosition(i)).getHieroglyphs());
        }
        return result;
    }

    private List<String> words(Predicate<String> test) {
        List<String> result = new ArrayList<>();
        for (DictionaryEntry entry : DictionaryManager.getInstance().getDictionary(activity).getWords()) {
            if (test.test(entry.getHieroglyphs())) {
                result.add(entry.getHieroglyphs());
            }
        }
        return result;
    }

    private static String glyphs(String... codes) {
        StringBuilder result = new StringBuilder();
        for (String code : codes) {
            // A name missing from charByName ends in a NullPointerException here.
            result.append(GlyphCodes.charByName.get(code).charValue());
        }
        return result.toString();
    }

    @Test
    public void draggedGlyphsFindTheWordsHoldingThemAndASecondNarrowsThem() {
        // With an empty search box every word is listed.
        assertEquals(words(w -> true), results());

        dragIn("X1");
        assertEquals("X1", activity.targetDictionaryView.getHieroglyphsMDC());
        List<String> withX1 = words(w -> w.contains(glyphs("X1")));
        assertEquals(withX1, results());

        dragIn("N35");
        // The box spells its signs in Manuel de Codage, joined by '-'.
        assertEquals("X1-N35", activity.targetDictionaryView.getHieroglyphsMDC());
        List<String> withBoth = words(w -> w.contains(glyphs("X1")) && w.contains(glyphs("N35")));
        assertEquals(withBoth, results());
        // The second sign must narrow the results without emptying them.
        assertTrue(withBoth.size() > 0 && withBoth.size() < withX1.size());
    }

    @Test
    public void eachCategoryTakesASignOfItsOwn() {
        dragIn("_c");
        dragIn("_p");
        List<String> found = results();
        assertTrue(found.contains(glyphs("N5", "Z1", "C1")));
        // D1 is round and a part of the body, but one sign fills one category only
        assertFalse(found.contains(glyphs("D1", "Z1")));
    }

    @Test
    public void glyphsDraggedOutOrOntoTheBinWidenTheResultsAgain() throws Exception {
        dragIn("X1");
        dragIn("N35");

        // Dropping glyph 1 (N35) onto the sign list takes it out of the box.
        dragOut(1, activity.searchHieroglyphList, 10, 10);
        assertEquals("X1", activity.targetDictionaryView.getHieroglyphsMDC());
        assertEquals(words(w -> w.contains(glyphs("X1"))), results());

        View box = activity.targetDictionaryView;
        // Dropping the last glyph in the box's bottom-right corner, 20 px in from each edge,
        // empties the box.
        dragOut(0, box, box.getWidth() - 20, box.getHeight() - 20);
        assertEquals("", activity.targetDictionaryView.getHieroglyphsMDC());
        assertEquals(words(w -> true), results());
    }

    @Test
    public void orderKeepsTheSignsInPlaceAndLockAllowsNoOtherSigns() {
        dragIn("X1");
        List<String> withX1 = results();

        shadowOf(activity).clickMenuItem(R.id.action_order);
        idle();
        assertTrue(ShadowToast.showedToast("Signs in the given order") && !ShadowToast.showedToast("Signs in any order"));
        // In ordered mode only words that start with the sign match.
        List<String> ordered = words(w -> w.startsWith(glyphs("X1")));
        assertEquals(ordered, results());
        assertNotEquals(withX1, ordered);

        shadowOf(activity).clickMenuItem(R.id.action_order);
        idle();
        assertTrue(ShadowToast.showedToast("Signs in any order"));
        dragIn("Z1");
        List<String> withBoth = words(w -> w.contains(glyphs("X1")) && w.contains(glyphs("Z1")));
        assertEquals(withBoth, results());

        shadowOf(activity).clickMenuItem(R.id.action_lock);
        idle();
        // The lock allows only words made of exactly these signs: two characters, one X1 and one
        // Z1.
        List<String> exact = words(w -> w.length() == 2 && w.contains(glyphs("X1")) && w.contains(glyphs("Z1")));
        assertEquals(exact, results());
        assertNotEquals(withBoth, exact);
    }

    @Test
    public void thePickerReturnsTheChosenCodeAndTheSearchAddsIt() {
        shadowOf(activity).clickMenuItem(R.id.action_search_add);
        // The picker is built from the intent that the search screen started.
        Intent request = shadowOf(activity).getNextStartedActivity();
        SelectHieroglyphActivity picker = Robolectric.buildActivity(SelectHieroglyphActivity.class, request).setup().get();
        idle();

        ViewPager pager = (ViewPager) picker.findViewById(R.id.viewpager);
        assertEquals("A", pager.getAdapter().getPageTitle(0));
        assertEquals("Aa", pager.getAdapter().getPageTitle(pager.getAdapter().getCount() - 1));
        GardinerListView codes = (GardinerListView) pager.getChildAt(0).findViewById(R.id.gardinerListView);
        // A click on row 1 of the first page picks A2, which comes back as the result intent's
        // action.
        codes.performItemClick(codes.getChildAt(1), 1, 1);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("A2", result.getAction());

        // The result is handed back to the search screen, which adds the sign to the box and
        // searches again.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        idle();
        assertEquals("A2", activity.targetDictionaryView.getHieroglyphsMDC());
        assertEquals(words(w -> w.contains(glyphs("A2"))), results());
    }

    @Test
    public void thePickerRestartsAsItselfAfterAThemeChange() {
        shadowOf(activity).clickMenuItem(R.id.action_search_add);
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The picker is paused so that the theme change stored next is only seen at the direct
        // call to onResume.
        SelectHieroglyphActivity picker = Robolectric.buildActivity(SelectHieroglyphActivity.class, request).setup().pause().get();

        PreferenceManager.getDefaultSharedPreferences(picker).edit().putString("prefTheme", "1").commit();
        picker.onResume();

        Intent restart = shadowOf(picker).getNextStartedActivity();
        assertEquals(SelectHieroglyphActivity.class.getName(), restart.getComponent().getClassName());
        // The restart must carry on the same paramSearchHieros extra.
        assertEquals(request.getStringExtra("paramSearchHieros"), restart.getStringExtra("paramSearchHieros"));
    }

    @Test
    public void sortListsTheSignsByGardinerCodeAndBackByFrequency() {
        shadowOf(activity).clickMenuItem(R.id.action_sort);
        idle();
        assertTrue(ShadowToast.showedToast("Signs listed by Gardiner code"));
        List<SearchHieroglyph> signs = activity.searchHieroglyphList.getHieroglyphs();
        // The fixed search glyphs at the head of the list are skipped, and starting at size + 1
        // compares only pairs after them. With 7 fixed glyphs, the first pair is 7 and 8.
        for (int i = DictionaryManager.fixedSearchGlyphs.size() + 1; i < signs.size(); i++) {
            assertTrue(signs.get(i - 1).getGlyph() < signs.get(i).getGlyph());
        }

        shadowOf(activity).clickMenuItem(R.id.action_sort);
        idle();
        signs = activity.searchHieroglyphList.getHieroglyphs();
        for (int i = DictionaryManager.fixedSearchGlyphs.size() + 1; i < signs.size(); i++) {
            // In frequency order the counts never increase down the list.
            assertTrue(signs.get(i - 1).getCount() >= signs.get(i).getCount());
        }
    }

    /** The interactive tutorial drags each picture's signs from the sign list, as TutorialCallback searches, then locks. */
    @Test
    public void eachTutorialPictureLeadsSignBySignToItsOneWord() {
        DictionaryManager manager = DictionaryManager.getInstance();
        manager.loadSelection(activity, DictionaryData.getTutorialIndices(activity));
        for (int id = 0; id < SearchTutorialData.imageIds.length; id++) {
            List<Character> wanted = new ArrayList<>();
            // entries starts as the whole tutorial selection, and each sign found narrows it.
            List<DictionaryEntry> entries = manager.getDictionaryOrFiltered(activity, true).getWords();
            for (Character glyph : SearchTutorialData.createImage(activity, id).glyphs) {
                boolean listed = false;
                // Each sign of the picture must be on offer for the current entries and signs
                // before it is added.
                for (SearchHieroglyph sign : manager.searchGlyphs(activity, entries, wanted, false)) {
                    listed |= sign.getGlyph().equals(glyph);
                }
                assertTrue("picture " + id, listed);
                wanted.add(glyph);
                entries = manager.filterEntries(activity, wanted, false, false, true, null);
                assertTrue("picture " + id, entries.size() > 0);
            }
            // With the fourth argument set to true, the final filter must leave exactly one word
            // for the picture.
            assertEquals("picture " + id, 1, manager.filterEntries(activity, wanted, false, true, true, null).size());
        }
    }

    @Test
    public void endingTheInteractiveTutorialSearchesTheWholeDictionaryAgain() {
        shadowOf(activity).clickMenuItem(R.id.action_help);
        View tutorial = activity.findViewById(R.id.tutorialView);
        View run = tutorial.findViewById(R.id.btn_run);
        // btn_more is clicked until the run button shows, and run starts the interactive search.
        while (run.getVisibility() != View.VISIBLE) {
            tutorial.findViewById(R.id.btn_more).performClick();
        }
        run.performClick();
        idle();
        assertTrue(results().size() < words(w -> true).size());

        // The second child of the tutorial view holds the buttons, and the last one ends the
        // tutorial.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) tutorial).getChildAt(1);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        idle();
        assertEquals(words(w -> true), results());
    }

    @Test
    public void thePickersShapePagesListTheOfferedAaSigns() {
        Intent request = new Intent(activity, SelectHieroglyphActivity.class)
                .putExtra("paramSearchHieros", "_p-_a-_b-_tw-_tn-_c-_w-A1-Aa1-Aa9-Aa25");
        SelectHieroglyphActivity picker = Robolectric.buildActivity(SelectHieroglyphActivity.class, request).setup().get();
        idle();
        ViewPager pager = (ViewPager) picker.findViewById(R.id.viewpager);
        int[] pages = { R.id.action_circle, R.id.action_horizontal, R.id.action_vertical };
        String[] signs = { "Aa1", "Aa9", "Aa25" };
        for (int i = 0; i < pages.length; i++) {
            shadowOf(picker).clickMenuItem(pages[i]);
            idle();
            GardinerListView codes = (GardinerListView) pager.getChildAt(0).findViewById(R.id.gardinerListView);
            assertEquals(1, codes.getCount());
            // Both sides go through charByName, so the check compares glyph characters rather than
            // code strings.
            assertEquals(GlyphCodes.charByName.get(signs[i]), GlyphCodes.charByName.get((String) codes.getItemAtPosition(0)));
        }
    }
}
