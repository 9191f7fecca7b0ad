/*
 * Generates two asset files from a pipe-separated word list. The first is a gzipped,
 * Java-serialized Dictionary with one DictionaryBase for each distinct MdC string, sorted by the
 * app's SortKeyComparator. The second is a details file indexed by the same sorted positions: the
 * entry count, one absolute offset per entry, a header of sign-group boundaries, rows of equal
 * first-sign names, lists of entries for each transliteration letter with second-letter sections,
 * and tutorial indices, followed by each entry's word records. Every index refers to the sorted
 * order, so both files must come from the same run.
 */
package app.charmap;

import app.glyph.GlyphCodes;
import app.text.wrap.DictionaryData;

import es.belralin.android.hieroglyphs.model.Dictionary;
import es.belralin.android.hieroglyphs.model.DictionaryBase;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;
import es.belralin.android.hieroglyphs.model.DictionaryWord;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not part of the suite: writes src/main/assets/raw/dictionary.jpg and dictionaryDetails.jpg from
 * src/test/resources/app/charmap/words.txt with the app's own classes and orders (the XOR key is
 * the identity, so the data is written plain; the app loads the ligature table). Run: mvn -o test -Dtest=DictionaryAssetWriter
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryAssetWriter {

	/**
	 * The 24 letters whose position in this string is the letter number used by the per-letter
	 * lists and the second-letter section codes.
	 */
	private static final String LETTERS = "AiyawbpfmnrhHxXsSqkgtTdD";
	/**
	 * Entries are flagged for the tutorial only on an exact string match with the first field of a
	 * words.txt line.
	 */
	private static final List<String> TUTORIAL = Arrays.asList("M23-X1:N35-N41:X1-B1", "M23-X1:N35", "N41:X1-B1",
			"Q1-D4-A40", "Q1-X1:H8-B1", "N25", "F4:X1*Z1", "Q3:X1-N1", "G14:X1-B1",
			"I10-X1:N17", "N8:G17*G17-A1*B1:Z2", "F29-X1:X1-N25", "M23-X1-N41:X1-G36");

	@Test
	public void write() throws Exception {
		// LinkedHashMap keeps file order, so words sharing an MdC string keep their line order in
		// the detail records.
		Map<String, List<DictionaryWord>> wordsByMdc = new LinkedHashMap<String, List<DictionaryWord>>();
		for (String line : Files.readAllLines(Paths.get("src/test/resources/app/charmap/words.txt"), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) continue;
			// A limit of -1 keeps trailing empty fields, so an empty info still yields five
			// fields; a line with fewer fields throws ArrayIndexOutOfBoundsException, and a
			// non-numeric type makes Byte.valueOf throw.
			String[] f = line.split("\\|", -1);
			DictionaryWord word = new DictionaryWord();
			word.setManuelDeCodage(f[0]);
			word.setTransliteration(f[1]);
			word.setTranslation(f[2]);
			word.setType(Byte.valueOf(f[3]));
			word.setInfo(f[4]);
			wordsByMdc.computeIfAbsent(f[0], k -> new ArrayList<DictionaryWord>()).add(word);
		}
		List<DictionaryEntry> entries = new ArrayList<DictionaryEntry>();
		for (String mdc : wordsByMdc.keySet()) {
			DictionaryBase base = new DictionaryBase();
			base.setManuelDeCodage(mdc);
			entries.add(base);
		}
		// The app's own comparator is used, so the indices written below match the order in which
		// the app lists entries.
		entries.sort(new SortKeyComparator(DictionaryManager.getInstance()));
		int n = entries.size();

		Dictionary dictionary = new Dictionary();
		dictionary.setWords(entries);
		// Closing the stream through try-with-resources finishes the gzip trailer; without the
		// close the file would be truncated.
		try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream("src/main/assets/raw/dictionary.jpg")))) {
			out.writeObject(dictionary);
		}

		// Sign group of each entry (0..8 A..I, 9..24 K..Z, 25 Aa) and the name of its first sign
		int[] group = new int[n];
		String[] names = new String[n];
		for (int i = 0; i < n; i++) {
			String name = GlyphCodes.nameByChar.get(entries.get(i).getHieroglyphs().charAt(0));
			// Names starting with J are rewritten with the Aa prefix, so they fall into group 25.
			if (name.charAt(0) == 'J') name = "Aa" + name.substring(1);
			names[i] = name;
			// Letters after J move down one: G14 gives 6, M23 gives 12 − 1 = 11, K gives 9, and
			// any Aa name gives 25.
			group[i] = name.startsWith("Aa") ? 25 : name.charAt(0) - 'A' - (name.charAt(0) > 'J' ? 1 : 0);
		}

		ByteArrayOutputStream headBytes = new ByteArrayOutputStream();
		DataOutputStream head = new DataOutputStream(headBytes);
		// The number of boundary ints that follow.
		head.writeByte(26);
		for (int letter = 0; letter < 26; letter++) {
			// 0..8: end of A..I; 9: end of Aa; 9..24: start of K..Z; 25: end of Z
			int count = 0;
			for (int i = 0; i < n; i++) {
				if (letter < 9 ? group[i] <= letter : letter == 9 ? group[i] < 9 || group[i] == 25 : group[i] < letter || group[i] == 25) count++;
			}
			head.writeInt(letter == 25 ? n : count);
		}
		List<int[]> rows = new ArrayList<int[]>();
		for (int g : new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25 }) {
			for (int i = 0; i < n; i++) {
				if (group[i] != g) continue;
				int end = i;
				while (end < n && names[end].equals(names[i])) end++;
				rows.add(new int[] { i, end });
				// Setting i to end − 1 makes the loop's increment resume at end; each row is a
				// half-open range from start to end.
				i = end - 1;
			}
		}
		head.writeShort(rows.size());
		for (int[] row : rows) {
			head.writeByte(names[row[0]].length());
			// writeChars writes two bytes per character, so a reader reads the length byte and
			// then twice that many bytes.
			head.writeChars(names[row[0]]);
			head.writeInt(row[0]);
			head.writeInt(row[1]);
		}

		// The app's private compare is called by reflection so the lists use exactly the app's
		// transliteration order; if its signature changes, getDeclaredMethod throws
		// NoSuchMethodException.
		Method order = DictionaryData.class.getDeclaredMethod("compare", String.class, String.class, String.class, String.class);
		order.setAccessible(true);
		List<List<Integer>> lists = new ArrayList<List<Integer>>();
		List<Map<Integer, String>> keys = new ArrayList<Map<Integer, String>>();
		for (int letter = 0; letter < 24; letter++) {
			List<Integer> list = new ArrayList<Integer>();
			Map<Integer, String> key = new LinkedHashMap<Integer, String>();
			for (int i = 0; i < n; i++) {
				for (DictionaryWord word : wordsByMdc.get(((DictionaryBase) entries.get(i)).getManuelDeCodage())) {
					// Only the first matching word of an entry counts, so an entry appears at most
					// once per letter, keyed by that word's transliteration.
					if (word.getTransliteration().charAt(0) == LETTERS.charAt(letter)) {
						list.add(i);
						key.put(i, word.getTransliteration());
						break;
					}
				}
			}
			// Ties in transliteration are passed to compare together with both entries' glyph
			// strings.
			list.sort((a, b) -> {
				try {
					return (Integer) order.invoke(null, key.get(a), key.get(b), entries.get(a).getHieroglyphs(), entries.get(b).getHieroglyphs());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			lists.add(list);
			keys.add(key);
		}
		head.writeByte(24);
		for (List<Integer> list : lists) {
			head.writeShort(list.size());
			for (int i : list) head.writeInt(i);
		}
		head.writeByte(24);
		for (int letter = 0; letter < 24; letter++) {
			List<int[]> sections = new ArrayList<int[]>();
			// Starting at -2 means the first position always opens a section, because second is
			// always -1 to 23 or 127.
			int last = -2;
			for (int p = 0; p < lists.get(letter).size(); p++) {
				String translit = keys.get(letter).get(lists.get(letter).get(p));
				// Example: for "nfr" the second letter f is index 7; a one-letter value gives 127,
				// and a letter not in LETTERS gives -1, which writeByte stores as 255. Seconds 7,
				// 7, 10 give sections (0, 7) and (2, 10).
				int second = translit.length() > 1 ? LETTERS.indexOf(translit.charAt(1)) : 127;
				if (second != last) sections.add(new int[] { p, second });
				last = second;
			}
			head.writeShort(sections.size());
			for (int[] section : sections) {
				// Positions are counted within this letter's sorted list, not across all entries.
				head.writeShort(section[0]);
				head.writeByte(section[1]);
			}
		}
		List<Integer> tutorial = new ArrayList<Integer>();
		for (int i = 0; i < n; i++) {
			if (TUTORIAL.contains(((DictionaryBase) entries.get(i)).getManuelDeCodage())) tutorial.add(i);
		}
		head.writeShort(tutorial.size());
		for (int i : tutorial) head.writeInt(i);

		ByteArrayOutputStream dataBytes = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(dataBytes);
		long[] offsets = new long[n];
		// The 4 covers the int n and 8 bytes per offset, so each offset is an absolute file
		// position: with n 100 and a 2000-byte header, the first record starts at 2804.
		long start = 4 + 8L * n + head.size();
		for (int i = 0; i < n; i++) {
			offsets[i] = start + data.size();
			List<DictionaryWord> words = wordsByMdc.get(((DictionaryBase) entries.get(i)).getManuelDeCodage());
			// The word count is stored in one byte, which holds 0 to 255.
			data.writeByte(words.size());
			for (DictionaryWord word : words) {
				// writeUTF writes a two-byte length followed by modified UTF-8 and throws
				// UTFDataFormatException for a string that encodes to more than 65535 bytes.
				data.writeUTF(word.getTranslation());
				data.writeUTF(word.getTransliteration());
				data.writeByte(word.getType());
				data.writeUTF(word.getInfo());
			}
		}
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream("src/main/assets/raw/dictionaryDetails.jpg"))) {
			out.writeInt(n);
			for (long offset : offsets) out.writeLong(offset);
			// The header follows the offsets and comes before the records, which is the layout the
			// start value assumed.
			headBytes.writeTo(out);
			dataBytes.writeTo(out);
		}
	}
}
