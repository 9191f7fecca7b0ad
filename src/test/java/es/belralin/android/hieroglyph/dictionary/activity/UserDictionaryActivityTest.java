/*
 * Robolectric tests cover the user dictionary: its list screen, the word editor with three
 * keyboard-driven fields, saving, editing and deleting, XML import and export through a content
 * provider, and how user words join the combined dictionary's sign pages, letter pages and text
 * search. reset() runs both before and after every test, so state that DictionaryManager and
 * DictionaryData keep in statics never carries over, and AsyncTask work runs inline. The list
 * starts the editor for a result; each test builds the editor from that intent, saves or deletes,
 * then returns RESULT_CANCELED to the list, which still shows the changed words. Files written
 * under the app's files directory are read back through the manager after a reset.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Point;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.charmap.DictionaryManager;
import app.dictionary.ui.DictionaryFragment;
import app.text.wrap.DictionaryData;
import app.text.wrap.FreshDictionary;
import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyphs.model.Dictionary;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;
import es.belralin.android.hieroglyphs.model.DictionarySearchEntry;
import es.belralin.android.hieroglyphs.model.UserDictionaryWord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.simpleframework.xml.core.Persister;

@RunWith(RobolectricTestRunner.class)
public class UserDictionaryActivityTest {

    /** Answers the size query that the import makes of the chosen document, as a document provider does. */
    public static class DocumentProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; the test sets it to the XML's
         * byte length before registering the provider.
         */
        static long size;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
            // Returns a single row: the display name is the URI's last path segment, such as
            // "two.xml" for the chosen document, with the stored size beside it.
            cursor.addRow(new Object[] { uri.getLastPathSegment(), size });
            return cursor;
        }

        @Override public String getType(Uri uri) { return "text/xml"; }
        /**
         * The write-side operations return null or 0 and change nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private Context context;
    /**
     * The intent the list started from the last openRow, kept so the test can answer that same
     * request through receiveResult.
     */
    private Intent opened;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Also clears the statics before each test, so state left by any earlier test in the run
        // cannot leak in.
        reset();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The manager and DictionaryData keep their state in statics, which outlive a test and its files. */
    @After
    public void reset() throws Exception {
        FreshDictionary.reset();
    }

    @Test
    public void addedWordIsListedPagedSearchedAndReloaded() throws Exception {
        UserDictionaryActivity list = Robolectric.buildActivity(UserDictionaryActivity.class).setup().get();
        // Size of the combined dictionary before the add; saving one user word must raise it by
        // exactly one.
        int before = DictionaryManager.getInstance().getDictionary(context).getWords().size();
        // Export stays disabled while the user list is empty and is checked again after the save.
        assertFalse(exportEnabled(list));

        shadowOf(list).clickMenuItem(R.id.action_add_word);
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        UserDetailDictionaryActivity editor = Robolectric.buildActivity(UserDetailDictionaryActivity.class, open).setup().get();
        // '-' and ':' join signs in the Manuel de Codage, so these presses produce "R4-X1:Q3".
        type(editor, R.id.gardinerEditText, R.id.gardinerKeyboardView, 'R', '4', '-', 'X', '1', ':', 'Q', '3');
        // ḥ on the British keyboard is stored as H
        type(editor, R.id.transliterationEditText, R.id.transliterationKeyboardView, 0x1e25, 't', 'p');
        type(editor, R.id.translationEditText, R.id.translationKeyboardView, 'o', 'f', 'f', 'e', 'r', 'i', 'n', 'g');
        assertEquals("R4-X1:Q3", text(editor, R.id.gardinerEditText));
        shadowOf(editor).clickMenuItem(R.id.action_save_word);
        // Idling runs the save's posted completion, which shows the saved toast and finishes the
        // editor.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(editor.isFinishing());
        assertEquals(context.getString(R.string.user_dictionary_saved), ShadowToast.getTextOfLatestToast());
        // The list shows the new word even though RESULT_CANCELED is returned, so its refresh does
        // not depend on the result code.
        shadowOf(list).receiveResult(open, Activity.RESULT_CANCELED, null);
        UserDictionaryWord word = (UserDictionaryWord) list.wordList.getWords().get(0);
        assertEquals(1, list.wordList.getWords().size());
        assertEquals("Htp", word.getTransliteration());
        assertEquals("offering", word.getTranslation());
        assertTrue(exportEnabled(list));
        // "numUser" counts the user words, 1 here and 2 after the import in the import test.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("numUser", 0));

        List<DictionaryEntry> words = DictionaryManager.getInstance().getDictionary(context).getWords();
        assertEquals(before + 1, words.size());
        int index = words.indexOf(word);
        // getLetterRange is given the index of "R" among the Gardiner labels and returns a
        // half-open index range [x, y); a word starting with R4 must land inside it.
        Point signPage = DictionaryData.getLetterRange(context, Arrays.asList(DictionaryFragment.gardinerLabels).indexOf("R"));
        assertTrue(signPage.x <= index && index < signPage.y);
        // The letter page for "H" lists dictionary indices; "Htp" begins with H, so its index must
        // be among them.
        int[] letterPage = DictionaryData.getTransliterationIndices(context, Arrays.asList(DictionaryFragment.computerCodes).indexOf("H"));
        assertTrue(contains(letterPage, index));
        assertTrue(searchFinds("offering", index));

        // The saved file is read at the next start
        reset();
        assertEquals(Arrays.asList(word), DictionaryManager.getInstance().getUserDictionary(context).getWords());
        assertTrue(DictionaryManager.getInstance().getDictionary(context).getWords().contains(word));
    }

    @Test
    public void wordIsEditedAndDeleted() throws Exception {
        // seed puts the word in both the user list and the combined dictionary before the list
        // screen opens.
        UserDictionaryWord word = seed(word("F35-I9:D21", "nfr", "pretty"));
        int before = DictionaryManager.getInstance().getDictionary(context).getWords().size();
        UserDictionaryActivity list = Robolectric.buildActivity(UserDictionaryActivity.class).setup().get();

        UserDetailDictionaryActivity editor = openRow(list);
        assertEquals("pretty", text(editor, R.id.translationEditText));
        ((EditText) editor.findViewById(R.id.translationEditText)).setText("beautiful");
        shadowOf(editor).clickMenuItem(R.id.action_save_word);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(editor.isFinishing());
        shadowOf(list).receiveResult(opened, Activity.RESULT_CANCELED, null);
        assertEquals(word, list.wordList.getWords().get(0));
        // An edit replaces the word in place, so the combined dictionary keeps its size.
        assertEquals(before, DictionaryManager.getInstance().getDictionary(context).getWords().size());
        assertEquals("beautiful", word.getTranslation());
        assertTrue(searchFinds("beautiful", DictionaryManager.getInstance().getDictionary(context).getWords().indexOf(word)));
        // The save rewrites the user file, which now holds the new translation.
        assertTrue(userFile().contains("beautiful"));

        editor = openRow(list);
        shadowOf(editor).clickMenuItem(R.id.action_delete_word);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(editor.isFinishing());
        shadowOf(list).receiveResult(opened, Activity.RESULT_CANCELED, null);
        assertTrue(list.wordList.getWords().isEmpty());
        // The delete takes the word out of the combined dictionary too, one fewer than before, and
        // its text out of the file.
        assertEquals(before - 1, DictionaryManager.getInstance().getDictionary(context).getWords().size());
        assertFalse(DictionaryManager.getInstance().getDictionary(context).getWords().contains(word));
        assertFalse(userFile().contains("beautiful"));
    }

    @Test
    public void importAddsOnlyNewWordsAndExportReadsBack() throws Exception {
        // The import file below holds an equal copy of this seeded word plus one new word.
        UserDictionaryWord present = seed(word("F35-I9:D21", "nfr", "good"));
        UserDictionaryWord fresh = word("N14", "sbA", "star, door");
        Dictionary file = new Dictionary();
        file.setWords(Arrays.<DictionaryEntry>asList(word("F35-I9:D21", "nfr", "good"), fresh));
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        // Simple XML's Persister writes the Dictionary in the format the import reads and the
        // export writes.
        new Persister().write(file, xml);
        Uri chosen = Uri.parse("content://documents.test/two.xml");
        Uri created = Uri.parse("content://documents.test/out.xml");
        ByteArrayOutputStream exported = new ByteArrayOutputStream();
        // The provider reports the exact byte length of the XML it serves.
        DocumentProvider.size = xml.size();
        // Registered under "documents.test", the authority of both URIs, so the import's size
        // query reaches DocumentProvider while the streams come from the registrations below.
        Robolectric.setupContentProvider(DocumentProvider.class, "documents.test");
        shadowOf(context.getContentResolver()).registerInputStream(chosen, new ByteArrayInputStream(xml.toByteArray()));
        shadowOf(context.getContentResolver()).registerOutputStream(created, exported);
        int before = DictionaryManager.getInstance().getDictionary(context).getWords().size();
        UserDictionaryActivity list = Robolectric.buildActivity(UserDictionaryActivity.class).setup().get();

        // The list is not empty, so the import asks first
        shadowOf(list).clickMenuItem(R.id.action_import);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog starts a chooser for a result rather than reading a file directly.
        Intent choose = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, choose.getAction());
        // Returning the chosen URI starts the import; idling lets it finish.
        shadowOf(list).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(chosen));
        shadowOf(Looper.getMainLooper()).idle();

        // Two words, not three: the copy equal to the seeded word is skipped, so the combined
        // dictionary grows by one.
        assertEquals(2, list.wordList.getWords().size());
        assertTrue(list.wordList.getWords().containsAll(Arrays.asList(present, fresh)));
        assertEquals(before + 1, DictionaryManager.getInstance().getDictionary(context).getWords().size());
        assertTrue(searchFinds("door", DictionaryManager.getInstance().getDictionary(context).getWords().indexOf(fresh)));
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(context).getInt("numUser", 0));

        shadowOf(list).clickMenuItem(R.id.action_export);
        // Export asks for a new document and then writes into the stream registered for the
        // returned URI.
        Intent create = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        shadowOf(list).receiveResult(create, Activity.RESULT_OK, new Intent().setData(created));

        // The exported bytes are parsed back, and their words must equal the list's in order.
        Dictionary read = new Persister().read(Dictionary.class, new ByteArrayInputStream(exported.toByteArray()));
        assertEquals(list.wordList.getWords(), read.getWords());
    }

    @Test
    public void saveNamesTheFirstInvalidField() {
        // Built without an intent, so the editor starts as a new word with empty fields.
        UserDetailDictionaryActivity editor = Robolectric.buildActivity(UserDetailDictionaryActivity.class).setup().get();

        // Fields are checked in order, Gardiner code first; an empty code is refused.
        assertSaveRefused(editor, R.string.user_dictionary_invalid_mdc, R.id.gardinerEditText);
        ((EditText) editor.findViewById(R.id.gardinerEditText)).setText("QQ");
        // "QQ" is also refused as a Manuel de Codage code, so the check goes beyond the field
        // merely being non-empty.
        assertSaveRefused(editor, R.string.user_dictionary_invalid_mdc, R.id.gardinerEditText);
        ((EditText) editor.findViewById(R.id.gardinerEditText)).setText("A1");
        ((EditText) editor.findViewById(R.id.transliterationEditText)).setText(" ");
        // A transliteration of a single space counts as invalid, so blank text is rejected.
        assertSaveRefused(editor, R.string.user_dictionary_invalid_tranliteration, R.id.transliterationEditText);
        ((EditText) editor.findViewById(R.id.transliterationEditText)).setText("s");
        // With code and transliteration valid, the still-empty translation is named next.
        assertSaveRefused(editor, R.string.user_dictionary_invalid_translation, R.id.translationEditText);
        // None of the refused saves reached the user dictionary.
        assertTrue(DictionaryManager.getInstance().getUserDictionary(context).getWords().isEmpty());
    }

    @Test
    public void backAsksToSaveOrDiscardAnEditedWord() {
        UserDetailDictionaryActivity editor = Robolectric.buildActivity(UserDetailDictionaryActivity.class).setup().get();
        type(editor, R.id.gardinerEditText, R.id.gardinerKeyboardView, 'A', '1');

        // The first Back only closes the open keyboard
        editor.onBackPressed();
        // The first Back only closed the keyboard, so the editor stays open.
        assertFalse(editor.isFinishing());
        // With only the Gardiner field filled, the second Back offers to discard the edit.
        editor.onBackPressed();
        AlertDialog discard = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.save_user_word_discard), ((TextView) discard.findViewById(android.R.id.message)).getText().toString());
        // The negative button keeps the editor open.
        discard.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(editor.isFinishing());

        ((EditText) editor.findViewById(R.id.transliterationEditText)).setText("s");
        ((EditText) editor.findViewById(R.id.translationEditText)).setText("man");
        // With all three fields now valid, Back offers to save, and the positive button saves and
        // finishes.
        editor.onBackPressed();
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
        assertEquals("man", ((UserDictionaryWord) DictionaryManager.getInstance().getUserDictionary(context).getWords().get(0)).getTranslation());
    }

    @Test
    public void signPickerOnTheCancelKeyInsertsTheChosenSign() {
        UserDetailDictionaryActivity editor = Robolectric.buildActivity(UserDetailDictionaryActivity.class).setup().get();
        // -3 is Keyboard.KEYCODE_CANCEL, which on the Gardiner keyboard opens the sign picker.
        type(editor, R.id.gardinerEditText, R.id.gardinerKeyboardView, 'A', '1', -3);

        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(SelectHieroglyphActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("paramLigatures", false));
        // The picker returns the sign as the intent's action; it is appended with '-', so "A1"
        // becomes "A1-G17".
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent("G17"));
        assertEquals("A1-G17", text(editor, R.id.gardinerEditText));
    }

    @Test
    public void deleteKeyTakesAaWholeAndAnyOtherSignAlone() {
        UserDetailDictionaryActivity editor = Robolectric.buildActivity(UserDetailDictionaryActivity.class).setup().get();
        // Trace: "r", then 'J' gives "rAa", delete leaves "r", 'a' gives "ra", and delete leaves
        // "r" again.
        type(editor, R.id.gardinerEditText, R.id.gardinerKeyboardView, 'r', 'J', -5, 'a', -5);
        assertEquals("r", text(editor, R.id.gardinerEditText));
    }

    /**
     * A refused save must show the given message, move focus to the bad field and leave the editor
     * open.
     */
    private void assertSaveRefused(UserDetailDictionaryActivity editor, int message, int field) {
        shadowOf(editor).clickMenuItem(R.id.action_save_word);
        assertEquals(context.getString(message), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.findViewById(field).isFocused());
        assertFalse(editor.isFinishing());
    }

    /** Focuses the field and presses the keys of its on-screen keyboard. */
    private static void type(Activity activity, int field, int keyboard, int... codes) {
        activity.findViewById(field).requestFocus();
        KeyboardView view = (KeyboardView) activity.findViewById(keyboard);
        // Focusing the field must show its keyboard; the assertion fails early if it does not.
        assertEquals(View.VISIBLE, view.getVisibility());
        try {
            Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
            listener.setAccessible(true);
            for (int code : codes) {
                ((KeyboardView.OnKeyboardActionListener) listener.invoke(view)).onKey(code, new int[] { code });
            }
        } catch (ReflectiveOperationException e) {
            // Wrapped in AssertionError so callers need not declare reflective exceptions.
            throw new AssertionError(e);
        }
    }

    private static String text(Activity activity, int field) {
        return ((EditText) activity.findViewById(field)).getText().toString();
    }

    private static boolean exportEnabled(UserDictionaryActivity list) {
        // A standalone MenuBuilder is filled by onCreateOptionsMenu, then onPrepareOptionsMenu
        // sets whether export is enabled.
        Menu menu = new MenuBuilder(list);
        list.onCreateOptionsMenu(menu);
        list.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.action_export).isEnabled();
    }

    /** Taps the first row and opens the editor that it starts. */
    private UserDetailDictionaryActivity openRow(UserDictionaryActivity list) {
        View row = list.wordList.getAdapter().getView(0, null, list.wordList);
        list.wordList.performItemClick(row, 0, 0);
        // Stored so the test can later answer this same request once the editor closes.
        opened = shadowOf(list).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(UserDetailDictionaryActivity.class, opened).setup().get();
    }

    private UserDictionaryWord seed(UserDictionaryWord word) {
        DictionaryManager manager = DictionaryManager.getInstance();
        manager.getUserDictionary(context).getWords().add(word);
        // The delete test expects the combined count to fall by one, so the seeded word is in the
        // combined dictionary after this update and idle.
        manager.startUpdate(context, word);
        shadowOf(Looper.getMainLooper()).idle();
        return word;
    }

    private String userFile() throws Exception {
        // The user dictionary is stored as userdictionary.xml in the app's files directory and
        // read back as UTF-8.
        return new String(Files.readAllBytes(new File(context.getFilesDir(), "userdictionary.xml").toPath()), StandardCharsets.UTF_8);
    }

    /** A text search of the translations, as the search screen runs it. */
    private boolean searchFinds(String query, int index) {
        for (DictionaryEntry found : DictionaryData.getMatchingDictionaryEntries(context, query, true, false, null)) {
            // Only DictionarySearchEntry hits that point back to the given combined-dictionary
            // index count as found.
            if (found instanceof DictionarySearchEntry && ((DictionarySearchEntry) found).getDictionaryIndex() == index) return true;
        }
        return false;
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) return true;
        }
        return false;
    }

    private static UserDictionaryWord word(String mdc, String transliteration, String translation) {
        UserDictionaryWord word = new UserDictionaryWord();
        word.setManuelDeCodage(mdc);
        word.setTransliteration(transliteration);
        word.setTranslation(translation);
        return word;
    }
}
