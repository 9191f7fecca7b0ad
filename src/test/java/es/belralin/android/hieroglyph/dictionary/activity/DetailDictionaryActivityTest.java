/*
 * Robolectric tests that open the detail screen of one dictionary entry and read back what it
 * shows. Most tests build the screen with open(), which puts into the intent extras the entry
 * index, the position in a result list (-1 for none), a transliteration search value and an exact
 * flag. indexOf finds an entry by its Gardiner code, so the tests don't rest on list positions.
 * fling replays a horizontal swipe as touch events. rows, valueView and transliteration turn the
 * two detail tables into strings or views that the assertions can check. Every helper reads the
 * shared DictionaryManager instance, which is why setUp resets the static dictionary first.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.charmap.DictionaryManager;
import app.dictionary.SearchMode;
import app.text.wrap.FreshDictionary;
import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.application.DictionaryApplication;
import es.belralin.android.hieroglyph.dictionary.tutorial.TutorialHelper;
import es.belralin.android.hieroglyph.dictionary.view.HieroglyphView;
import es.belralin.android.hieroglyphs.model.DictionaryBase;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DetailDictionaryActivityTest {

    @Before
    public void setUp() throws Exception {
        // The dictionary lives in statics, which other tests may have changed
        FreshDictionary.reset();
    }

    @Test
    public void opensAnEntryFromTheDictionaryWithAllItsWords() {
        DictionaryActivity dictionary = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
        // Idling runs the work posted to the main thread, so the list has its rows before one is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // The first page lists sign group A: its header, then the word A1, shown in the British
        // scheme (the default)
        ListView list = dictionary.findViewById(R.id.dictionaryListView);
        // Child 0 is the group header, so child 1 is the first word row.
        list.getChildAt(1).performClick();
        // The click only records the intent, and the detail screen is built from that recorded
        // intent. This checks the extras that the list really sends.
        Intent intent = shadowOf(dictionary).getNextStartedActivity();
        DetailDictionaryActivity activity = Robolectric.buildActivity(DetailDictionaryActivity.class, intent).setup().get();

        List<String> rows = rows(activity, R.id.detailTable1);
        assertEquals(Arrays.asList("Gardiner: A1", "Transliteration: \u1f30", "Translation: I, me, my", "Type: Suffix pronoun",
                "Info: First person singular suffix pronoun"), rows);
        // V30 has two meanings: after one Gardiner row and one Transliteration row, the table
        // repeats a Translation/Type pair for each meaning.
        rows = rows(open(indexOf("V30"), -1, null, false), R.id.detailTable1);
        assertEquals(Arrays.asList("Gardiner: V30", "Transliteration: nb", "Translation: lord, master", "Type: Noun",
                "Translation: every, all", "Type: Adjective"), rows);
    }

    @Test
    public void flingShowsTheNextEntryAndWraps() {
        List<DictionaryEntry> words = DictionaryManager.getInstance().getDictionary(RuntimeEnvironment.getApplication()).getWords();
        // Starting at the last entry with no result list (-1) means the next entry has to wrap
        // round to index 0.
        DetailDictionaryActivity activity = open(words.size() - 1, -1, null, false);
        ViewFlipper flipper = activity.findViewById(R.id.viewflipper);

        // A swipe from x=600 to x=100 goes right to left, which moves forward.
        fling(activity, 600, 100);

        // The flipper now shows its second child, so the new entry has been filled into
        // detailTable2 while detailTable1 still holds the old one.
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals(0, activity.currentIndex);
        assertTrue(rows(activity, R.id.detailTable2).contains("Gardiner: " + ((DictionaryBase) words.get(0)).getManuelDeCodage()));

        // Back to the last entry, now into the first table again
        fling(activity, 100, 600);

        assertEquals(0, flipper.getDisplayedChild());
        assertEquals(words.size() - 1, activity.currentIndex);
        assertTrue(rows(activity, R.id.detailTable1).contains("Gardiner: " + ((DictionaryBase) words.get(words.size() - 1)).getManuelDeCodage()));

        // Through a result list (words 3 to 5), from its last entry
        ((DictionaryApplication) RuntimeEnvironment.getApplication()).setEntries(words.subList(3, 6));
        // Index 5 is position 2, the last, of the result list holding words 3 to 5. Swiping
        // forward wraps inside that list to word 3, not on to word 6, and swiping back returns to
        // 5.
        activity = open(5, 2, null, false);
        fling(activity, 600, 100);
        assertEquals(3, activity.currentIndex);
        fling(activity, 100, 600);
        assertEquals(5, activity.currentIndex);
    }

    @Test
    public void highlightsTransliterationHits() {
        // "nb" is inside the word "nbw": a hit for a part of a word, none for a whole word
        TextView part = transliteration(open(indexOf("S12"), -1, "nb", false));
        TextView whole = transliteration(open(indexOf("S12"), -1, "nb", true));

        // The search is not exact, so the transliteration gets one highlight span from character 0
        // to 2, covering the "nb" at its start.
        BackgroundColorSpan[] spans = ((Spanned) part.getText()).getSpans(0, part.getText().length(), BackgroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, ((Spanned) part.getText()).getSpanStart(spans[0]));
        assertEquals(2, ((Spanned) part.getText()).getSpanEnd(spans[0]));
        // In exact mode the same text carries no highlight span at all.
        assertEquals(0, ((Spanned) whole.getText()).getSpans(0, whole.getText().length(), BackgroundColorSpan.class).length);
    }

    @Test
    public void newTextSizesReachBothPagesAfterThePreferences() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Both scales are stored before the screen opens, so the baseline sizes read below already
        // reflect them.
        prefs.edit().putFloat("prefTextSize", 1.0f).putFloat("prefHieroSize", 1.2f).commit();
        DetailDictionaryActivity activity = open(indexOf("V30"), -1, null, false);
        // The swipe makes detailTable2 the page on show, so the check covers the shown table and
        // the hidden one.
        fling(activity, 600, 100);
        HieroglyphView hieroView = activity.findViewById(R.id.detailHieroView1);
        // The glyph size is read from HieroglyphView's private paint by reflection, because the
        // view doesn't expose it.
        Field paint = HieroglyphView.class.getDeclaredField("paint");
        paint.setAccessible(true);
        float hieroText = ((Paint) paint.get(hieroView)).getTextSize();
        float detailText = valueView(activity, R.id.detailTable2).getTextSize();

        // The text scale becomes the old hiero scale, on the page that shows the second table
        prefs.edit().putFloat("prefTextSize", 1.2f).commit();
        // Opening the preferences and coming back with RESULT_CANCELED must still make the screen
        // reread the sizes. The text scale went from 1.0 to 1.2, so every size is expected to grow
        // by 1.2: a 20 px value text becomes 24 px, within 0.01.
        shadowOf(activity).clickMenuItem(R.id.action_prefs);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        assertEquals(hieroText * 1.2f, ((Paint) paint.get(hieroView)).getTextSize(), 0.01f);
        assertEquals(detailText * 1.2f, valueView(activity, R.id.detailTable2).getTextSize(), 0.01f);
        // The table on the page that is not shown must get the new size too.
        assertEquals(detailText * 1.2f, valueView(activity, R.id.detailTable1).getTextSize(), 0.01f);
    }

    /** The centred glyphs sit in the middle of the row whatever the hieroglyph size. */
    @Test
    public void glyphsStayCentredAtAnotherHieroglyphSize() throws Exception {
        // The hieroglyph scale of 0.5 is stored before the screen is built, so the view lays out
        // with it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putFloat("prefHieroSize", 0.5f).commit();
        HieroglyphView view = open(indexOf("V30"), -1, null, false).findViewById(R.id.detailHieroView1);
        // Drawing once fills the private scale and offset fields read next. Math.max keeps the
        // bitmap height at least one pixel.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));
        float scale = (Float) field("scale").get(view);
        // The block width is scale × (baseWidth − 15), and its centre at scale × offsetX + half
        // that width must lie within 1 px of the view's middle. For example, with width 400, scale
        // 2 and baseWidth 115 the block is 200 wide, so offsetX must be 50, since 2×50 + 100 =
        // 200.
        int blockWidth = (int) (scale * ((Integer) field("baseWidth").get(view) - 15));
        assertEquals(view.getWidth() / 2f, scale * (Integer) field("offsetX").get(view) + blockWidth / 2f, 1f);
    }

    /**
     * Returns a private HieroglyphView field made accessible. A renamed field fails the test with
     * NoSuchFieldException.
     */
    private static Field field(String name) throws Exception {
        Field field = HieroglyphView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void helpFromTheMenuComesBackAtItsStepAfterRotation() {
        // The intent is built by hand with only the two index extras, so no search value or exact
        // flag reaches the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailDictionaryActivity.class);
        intent.putExtra("paramDictionaryIndex", indexOf("V30"));
        intent.putExtra("paramSearchListIndex", -1);
        ActivityController<DetailDictionaryActivity> controller = Robolectric.buildActivity(DetailDictionaryActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Help opened from the menu starts at the first step; the btn_more click below moves it to
        // step 1.
        shadowOf(controller.get()).clickMenuItem(R.id.action_help);
        // The second step points at the menu
        controller.get().getWindow().getDecorView().findViewById(R.id.btn_more).performClick();

        // recreate destroys and rebuilds the activity as a rotation does. The 300 ms of looper
        // time lets delayed work after the rebuild run before the checks.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertTrue(controller.get().getWindow().getDecorView().findViewById(R.id.btn_more).isShown());
        // The step is read from TutorialHelper's static index, which must still be 1 in the new
        // activity.
        assertEquals(1, TutorialHelper.getCurrentIndex());
    }

    /**
     * The search type is always TRANSLITERATION. A null value gives a search with nothing to
     * highlight.
     */
    private static DetailDictionaryActivity open(int index, int searchListIndex, String value, boolean exact) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailDictionaryActivity.class);
        intent.putExtra("paramDictionaryIndex", index);
        intent.putExtra("paramSearchListIndex", searchListIndex);
        intent.putExtra("paramDictionaryType", SearchMode.TRANSLITERATION.ordinal());
        intent.putExtra("paramDictionaryValue", value);
        intent.putExtra("paramDictionaryExact", exact);
        return Robolectric.buildActivity(DetailDictionaryActivity.class, intent).setup().get();
    }

    /**
     * Linear scan comparing Manuel de Codage strings. It returns -1 when no entry matches, and
     * open would pass that -1 on as the index.
     */
    private static int indexOf(String mdc) {
        List<DictionaryEntry> words = DictionaryManager.getInstance().getDictionary(RuntimeEnvironment.getApplication()).getWords();
        for (int i = 0; i < words.size(); i++) {
            if (((DictionaryBase) words.get(i)).getManuelDeCodage().equals(mdc)) return i;
        }
        return -1;
    }

    /**
     * Sends a down event, four moves 10 ms apart at fifths of the distance, then an up at 50 ms,
     * all at y=300. From 600 to 100 the moves land at 500, 400, 300 and 200, and the up at 100.
     */
    private static void fling(DetailDictionaryActivity activity, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        for (int i = 1; i <= 4; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 300, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    /** Each row of the table as "title: value". */
    private static List<String> rows(DetailDictionaryActivity activity, int tableId) {
        List<String> rows = new ArrayList<>();
        TableLayout table = activity.findViewById(tableId);
        for (int i = 0; i < table.getChildCount(); i++) {
            // Only TableRow children are turned into strings, so any other child of the table is
            // skipped.
            if (table.getChildAt(i) instanceof TableRow) {
                TableRow row = (TableRow) table.getChildAt(i);
                rows.add(((TextView) row.findViewById(R.id.title)).getText() + ": " + ((TextView) row.findViewById(R.id.value)).getText());
            }
        }
        return rows;
    }

    private static TextView valueView(DetailDictionaryActivity activity, int tableId) {
        TableLayout table = activity.findViewById(tableId);
        // Reads the value view of the first child of the table, which the test treats as a row.
        return table.getChildAt(0).findViewById(R.id.value);
    }

    private static TextView transliteration(DetailDictionaryActivity activity) {
        TableLayout table = activity.findViewById(R.id.detailTable1);
        for (int i = 0; i < table.getChildCount(); i++) {
            // Every child is cast to TableRow here. If no row has the title "Transliteration", the
            // loop ends in an AssertionError.
            TableRow row = (TableRow) table.getChildAt(i);
            if ("Transliteration".equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                return row.findViewById(R.id.value);
            }
        }
        throw new AssertionError("no transliteration row");
    }
}
