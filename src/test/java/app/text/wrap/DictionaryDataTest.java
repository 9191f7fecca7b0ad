/*
 * Loads the shipped dictionary through DictionaryManager and checks DictionaryData's indices:
 * per-sign-group rows, per-letter transliteration lists and their section starts, entry details,
 * searches, and the Gardiner and king lists. setUp clears static state with FreshDictionary and
 * runs AsyncTasks inline, so each test loads afresh and run can finish an update by idling the
 * main looper. checkIndices is the shared check; the count arrays passed to it must match the
 * current word list. The user-word test adds, edits and deletes words and adjusts the expected
 * counts by hand. It then calls setUp again to show the saved file is read back.
 */
package app.text.wrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.charmap.DictionaryManager;
import app.glyph.GlyphCodes;

import es.belralin.android.hieroglyphs.model.DictionaryBase;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;
import es.belralin.android.hieroglyphs.model.DictionaryWord;
import es.belralin.android.hieroglyphs.model.UserDictionaryWord;
import es.belralin.android.hieroglyphs.model.gardiner.GardinerData;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DictionaryDataTest {

	/**
	 * These are the 24 transliteration letters in index order: A is 0, n is 9 and D is 23.
	 * Positions in this string are the letter numbers DictionaryData takes.
	 */
	private static final String LETTERS = "AiyawbpfmnrhHxXsSqkgtTdD";
	/** Entries per sign group (A..I, K..Z, Aa) and per transliteration letter in the shipped data. */
	private static final int[] GROUPS = { 2, 2, 1, 13, 2, 9, 9, 1, 4, 1, 2, 7, 13, 8, 2, 3, 3, 6, 3, 3, 5, 2, 2, 2, 2, 3 };
	/**
	 * GROUPS sums to 110, the word count, and LETTER_COUNTS has one entry per character of
	 * LETTERS.
	 */
	private static final int[] LETTER_COUNTS = { 4, 10, 2, 3, 8, 1, 4, 2, 11, 11, 6, 1, 10, 4, 3, 10, 3, 1, 2, 1, 4, 2, 3, 4 };

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// The manager and DictionaryData keep their state in statics, which outlive a test.
		FreshDictionary.reset();
		// AsyncTask background work runs at once on the calling thread, leaving only the
		// main-looper callbacks to be idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void loadsEverySignGroupAndLetter() {
		List<DictionaryEntry> words = DictionaryManager.getInstance().getDictionary(context).getWords();

		// 110 is the sum of GROUPS.
		assertEquals(110, words.size());
		checkIndices(words, GROUPS, LETTER_COUNTS);
	}

	@Test
	public void readsTheDetailsOfAnEntry() throws Exception {
		List<DictionaryEntry> words = DictionaryManager.getInstance().getDictionary(context).getWords();
		int lord = indexOf(words, "V30");
		int life = indexOf(words, "S34&N35&Aa1");

		// The entry for V30 holds two meanings, read back in stored order.
		List<DictionaryBase> meanings = DictionaryData.getDictionaryEntry(context, lord, words.get(lord)).getWords();
		DictionaryWord anx = (DictionaryWord) DictionaryData.getDictionaryEntry(context, life, words.get(life));

		assertEquals(2, meanings.size());
		assertEquals("lord, master", ((DictionaryWord) meanings.get(0)).getTranslation());
		assertEquals("every, all", ((DictionaryWord) meanings.get(1)).getTranslation());
		// The type is a Byte, so the expected value is boxed the same way in order to compare
		// equal.
		assertEquals(Byte.valueOf((byte) 5), ((DictionaryWord) meanings.get(1)).getType());
		assertEquals("anx", anx.getTransliteration());
		// Longer than 127 bytes, so its length has a byte of 0x80 or more
		assertTrue(anx.getInfo().length() > 127 && anx.getInfo().endsWith("healthy\""));
		// A details stream that ends inside a length prefix
		try {
			new ModifiedUtfReader(new DictionaryManager.XorInputStream(new ByteArrayInputStream(new byte[] { 0 }))).readUTF();
			fail();
		} catch (EOFException expected) {
		}
	}

	@Test
	public void searchesTranslationsAndTransliterations() {
		List<DictionaryEntry> stars = DictionaryData.getMatchingDictionaryEntries(context, "star", true, false, null);
		List<DictionaryEntry> good = DictionaryData.getMatchingDictionaryEntries(context, "nfr", true, true, null);
		// "sta" is the start of "star" yet finds nothing, so this search does not match by prefix.
		List<DictionaryEntry> none = DictionaryData.getMatchingDictionaryEntries(context, "sta", true, false, null);

		assertEquals(2, stars.size());
		assertEquals("N14", ((DictionaryBase) stars.get(0)).getManuelDeCodage());
		assertEquals("S29-D58-N14", ((DictionaryBase) stars.get(1)).getManuelDeCodage());
		assertEquals(2, good.size());
		assertEquals(0, none.size());
	}

	@Test
	public void userWordsKeepIndicesListsAndSlots() throws Exception {
		DictionaryManager manager = DictionaryManager.getInstance();
		List<DictionaryEntry> user = manager.getUserDictionary(context).getWords();
		List<DictionaryEntry> words = manager.getDictionary(context).getWords();
		// A new last sign of Aa (named J27D in nameByChar), a word at the end of the D4 range, one whose transliteration
		// starts with no letter and one before a section start of its letter
		UserDictionaryWord protect = word("Aa27D-D46", "nD", "protect");
		UserDictionaryWord eye = word("D4-X1:Z1", "irt", "eye");
		UserDictionaryWord his = word("I9", "=f", "his (after a noun)");
		UserDictionaryWord old = word("M17-G1-Z7-A19", "iAw", "old age");

		for (UserDictionaryWord w : new UserDictionaryWord[] { protect, eye, his, old }) {
			user.add(w);
			// Each word is added to the user list first; startUpdate then merges it into the main
			// list and the indices, and run waits for it to finish.
			run(() -> manager.startUpdate(context, w));
		}

		int[] groups = GROUPS.clone();
		int[] letters = LETTER_COUNTS.clone();
		groups[25]++;
		groups[3]++;
		groups[8]++;
		groups[11]++;
		// nD adds to n, and irt and iAw both add to i; =f starts with no letter, so no letter list
		// grows.
		letters[LETTERS.indexOf('n')]++;
		letters[LETTERS.indexOf('i')] += 2;
		assertEquals(114, words.size());
		checkIndices(words, groups, letters);
		List<DictionaryData.IndexEntry> aa = DictionaryData.getWordIndexForLetter(context, 25);
		assertEquals("Aa27D", aa.get(aa.size() - 1).word);
		// A user word comes back as the same object rather than being read again from the data.
		assertSame(protect, DictionaryData.getDictionaryEntry(context, words.indexOf(protect), protect));
		// The update also writes the user words to userdictionary.xml in the app's files
		// directory.
		assertTrue(new String(Files.readAllBytes(new File(context.getFilesDir(), "userdictionary.xml").toPath()), "UTF-8").contains("protect"));

		eye.setTranslation("eye, the two eyes");
		// Changing only the translation leaves the glyphs and transliteration alone, so every
		// count stays the same.
		run(() -> manager.startUpdate(context, eye));
		checkIndices(words, groups, letters);

		for (UserDictionaryWord w : new UserDictionaryWord[] { his, eye }) {
			user.remove(w);
			run(() -> manager.startDelete(context, w));
		}
		groups[3]--;
		groups[8]--;
		letters[LETTERS.indexOf('i')]--;
		assertEquals(112, words.size());
		checkIndices(words, groups, letters);

		// The saved file is read at the next start
		setUp();
		words = DictionaryManager.getInstance().getDictionary(context).getWords();
		assertEquals(112, words.size());
		assertEquals("nD", ((UserDictionaryWord) words.get(indexOf(words, "Aa27D-D46"))).getTransliteration());
		checkIndices(words, groups, letters);
	}

	@Test
	public void loadsTheGardinerAndPharaohLists() throws Exception {
		List<GardinerData> signs = DictionaryManager.getInstance().getGardinerList(context, null).getGardinerListInfo().getGardinerData();

		assertEquals(32, signs.size());
		assertEquals("A1", signs.get(0).getCode());
		assertEquals("Seated man", signs.get(0).getDesc());
		assertNotNull(DictionaryManager.getInstance().getKingdoms(context, null));

		Locale locale = Locale.getDefault();
		try {
			// Switching the default locale and reloading makes the lists come back in Spanish; the
			// finally block restores the locale so later tests see the old one.
			Locale.setDefault(new Locale("es"));
			setUp();
			signs = DictionaryManager.getInstance().getGardinerList(context, null).getGardinerListInfo().getGardinerData();
			assertEquals("Niño sentado con la mano en la boca", signs.get(2).getDesc());
		} finally {
			Locale.setDefault(locale);
		}
	}

	private static UserDictionaryWord word(String mdc, String transliteration, String translation) {
		UserDictionaryWord word = new UserDictionaryWord();
		word.setManuelDeCodage(mdc);
		word.setTransliteration(transliteration);
		word.setTranslation(translation);
		word.setType((byte) 4);
		return word;
	}

	private static void run(Runnable start) {
		// The start call queues the work; idling the main looper runs what it posted, so the
		// update is finished on return.
		start.run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Searches linearly by MdC code and returns -1 if no entry matches.
	 */
	private static int indexOf(List<DictionaryEntry> words, String mdc) {
		for (int i = 0; i < words.size(); i++) {
			if (((DictionaryBase) words.get(i)).getManuelDeCodage().equals(mdc)) return i;
		}
		return -1;
	}

	/**
	 * Each sign row covers entries that start with its sign, the rows cover every entry once, and
	 * each letter list holds entries with a word of that letter, its sections starting where the
	 * second letter changes.
	 */
	private void checkIndices(List<DictionaryEntry> words, int[] groups, int[] letters) {
		int covered = 0;
		// There are 26 groups: A to I, K to Z, then Aa at index 25; a row in group A must not
		// start with Aa.
		for (int group = 0; group < 26; group++) {
			int count = 0;
			for (DictionaryData.IndexEntry row : DictionaryData.getWordIndexForLetter(context, group)) {
				assertTrue(row.word, group == 25 ? row.word.startsWith("Aa") : row.word.charAt(0) == "ABCDEFGHIKLMNOPQRSTUVWXYZ".charAt(group) && !row.word.startsWith("Aa"));
				for (int i = row.start; i < row.end; i++) {
					// Every entry in the row's range must start with the row's own sign character.
					assertEquals(row.word, GlyphCodes.charByName.get(row.word).charValue(), words.get(i).getHieroglyphs().charAt(0));
				}
				count += row.end - row.start;
			}
			assertEquals("group " + group, groups[group], count);
			covered += count;
		}
		// The rows must cover each entry exactly once, so their lengths add up to the list size.
		assertEquals(words.size(), covered);
		for (int letter = 0; letter < 24; letter++) {
			int[] indices = DictionaryData.getTransliterationIndices(context, letter);
			short[] starts = DictionaryData.getTransliterationShorts(context, letter);
			byte[] seconds = DictionaryData.getTransliterationBytes(context, letter);
			assertEquals("letter " + LETTERS.charAt(letter), letters[letter], indices.length);
			String[] keys = new String[indices.length];
			for (int p = 0; p < indices.length; p++) {
				for (DictionaryBase word : DictionaryData.getDictionaryEntry(context, indices[p], words.get(indices[p])).getWords()) {
					String translit = ((DictionaryWord) word).getTransliteration();
					// The key for a listed entry is its first meaning whose transliteration starts
					// with the letter; an entry with no such meaning fails the next assert.
					if (keys[p] == null && translit.charAt(0) == LETTERS.charAt(letter)) keys[p] = translit;
				}
				assertNotNull(keys[p]);
			}
			for (int k = 0; k < starts.length; k++) {
				String key = keys[starts[k]];
				// seconds holds the number of the key's second letter in LETTERS, or 127 for a
				// one-letter key: nfr gives 7 for f, and n alone gives 127.
				assertEquals(key, seconds[k], key.length() > 1 ? LETTERS.indexOf(key.charAt(1)) : 127);
				// Each section start must be the first entry, or differ in its first two
				// characters from the key just before it.
				assertTrue(key, starts[k] == 0 || !keys[starts[k] - 1].substring(0, Math.min(2, keys[starts[k] - 1].length())).equals(key.substring(0, Math.min(2, key.length()))));
			}
		}
	}
}
