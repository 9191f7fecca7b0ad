/*
 * Robolectric tests drive the search screen's three pager pages through their on-screen keyboards,
 * then check what the background search lists, the toast it shows and where a tapped hit leads.
 * setUp clears the statically held dictionary and runs AsyncTask work inline, so a search runs
 * within the key press or click that starts it. page() creates the activity lazily on first use,
 * type() presses keys through the KeyboardView's own listener, and results() waits for the toast
 * that ends a search before reading the list. A test must call page() before it touches activity.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import app.text.wrap.DictionaryData;
import app.text.wrap.FreshDictionary;

import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.view.DictionaryListView;
import es.belralin.android.hieroglyphs.model.DictionaryBase;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;
import es.belralin.android.hieroglyphs.model.DictionaryWord;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTextDictionaryActivityTest {

    /**
     * Created by the first page() call rather than in setUp, so a test can write preferences
     * before the activity reads them.
     */
    private SearchTextDictionaryActivity activity;

    @Before
    public void setUp() throws Exception {
        // The manager and DictionaryData keep the loaded dictionary in statics, which outlive a test.
        FreshDictionary.reset();
        // Each AsyncTask runs directly on the thread that starts it, so only results posted to the
        // main looper still need idling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private View page(int position) {
        if (activity == null) {
            activity = Robolectric.buildActivity(SearchTextDictionaryActivity.class).setup().get();
            // Idles the main looper so work posted during setup runs before the pager is searched
            // for its pages.
            shadowOf(Looper.getMainLooper()).idle();
        }
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(position);
        // Pages are found by tag, so position 1 is the view tagged "Slide1"; findViewWithTag
        // returns null if that page has not been built.
        return pager.findViewWithTag("Slide" + position);
    }

    /** Presses keys on the page's keyboard with its field focused, as a tap on each key does. */
    private static EditText type(View page, int... codes) throws Exception {
        EditText field = page.findViewById(R.id.editText);
        field.requestFocus();
        // getOnKeyboardActionListener is not public on KeyboardView, so it is reached by
        // reflection to send keys as the view would.
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        KeyboardView keyboard = page.findViewById(R.id.keyboardView);
        for (int code : codes) {
            ((KeyboardView.OnKeyboardActionListener) listener.invoke(keyboard)).onKey(code, new int[]{code});
        }
        return field;
    }

    /** Waits for the background search and its result on the main thread. */
    private static List<String> results(View page) throws InterruptedException {
        DictionaryListView list = page.findViewById(R.id.dictionaryListView);
        // Polls at most 500 times at 10 ms, about five seconds, until a toast appears, because the
        // screen shows one both for hits and for no hit; if none comes, the list is read as it
        // stands.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> found = new ArrayList<>();
        for (DictionaryEntry entry : list.getWords()) {
            // Only the first word of each entry is read, so an entry without words would throw
            // here.
            DictionaryBase first = entry.getWords().get(0);
            // word searches give words with their details, sign searches the dictionary's entries
            found.add(first instanceof DictionaryWord ? ((DictionaryWord) first).getTransliteration() + " "
                    + ((DictionaryWord) first).getTranslation() : first.getManuelDeCodage());
        }
        return found;
    }

    @Test
    public void transliterationSearchFromTheKeyboardFindsWholeWords() throws Exception {
        View page = page(0);
        assertEquals("nfr", type(page, 'n', 'f', 'r').getText().toString());
        // -3 is Keyboard.KEYCODE_CANCEL, which on this screen starts the search and hides the
        // keyboard, as the last assertion below checks.
        type(page, -3);
        List<String> found = results(page);
        assertTrue(found.toString(), found.contains("nfr good, beautiful"));
        // Every hit must begin with "nfr " followed by a space, so a longer word such as "nfrt
        // ..." among the results would fail the test.
        for (String word : found) assertTrue(word, word.startsWith("nfr "));
        assertEquals(activity.getString(R.string.search_found, found.size()), ShadowToast.getTextOfLatestToast());
        assertFalse(page.findViewById(R.id.keyboardView).isShown());

        // a hit opens the detail screen with the searched text to highlight
        DictionaryListView list = page.findViewById(R.id.dictionaryListView);
        // getView with a null convert view builds row 0, which performItemClick needs as the
        // clicked view.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailDictionaryActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("nfr", detail.getStringExtra("paramDictionaryValue"));
        // The detail screen receives the typed text "nfr" and type 0, the type sent from this
        // first page.
        assertEquals(0, detail.getIntExtra("paramDictionaryType", -1));
    }

    @Test
    public void europeanAlephAndAyinKeysTypeTheLettersTheSearchKnows() throws Exception {
        // Selects transliteration model "1" before the activity exists; commit() writes
        // synchronously, so page() below already sees it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("prefTransliterationModel", "1").commit();
        View page = page(0);
        KeyboardView keyboard = page.findViewById(R.id.keyboardView);
        assertEquals(42787, keyboard.getKeyboard().getKeys().get(0).codes[0]);
        assertEquals(42789, keyboard.getKeyboard().getKeys().get(3).codes[0]);
        // Presses the first key by its own code, then 'w' and search; the hit's transliteration
        // reads "Aw".
        type(page, keyboard.getKeyboard().getKeys().get(0).codes[0], 'w', -3);
        assertTrue(results(page).contains("Aw long, extended"));
    }

    @Test
    public void translationSearchFromTheButtonFindsTheWord() throws Exception {
        View page = page(1);
        // -5 is Keyboard.KEYCODE_DELETE, which removes the 'x', so "heart" is what the button
        // searches.
        type(page, 'h', 'e', 'a', 'r', 't', 'x', -5);
        page.findViewById(R.id.search_button).performClick();
        assertEquals("[ib heart]", results(page).toString());
    }

    @Test
    public void searchWithNoHitReopensTheKeyboard() throws Exception {
        View page = page(1);
        View keyboard = page.findViewById(R.id.keyboardView);
        // "qqq" matches no translation, so the search ends with the nothing-found toast.
        type(page, 'q', 'q', 'q', -3);
        assertFalse(keyboard.isShown());
        assertTrue(results(page).isEmpty());
        assertEquals(activity.getString(R.string.search_nothing_found_lock), ShadowToast.getTextOfLatestToast());
        assertTrue(keyboard.isShown());

        // Back closes the keyboard first, then the screen
        activity.onBackPressed();
        assertFalse(keyboard.isShown());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gardinerKeyboardTypesAaAndSearchesByCode() throws Exception {
        View page = page(2);
        // Code 74 is 'J', which this keyboard types as "Aa", so 'J' then '1' gives "Aa1".
        EditText field = type(page, 74, '1');
        assertEquals("Aa1", field.getText().toString());
        type(page, -5);
        assertEquals("Aa", field.getText().toString());
        // The first delete removes "Aa" as a whole and leaves the field empty before "F35" is
        // typed.
        type(page, -5, 'F', '3', '5');
        assertEquals("F35", field.getText().toString());
        page.findViewById(R.id.search_button).performClick();
        // Sign searches list entries by their Manuel de Codage, so the single hit shows as "F35".
        assertEquals("[F35]", results(page).toString());
    }
}
