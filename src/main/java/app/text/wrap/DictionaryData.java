/*
 * Serves the dictionary stored in the asset raw/dictionaryDetails.jpg. It loads the asset's header
 * tables into static arrays on demand, reads single entries by index through an LRU cache, and
 * runs sequential text searches over every record. The header holds, in this order, entry offsets,
 * letter boundaries, an index of Manuel de Codage words to entry ranges, transliteration-ordered
 * entry lists with their section starts, and tutorial indices; each reader skips the earlier
 * sections to reach its own. Offsets hold -1 for user words and -2 for unused padding. The add and
 * remove methods change this shared static state in place, so index numbering must stay consistent
 * across every table.
 */
package app.text.wrap;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.util.LruCache;
import android.util.Log;

import app.charmap.DictionaryManager;

import es.belralin.android.hieroglyphs.model.Dictionary;
import es.belralin.android.hieroglyphs.model.DictionaryBase;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;
import es.belralin.android.hieroglyphs.model.DictionarySearchEntry;
import es.belralin.android.hieroglyphs.model.DictionaryWord;
import es.belralin.android.hieroglyphs.model.DictionaryWords;
import es.belralin.android.hieroglyphs.model.UserDictionaryWord;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.simpleframework.xml.SerializerProgress;

public class DictionaryData {
	
	/**
	 * Labels kept in array order, so each label's index is the number in its trailing comment;
	 * index 6 is an empty label.
	 */
	public static final String[] wordTypes = new String[] {
		"Pronoun", // 0
		"Stative - past tense", // 1
		"Noun", // 2
		"Collective noun", // 3
		"Verb", // 4
		"Adjective", // 5
		"", // 6
		"Adjective + noun", // 7
		"Suffix pronoun", // 8
		"Verb + noun", // 9
		"Causative verb", // 10
		"Conjunction", // 11
		"Plural noun", // 12
		"Interjection", // 13
		"Verb infinitive", // 14
		"Adjective + verb", // 15
		"Feminine noun", // 16
		"Preposition", // 17
		"Adverb", // 18
		"Compound preposition", // 19
		"Noun + adjective", // 20
		"Preposition + conjunction", // 21
		"Preposition with suffixes", // 22
		"Adverb + preposition", // 23
		"Interrogative", // 24 
		"Dual noun", // 25
		"Epithet", // 26
		"Conjunctive", // 27
		"Indicates futurity", // 28 
		"Enclitic particle", // 29
		"Non enclitic particle", // 30
		"Verb + adjective", // 31 
		"Preposition + adverb", // 32
		"Adverb + noun", // 33
		"Demonstrative", // 34
		"Verb intransitive", // 35
		"Enclitic particle + conjunction", // 36
		"Number", // 37
		"Negative particle", // 38
		"Verb transitive", // 39
		"Negative relative adjective", // 40
		"Feminine pronoun", // 41
		"Feminine plural noun", // 42
		"Demonstrative pronoun", // 43
		"Adjective + adverb", // 44
		"Adjective + verb transitive", // 45
		"Intransitive verb", // 46
		"Negation", // 47
		"Particle for unfulfilled condition", // 48
		"Negative", // 49
		"Auxiliary verb", // 50
		"Temporal", // 51
		"Conditional", // 52
		"Non-enclitic particle", // 53
		"Plural feminine noun", // 54
		"Cardinal number", // 55
		"Used in connection with clay pots", // 56
		"Plural", // 57
		"In connection with the edging of stone scarabs", // 58
		"Interjection ? adjective ?", // 59
		"Noun + adverb", // 60
		"Particle", // 61
		"Feminine", // 62
		"Verb ?", // 63
		"Verb of motion", // 64
		"Verb + adverb", // 65
		"Stative plural - past tense", // 66
		"Negative imperative", // 67
		"Imperative", // 68
		"Used in connection with making boxes and caskets", // 69 
		"Plural particle", // 70
		"Plural suffix pronoun", // 71
		"Feminine singular", // 72 
		"Independent pronoun plural", // 73
		"Masculine singular", // 74
		"Imperative verb", // 75
		"Adjective + transitive verb", // 76
		"Greco-roman", // 77
		"Demonstrative + definite article", // 78
		"Vocative", // 79
		"Auxiliary verb with past meaning", // 80
		"Possessive adjective", // 81
		"Possessive prefix", // 82
		"When used with suffix it forms possessive adjective", // 83
		"Stative - past tense - alternate spelling", // 84
		"Enclitic negative particle", // 85
		"Dependent pronoun", // 86
		"Admirative particle", // 87
		"1st singular dependent pronoun", // 88
		"Title", // 89
		"Verb + noun + adjective", // 90
		"Plural pronoun", // 91
		"Intensifier", // 92
		"Verb ? particle ?", // 93
		"Exclamation", // 94
		"3rd person plural suffix pronoun", // 95
		"Masculine noun", // 96
		"Genitival adjective", // 97
		"Noun + adjective + adverb", // 98
		"Collective noun feminine", // 99
		"Dual suffix pronoun", // 100
		"Used in connection with effects of a cure", // 101
		"Interjection + noun", // 102
		"Interjection + verb", // 103
		"Preposition + noun", // 104
		"Figurative", // 105
		"Non enclitic particle + verb", // 106
		"Interjection, verb, noun", // 107
		"Indepentdent pronoun", // 108
		"Independent pronoun", // 109
		"Epithet of Nut", // 110
		"Demonstartive adjective", // 111
		"Passive participle", // 112
		"Used in incantations", // 113
		"Participle", // 114
		"Plural imperative", // 115
		"Demonstrative adjective", // 116
		"Noun ? - interjection ?", // 117
		"Independent pronoun - plural", // 118
		"Enclitic particle ?", // 119
		"Epithet of Anubis", // 120
		"Stative", // 121
		"Pronoun compound", // 122
		"Independent pronoun - rarely used for feminine", // 123
		"Possessive noun", // 124
		"Adjective + verb + noun", // 125
		"Masculine nisbe", // 126
		"Adverb + adjective", // 127
		"Genitival adjective masculine", // 128
		"Prepostion", // 129
		"Demonstrative, neuter + plural", // 130
		"Indefinite pronoun", // 131
		"Presposition", // 132
		"Dependent pronoun - dual", // 133
		"Adverb used after an imperative", // 134
		"Pyramid of Unas", // 135
		"Late Egyptian", // 136
		"Genitival adjective feminine", // 137
		"Relative adjective", // 138
		"Independent pronoun feminine", // 139
		"Suffix pronoun plural", // 140
		"Suffix pronoun dual", // 141
		"(determinative should have both hands holding)", // 142	
		"Verb + noun ?", // 143
		"Dual adjective", // 144
		"Verb intransitive + noun", // 145
		"Suffix + dependent pronoun", // 146
		"Causative verb transitive", // 147 
		"Intensifying particle", // 148
		"Rare spelling", // 149
		"Nominal sentence", // 150
		"Late egyptian", // 151
		"Adjective, adverb", // 152
		"Demonstrative + possessive prefix", // 153
		"Idiom", // 154
		"Adjective + plural noun - title", // 155
		"Feminine dual noun", // 156
		"Causative verb intransitive", // 157
		"Euphemistically", // 158
		"Dual pronoun", // 159
		"Used in connection with Natron in prevention of pregnancy", // 160
		"Personal pronoun", // 161
		"Adjective.", // 162
		"Number + adjective + noun", // 163
		"Number + adjective", // 164
		"Dual", // 165
		"Negative verb", // 166
		"Used in connection with hunting ground", // 167
		"Used as noun", // 168
		"Dual suffix", // 169
		"Feminine suffix", // 170
		"Figuratively", // 171
		"Feminine participle", // 172
		"Verbal adjective", // 173
		"Interjection + curse", // 174
		"Non enclitic particle + noun", // 175
		"Particle or dependent pronoun", // 176
		"Masculine", // 177
		"Masculine plural", // 178
		"Adverb + enclitic particle", // 179
		"(used in connection with Amun and the Canopic Nile)", // 180
		"Adverb + enclitic paricle", // 181
		"Adverb + conjunction", // 182
		"Feminine independent pronoun", // 183
		"Plural genitival adjective", // 184
		"Demonstrative particle", // 185
		"Compound pronoun", // 186
		"Suffix with pronoun + dependent pronoun", // 187
		"Archaic demonstrative pronoun", // 188
		"Feminine demonstrative pronoun", // 189
		"Ordinal number", // 190
		"Adjective + ordinal number", // 191
		"Dependant pronoun", // 192
		"Preposition + verb", // 193
		"Plural adjective", // 194
		"Noun + preposition",// 195
	};
	
	/**
	 * One index word with the range of entry indices it covers, start inclusive and end exclusive:
	 * addUserWord gives a new word [finalOffset, finalOffset + 1), and removeWord counts an index
	 * below end as inside.
	 */
	public static class IndexEntry {
		public String word;
		public int start;
		public int end;
	}

	/**
	 * Absolute byte position in the asset of each entry's record, in entry order; -1 marks a user
	 * word with no asset data, and -2 marks an unused slot, which is only ever kept at the tail.
	 */
	private static long[] offsets = null;

	/**
	 * 26 letter boundaries from the header, read as starts or ends depending on the letter (see
	 * getLetterRange).
	 */
	private static int[] letterStarts = null;

	/**
	 * Lists of IndexEntry, one per run of index words that share a first character, in the order
	 * they appear in the asset.
	 */
	private static List<List<IndexEntry>> indexByLetter = null;
	
	/**
	 * For each transliteration first letter, indexed like the alphabet string in compare, the
	 * entry indices whose transliteration starts with that letter, kept sorted by compare.
	 */
	private static int[][] entryIndicesByLetter = null;

	/**
	 * Parallel per-letter arrays: each pair gives the position in that letter's entry list where a
	 * section starts, and the code that addTransliterationIndices compares against the second
	 * transliteration character.
	 */
	private static short[][] transliterationShorts = null;
	private static byte[][] transliterationBytes = null;

	/**
	 * Entry indices from the last header section, loaded on first use and shifted in place as
	 * words are added or removed.
	 */
	private static int[] tutorialIndices = null;
	
	static {
		// LruCache's default sizeOf counts each item as 1, so the limit is a count of entries:
		// heap size in KB divided by 16, e.g. a 64 MB heap gives 65536 / 16 = 4096 entries.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		int cacheSize = maxMemory / 16;
		entryCache = new LruCache<Integer, DictionaryEntry>(cacheSize);
	}
	
	/**
	 * Set by the static block above; since this declaration has no initializer, it does not reset
	 * that value.
	 */
	protected static LruCache<Integer, DictionaryEntry> entryCache;
	
	// Compares by transliteration letter order first, then by hieroglyphs
	private static int compare(String str1, String str2, String hiero1, String hiero2) {
		int pos = 0;
		
		int encodedA = 0;
		int encodedB = 0;
		
		// Codes are compared at the top of each pass, so after the loop encodedA and encodedB hold
		// the codes at the first differing position, or at the last shared one. A character not in
		// the alphabet gets -1 and sorts before A. Example "nb" vs "nfr": n=9 matches, then b=5
		// and f=7, so the result is 5 - 7 = -2.
		while (pos < Math.min(str1.length(), str2.length())) {
			if (encodedA != encodedB) {
				break;
			}
			encodedA = "AiyawbpfmnrhHxXsSqkgtTdD".indexOf(str1.charAt(pos));
			encodedB = "AiyawbpfmnrhHxXsSqkgtTdD".indexOf(str2.charAt(pos));
			pos++;
		}
		
		// Every compared code matched, so the shorter string comes first: "nb" vs "nbw" gives 2 -
		// 3 = -1.
		if (encodedA == encodedB && str1.length() != str2.length()) {
			return str1.length() - str2.length();
		} else {
			pos = encodedA - encodedB;
		}
		
		// pos now holds the code difference, which is zero only when all compared codes match and
		// the lengths are equal; only then do the hieroglyph strings decide.
		if (pos == 0) {
			int length1 = hiero1.length();
			int length2 = hiero2.length();
			int min = Math.min(length1, length2);
			
			for (int i = 0; i < min; i++) {
				char charAt1 = hiero1.charAt(i);
				char charAt2 = hiero2.charAt(i);
				
				if (charAt1 != charAt2) {
					// Codes from glyphJ1 up to glyphK1 are moved to start at glyphAfterZ300
					// before comparing, so that block sorts at that position.
					if (charAt1 >= DictionaryManager.glyphJ1 && charAt1 < DictionaryManager.glyphK1) {
						charAt1 += DictionaryManager.glyphAfterZ300 - DictionaryManager.glyphJ1;
					}
					if (charAt2 >= DictionaryManager.glyphJ1 && charAt2 < DictionaryManager.glyphK1) {
						charAt2 += DictionaryManager.glyphAfterZ300 - DictionaryManager.glyphJ1;
					}
					// The possibly shifted codes are subtracted as ints, so the sign gives the
					// order.
					return charAt1 - charAt2;
				}
			}
			
			// One hieroglyph string is a prefix of the other, and the shorter one comes first.
			return length1 - length2;
		} else {
			return pos;
		}
	}

	/**
	 * Returns the entry range for a sign letter, with x inclusive and y exclusive, loading the
	 * header on first use. For letters below 9 the table holds ends, so letter 3 gives
	 * [letterStarts[2], letterStarts[3]). Letter 25 takes the two slots in between. Letters 9 to
	 * 24 hold starts, so letter 12 gives [letterStarts[12], letterStarts[13]), and letter 24 reads
	 * slot 25, the last one.
	 */
	public static Point getLetterRange(Context context, int letter) {
		Point p = new Point();
		if (letterStarts == null) {
			loadOffsets(context);
		}
		if (letter < 9) {
			// We can assume that 0 always starts at 0
			if (letter > 0) {
				p.x = letterStarts[letter - 1];
			}
			p.y = letterStarts[letter];
		} else if (letter == 25) {
			p.x = letterStarts[8];
			p.y = letterStarts[9];
		} else {
			p.x = letterStarts[letter];
			p.y = letterStarts[letter + 1];
		}
		return p;
	}

	/**
	 * A user word is returned as is and never cached. Any other index reads its record from the
	 * asset, copying base's Manuel de Codage into each word, so base must be a DictionaryBase. The
	 * result is cached under the entry index, which is why every update that shifts indices evicts
	 * the whole cache.
	 */
	public static DictionaryEntry getDictionaryEntry(Context context, int entryIndex, DictionaryEntry base) {
		if (offsets == null) {
			loadOffsets(context);
		}
		if (base instanceof UserDictionaryWord) {
			return base;
		}
		
		DictionaryEntry result = entryCache.get(entryIndex);
		if (result != null) {
			return result;
		}
		
		InputStream assets = null;
		ModifiedUtfReader reader = null;
		try {
			assets = context.getAssets().open("raw/dictionaryDetails.jpg");
			DictionaryManager.XorInputStream xor = new DictionaryManager.XorInputStream(assets);
			reader = new ModifiedUtfReader(xor);
			// The skip is made on the raw stream before anything has been read, so it lands at the
			// absolute asset position stored in offsets.
			assets.skip(offsets[entryIndex]);
			byte byteCount = 0;
			int i = 0;
			// Skip leading user entries, which have no data in the asset
			while (offsets[i] == -1) {
				i++;
			}
			// The XOR stream is given the record's distance from the first asset record, the same
			// origin that getMatchingDictionaryEntries uses when it calls setOffset(0) at that
			// record.
			xor.setOffset(offsets[entryIndex] - offsets[i]); 

			// Record layout: a count byte, then for each word a translation UTF, a transliteration
			// UTF, a type byte and an info UTF. A count of 1 gives a DictionaryWord; any other
			// count gives DictionaryWords, and a count of 0 gives an empty list.
			byteCount = reader.readByte();
			if (byteCount == 1) {
				DictionaryWord single = new DictionaryWord();	
				single.setTranslation(reader.readUTF());
				single.setTransliteration(reader.readUTF());
				single.setType(reader.readByte());
				single.setInfo(reader.readUTF());
				single.setManuelDeCodage(((DictionaryBase) base).getManuelDeCodage());
				result = single;
			} else {
				DictionaryWords dictionaryWords = new DictionaryWords();
				List<DictionaryBase> words = new ArrayList<DictionaryBase>();
				dictionaryWords.setWords(words);
				for (short ii = 0; ii < byteCount; ii++) {
					DictionaryWord single = new DictionaryWord();
					single.setTranslation(reader.readUTF());
					single.setTransliteration(reader.readUTF());
					single.setType(reader.readByte());
					single.setInfo(reader.readUTF());
					single.setManuelDeCodage(((DictionaryBase) base).getManuelDeCodage());
					words.add(single);
				}
				result = dictionaryWords;
			}

		} catch (IOException e) {
			Log.e("Hieroglyphs", "getDictionaryEntry", e);
		} finally {
			try {
				if (assets != null) assets.close();
				if (reader != null) reader.close();
			} catch (IOException e) {
				Log.e("Hieroglyphs", "getDictionaryEntry", e);
			}
		}
		
		// A failed read gives null, which is returned uncached.
		if (result != null) entryCache.put(entryIndex, result);
			
		return result;
		
	}
	
	/**
	 * Without a position map this is either contains or a whole-word test from the start. With the
	 * map, the search begins at the term's stored position and a match moves that position past
	 * the hit, so a repeated term must match separate occurrences. Example: for the terms "god
	 * god" the map is {god=0}. In "god of god" the first call finds 0 and stores 1, and the second
	 * finds 7. In "god" alone the second call fails.
	 */
	private static boolean matchesSearchTerm(String trans, String translit, String searchTerm, boolean isExactMatch, boolean isTransliteration, Map<String, Integer> posPerTerm) {
		boolean result = false;
		
		if (posPerTerm != null) {
			if (isTransliteration) {
				int index = translit.indexOf(searchTerm, posPerTerm.get(searchTerm));
				// The exact test checks only the first occurrence at or after the start: it must
				// touch a string edge or a DictionaryManager.PUNCTUATION character on both sides.
				if (isExactMatch) {
					if (index != -1) {
						if (index == 0 || DictionaryManager.PUNCTUATION.indexOf(translit.charAt(index-1)) != -1) {
							// When the term ends at the end of the string, the length test
							// succeeds first, so charAt is never read past the end.
							if (searchTerm.length()+index >= translit.length() || DictionaryManager.PUNCTUATION.indexOf(translit.charAt(searchTerm.length() + index)) != -1) {
								result = true;
							}
						}
					}
				} else {
					if (index != -1) {
						result = true;
					}
				}
				if (result) {
					posPerTerm.put(searchTerm, index+1);
				}
			} else {
				int index = trans.indexOf(searchTerm, posPerTerm.get(searchTerm));
				if (isExactMatch) {
					if (index != -1) {
						if (index == 0 || DictionaryManager.PUNCTUATION.indexOf(trans.charAt(index-1)) != -1) {
							if (searchTerm.length()+index >= trans.length() || DictionaryManager.PUNCTUATION.indexOf(trans.charAt(searchTerm.length() + index)) != -1) {
								result = true;
							}
						}
					}
				} else {
					if (index != -1) {
						result = true;
					}
				}
				if (result) {
					posPerTerm.put(searchTerm, index+1);
				}
			}					
		} else {
			if (isTransliteration) {
				if (isExactMatch) {
					int index = translit.indexOf(searchTerm);
					if (index != -1) {
						if (index == 0 || DictionaryManager.PUNCTUATION.indexOf(translit.charAt(index-1)) != -1) {
							if (index + searchTerm.length() >= translit.length() || DictionaryManager.PUNCTUATION.indexOf(translit.charAt(index + searchTerm.length())) != -1) {
								result = true;
							}
						}
					}
				} else {
					result = translit.contains(searchTerm);
				}
			} else {
				if (isExactMatch) {
					int index = trans.indexOf(searchTerm);
					if (index != -1) {
						if (index == 0 || DictionaryManager.PUNCTUATION.indexOf(trans.charAt(index-1)) != -1) {
							if (index + searchTerm.length() >= trans.length() || DictionaryManager.PUNCTUATION.indexOf(trans.charAt(index + searchTerm.length())) != -1) {
								result = true;
							}
						}
					}
				} else {
					result = trans.contains(searchTerm);
				}
			}
		}
		
		return result;
	}

	/**
	 * Every term must match (logical AND). A single-word record or a user word yields a
	 * DictionarySearchEntry; a multi-word record yields a DictionaryWords holding only its
	 * matching words. The cache is bypassed, and the asset is read once from start to finish.
	 */
	public static List<DictionaryEntry> getMatchingDictionaryEntries(Context context, 
			String searchTerm, 
			boolean isExactMatch, 
			boolean isTransliteration, 
			final DictionaryManager.ProgressListener listener) {
		List<DictionaryEntry> results = new ArrayList<DictionaryEntry>();
		if (offsets == null) {
			loadOffsets(context);
		}
		// Translations are compared in lower case. The transliteration is left as is because case
		// tells letters apart there (h and H have different codes).
		searchTerm = isTransliteration ? searchTerm : searchTerm.toLowerCase(Locale.ENGLISH);
		// Collapsing runs of spaces keeps split from producing empty terms between words.
		while (searchTerm.contains("  ")) {
			searchTerm = searchTerm.replaceAll("  ", " ");
		}
		
		String[] searchTerms = searchTerm.split(" ");
		Map<String, Integer> posPerTerm = null;
		
		if (searchTerms.length > 1) {
			// Arrays.asList is a view over searchTerms, so sorting it reorders that array before
			// it is copied back.
			List<String> terms = Arrays.asList(searchTerms);
			Collections.sort(terms);
			searchTerms = new String[terms.size()];
			searchTerms = terms.toArray(searchTerms);
			
			// Map of term -> search position in the searched string
			posPerTerm = new HashMap<String, Integer>();
			for (String term : terms) {
				posPerTerm.put(term, 0);
			}
			
			// Positions are only tracked when a term is repeated
			if (posPerTerm.keySet().size() == terms.size()) {
				posPerTerm = null;
			}
		}
		
		List<DictionaryEntry> allWords = DictionaryManager.getInstance().getDictionary(context).getWords();
		InputStream assets = null;
		ModifiedUtfReader reader = null;
		try {
			assets = context.getAssets().open("raw/dictionaryDetails.jpg");
			DictionaryManager.XorInputStream xor = new DictionaryManager.XorInputStream(assets);
			reader = new ModifiedUtfReader(xor);
			
			// Skip leading user entries, which have no data in the asset
			int firstOffset = 0;
			// This skips the user slots at the front, then moves the raw stream to the first asset
			// record, which is position 0 for the XOR stream. Records are then read back to back,
			// so this relies on them lying one after another in offset order.
			while (offsets[firstOffset] == -1) {
				firstOffset++;
			}
			assets.skip(offsets[firstOffset]);
			
			xor.setOffset(0);
			byte byteCount = 0;
			for (int i = 0; i < offsets.length; i++) {
				// Each entry is searched from the start of its text.
				if (posPerTerm != null) {
					for (Map.Entry<String, Integer> entry : posPerTerm.entrySet()) {
						entry.setValue(0);
					}
				}
				// The first -2 marks the tail padding, so nothing after it is real.
				if (offsets[i] == -2) {
					break;
				} else if (offsets[i] == -1) {
					// A -1 slot is read from allWords at the same index, so allWords and offsets
					// must be aligned, and the word there must be a UserDictionaryWord.
					UserDictionaryWord single = (UserDictionaryWord) allWords.get(i);
					DictionarySearchEntry dse = new DictionarySearchEntry();
					dse.setDictionaryIndex(i);
					dse.setTranslation(single.getTranslation());
					dse.setTransliteration(single.getTransliteration());
					dse.setUserEntry(true);
					
					boolean match = false;
					// The loop stops at the first term that fails, leaving match false.
					for (int ii = 0; ii < searchTerms.length; ii++) {
						match = matchesSearchTerm(
								dse.getTranslation().toLowerCase(Locale.ENGLISH), 
								dse.getTransliteration(), 
								searchTerms[ii], 
								isExactMatch,
								isTransliteration,
								posPerTerm);
						if (!match) {
							break;
						}
					}
					if (match) {
						dse.setManuelDeCodage(single.getManuelDeCodage());
						results.add(dse);
					}
					
				} else {
					byteCount = reader.readByte();
					
					if (byteCount == 1) {
						DictionarySearchEntry dse = new DictionarySearchEntry();
						dse.setDictionaryIndex(i);
						dse.setTranslation(reader.readUTF());
						dse.setTransliteration(reader.readUTF());
						
						boolean match = false;
						for (int ii = 0; ii < searchTerms.length; ii++) {
							match = matchesSearchTerm(
									dse.getTranslation().toLowerCase(Locale.ENGLISH), 
									dse.getTransliteration(), 
									searchTerms[ii], 
									isExactMatch,
									isTransliteration,
									posPerTerm);
							if (!match) {
								break;
							}
						}
						if (match) {
							dse.setManuelDeCodage(((DictionaryBase) allWords.get(i)).getManuelDeCodage());
							results.add(dse);
						}
						
						// The type byte and info string are read and discarded, so the stream
						// reaches the next record whether or not this one matched.
						reader.readByte();
						reader.readUTF();		
					} else {
						List<DictionaryBase> words = new ArrayList<DictionaryBase>();
						for (short ii = 0; ii < byteCount; ii++) {
							// Each word is searched from its start.
							if (posPerTerm != null) {
								for (Map.Entry<String, Integer> entry : posPerTerm.entrySet()) {
									entry.setValue(0);
								}
							}
							DictionarySearchEntry dse = new DictionarySearchEntry();
							dse.setDictionaryIndex(i);
							dse.setTranslation(reader.readUTF());
							dse.setTransliteration(reader.readUTF());
							
							boolean match = false;
							for (int iii = 0; iii < searchTerms.length; iii++) {
								match = matchesSearchTerm(
										dse.getTranslation().toLowerCase(Locale.ENGLISH), 
										dse.getTransliteration(), 
										searchTerms[iii], 
										isExactMatch,
										isTransliteration,
										posPerTerm);
								if (!match) {
									break;
								}
							}
							if (match) {
								dse.setManuelDeCodage(((DictionaryBase) allWords.get(i)).getManuelDeCodage());
								words.add(dse);
							}
							reader.readByte();
							reader.readUTF();						
						
						}
						if (!words.isEmpty()) {
							DictionaryWords dw = new DictionaryWords();
							dw.setWords(words);
							results.add(dw);
						}
					}
						
					// Progress is reported in steps of 500 whenever i is a multiple of 500,
					// including i = 0, and only for asset records.
					if (listener != null) {
						if (i % 500 == 0) {
							listener.onProgress(500);
						}
					}
				}
			}
		} catch (IOException e) {
			Log.e("Hieroglyphs", "getMatchingDictionaryEntries", e);
		} finally {
			try {
				assets.close();
				reader.close();
			} catch (IOException e) {
				Log.e("Hieroglyphs", "getMatchingDictionaryEntries", e);
			}
		}
		
		return results;
	}

	/**
	 * Records a user word at entry index finalOffset in the index list for letterIndex. A word
	 * already listed has its range widened by one; a new word gets a one-entry range. Every later
	 * range, in this letter and in the others, then shifts up by one, as do the tutorial indices.
	 */
	public static void addUserWord(Context context, String manuelDeCodage, int letterIndex, int finalOffset) {
		if (indexByLetter == null) {
			loadOffsets(context);
		}
		
		List<IndexEntry> entries = indexByLetter.get(letterIndex);
		boolean preExisting = false;
		for (int i = 0; i < entries.size(); i++) {
			IndexEntry entry = entries.get(i);
			if (entry.word.equals(manuelDeCodage)) {
				preExisting = true;
				break;
			}
		}
		
		// A new word in the index is inserted before the first entry
		// starting at or after the offset, or after the last one
		int i = 0;
		if (!preExisting) {
			// The loop runs up to size inclusive, so a null entry means nothing starts at or after
			// finalOffset and the word is appended. Example: with A1 [0,5) and A2 [5,9), a new A3
			// at 9 is added as [9,10).
			for (i = 0; i <= entries.size(); i++) {
				IndexEntry entry = i < entries.size() ? entries.get(i) : null;
				if (entry == null || entry.start >= finalOffset) {
					IndexEntry toInsert = new IndexEntry();
					toInsert.word = manuelDeCodage;
					toInsert.start = finalOffset;
					toInsert.end = finalOffset + 1;
					entries.add(i, toInsert);
					// Moving past the inserted entry makes the shift below skip it.
					i++;
					break;
				}
			}
			for (; i < entries.size(); i++) {
				IndexEntry entry = entries.get(i);
				entry.start++;
				entry.end++;
			}
		} else {
			// Finds the first range that ends exactly at finalOffset for this same word, or any
			// range that ends after it. Example: with A1 [0,5) and A2 [5,9), adding A2 at 9 stops
			// at A2, which becomes [5,10). Adding A2 at 5 also stops at A2; its start stays
			// because it is the same word, giving [5,10).
			for (i = 0; i < entries.size(); i++) {
				IndexEntry entry = entries.get(i);
				if ((entry.end == finalOffset && manuelDeCodage.equals(entry.word))
					|| entry.end > finalOffset) {
					break;
				}
			}
			for (; i < entries.size(); i++) {
				IndexEntry entry = entries.get(i);
				// A following sign that starts at the offset moves up too.
				if (entry.start > finalOffset || (entry.start == finalOffset && !manuelDeCodage.equals(entry.word))) {
					entry.start++;
				}
				entry.end++;
			}
		}
		

		// Entries of other letters after the insertion point shift by one. The Aa list comes
		// last but its entries lie between I and K, so the test is by position.
		for (i = 0; i < indexByLetter.size(); i++) {
			entries = indexByLetter.get(i);
			for (IndexEntry entry : entries) {
				// The letter's own list was already adjusted above, so it is skipped here.
				if (i != letterIndex && entry.start >= finalOffset) {
					entry.start++;
					entry.end++;
				}
			}
		}
		
		// A tutorial at or after the new slot points one entry later.
		int[] tutorials = getTutorialIndices(context);
		for (i = 0; i < tutorials.length; i++) {
			if (tutorials[i] >= finalOffset) {
				tutorials[i]++;
			}
		}
	}

	/**
	 * sortedIndices are ascending positions in the new numbering where user words go. Each becomes
	 * a -1 slot, existing offsets move apart to make room, and the array is rebuilt with 256 spare
	 * -2 slots at the end. Example: [10,20,30,-2,-2] with [1,3] becomes [10,-1,20,-1,30] followed
	 * by 256 slots of -2.
	 */
	public static void addEntrySlots(Context context, List<Integer> sortedIndices) {
		if (sortedIndices.isEmpty()) {
			return;
		}
		
		if (offsets == null) {
			loadOffsets(context);
		}
		
		// Build a new array with a slot for each added word, padded
		// with 256 new empty slots for the next time an
		// addition is necessary
		int newIndex = offsets.length - 1;
		int i = 0;
		int empties = 0;
		
		// This counts the trailing -2 slots; they are dropped and replaced by fresh padding.
		while (newIndex >= 0 && offsets[newIndex] == -2) {
			empties++;
			newIndex--;
		}
		
		// For the example: 5 + 2 - 2 + 256 = 261 slots, and the last real slot is 5 + 2 - 2 - 1 =
		// 4.
		long[] newOffsets = new long[offsets.length + sortedIndices.size() - empties + 256];
		int oldIndex = offsets.length + sortedIndices.size() - empties - 1;
		int bytesToCopy = 0;
		// Blocks are filled from the back. The source is sortedIndices[i] - i because i insertions
		// come before it. In the example, i=1 copies old[2] (30) to new[4] and sets new[3] to -1;
		// i=0 copies old[1] (20) to new[2] and sets new[1] to -1.
		for (i = sortedIndices.size() - 1; i >= 0; i--) {
			bytesToCopy = oldIndex - sortedIndices.get(i).intValue();
			System.arraycopy(offsets, sortedIndices.get(i) - i, newOffsets, sortedIndices.get(i) + 1, bytesToCopy);
			
			// -1 marks a user dictionary entry
			newOffsets[sortedIndices.get(i)] = -1;
			oldIndex = sortedIndices.get(i) - 1;
		}
		
		// Copy over the start of the array that is unaffected by padding insertion
		System.arraycopy(offsets, 0, newOffsets, 0, sortedIndices.get(0));
		
		for (i = 0; i < 256; i++) {
			newOffsets[offsets.length + i + sortedIndices.size() - empties] = -2;
		}

		offsets = newOffsets;
		
		// Cached entries are keyed by index, and the indices have just moved.
		entryCache.evictAll();
	}
	
	/**
	 * First shifts every stored entry index to the new numbering, then inserts each user word into
	 * its first letter's sorted list by binary search. The probes load entries at the shifted
	 * indices from offsets and allEntries, so both must already hold the new slots.
	 */
	public static void addTransliterationIndices(Context context, List<DictionaryEntry> allEntries, List<Integer> sortedIndices, SerializerProgress progressCallback) {
		// Makes sure the transliteration offsets are loaded
		getTransliterationIndices(context, 0);
		
		// Ascending order with a >= test keeps the numbering right. Example: existing values [1,2]
		// with insertions [1,3] become [2,3] after 1, then [2,4] after 3.
		for (int sortedIndex = 0; sortedIndex < sortedIndices.size(); sortedIndex++) {
			int idx = sortedIndices.get(sortedIndex);
			for (int letter = 0; letter < entryIndicesByLetter.length; letter++) {
				for (int index = 0; index < entryIndicesByLetter[letter].length; index++) {
					if (entryIndicesByLetter[letter][index] >= idx) {
						entryIndicesByLetter[letter][index]++;
					}
				}
			}
			
			if (progressCallback != null) {
				progressCallback.progress();
			}
		}

		for (int sortedIndex = sortedIndices.size() - 1; sortedIndex >= 0; sortedIndex--) {
			UserDictionaryWord singleWord = (UserDictionaryWord) allEntries.get(sortedIndices.get(sortedIndex));
			String translit = singleWord.getTransliteration();
			if (translit == null || "".equals(translit)) {
				continue;
			}
			char firstChar = singleWord.getTransliteration().charAt(0);
			
			int charIndex;
			for (charIndex = 0; charIndex < 24; charIndex++) {
				if ("AiyawbpfmnrhHxXsSqkgtTdD".charAt(charIndex) == firstChar) {
					break;
				}
			}
			
			// First character is not a transliteration letter
			if (charIndex >= 24) {
				continue;
			}
			
			// diff starts at 1, so an empty list skips the loop and the word is inserted at
			// position 0.
			int diff = 1;
			int index = entryIndicesByLetter[charIndex].length;
			int minIndex = 0;
			int maxIndex = index - 1;
			while (minIndex <= maxIndex) {
				    index = (minIndex + maxIndex) >>> 1;
				    DictionaryWord base = null;
				    // The probed entry may hold several words; the one whose transliteration
				    // starts with the same letter is the one compared.
				    List<DictionaryBase> words = getDictionaryEntry(context, entryIndicesByLetter[charIndex][index], allEntries.get(entryIndicesByLetter[charIndex][index])).getWords();
				    String translitInner;
				    for (DictionaryBase entry : words) {
				    	DictionaryWord candidate = (DictionaryWord) entry;
				    	translitInner = candidate.getTransliteration();
				    	if (translitInner != null && translitInner.length() > 0) {
				    		if (firstChar == translitInner.charAt(0)) {
				    			base = candidate;
				    			break;
				    		}
				    	}
				    }
				    
				    // Every listed entry is expected to have such a word, so a missing one is
				    // treated as a broken table.
				    if (base == null) {
				    	throw new RuntimeException("Transliteration no match found: " 
	    		    			+ singleWord.getManuelDeCodage() + " "
	    		    			+ singleWord.getTransliteration() + " "
	    		    			+ ((DictionaryWord) words.get(0)).getManuelDeCodage() + " "
	    		    			+ ((DictionaryWord) words.get(0)).getTransliteration());
				    }
				    
				    diff = compare(base.getTransliteration(), singleWord.getTransliteration(), base.getHieroglyphs(), singleWord.getHieroglyphs());
				    
				    // A negative diff means the probed word sorts before the new one, so the
				    // search moves right.
				    if (diff < 0) {
				    	minIndex = index + 1;
				    } else if (diff == 0) {
				    	break;
				    } else {
				    	maxIndex = index - 1;
				    }
			}
			if (diff != 0) {     
			    // This reduces to index when the probe sorts after the new word, and to index + 1
			    // when it sorts before. For example, a last probe at 4 with diff < 0 inserts at 5.
			    index = -(-index - (diff > 0 ? 1 : 2)) - 1;
			}	
			int[] newEntryIndices = new int[entryIndicesByLetter[charIndex].length+1];
			if (index < entryIndicesByLetter[charIndex].length) {
				// This is the insertion point
				System.arraycopy(entryIndicesByLetter[charIndex], 0, newEntryIndices, 0, index);
				newEntryIndices[index] = sortedIndices.get(sortedIndex);
				System.arraycopy(entryIndicesByLetter[charIndex], index, newEntryIndices, index+1, entryIndicesByLetter[charIndex].length - index);
			} else {
				System.arraycopy(entryIndicesByLetter[charIndex], 0, newEntryIndices, 0, entryIndicesByLetter[charIndex].length);
				newEntryIndices[entryIndicesByLetter[charIndex].length] = sortedIndices.get(sortedIndex);
			}
			
			entryIndicesByLetter[charIndex] = newEntryIndices;
			// Sections after the new position start one later, and so does a section starting at
			// it when the new word belongs to the section before (another second letter).
			byte second = translit.length() > 1 ? (byte) "AiyawbpfmnrhHxXsSqkgtTdD".indexOf(translit.charAt(1)) : 127;
			for (int k = 0; k < transliterationShorts[charIndex].length; k++) {
				if (transliterationShorts[charIndex][k] > index || (transliterationShorts[charIndex][k] == index && transliterationBytes[charIndex][k] != second)) {
					transliterationShorts[charIndex][k]++;
				}
			}
			
			if (progressCallback != null) {
				progressCallback.progress();
			}
		}
	}

	/**
	 * The first call reads the asset and caches the array; later calls return that same array,
	 * which addUserWord and removeWord shift in place. If reading fails, the field stays null and
	 * the next call reads again.
	 */
	public static int[] getTutorialIndices(Context context) {
		if (tutorialIndices == null) {
			InputStream assets = null;
			try {
				assets = context.getAssets().open("raw/dictionaryDetails.jpg");
				DataInputStream din = new DataInputStream(assets);

				// This skips the offsets, letter boundaries, word index and both transliteration
				// sections, in header order, to reach the tutorial list.
				int byteCount = din.readInt();
				for (int i = 0; i < byteCount; i++) {
					din.readLong();
				}
				
				byteCount = din.readByte();
				for (int i = 0; i < byteCount; i++) {
					din.readInt();
				}
				
				short s = din.readShort();
				for (int i = 0; i < s; i++) {
					byte t = din.readByte();
					for (short ii = 0; ii < t; ii++) {
						din.readChar();
					}
					din.readInt();
					din.readInt();
				}
				byteCount = din.readByte();
				for (int i = 0; i < byteCount; i++) {
					s = din.readShort();
					for (int ii = 0; ii < s; ii++) {
						din.readInt();
					}
				}
				byteCount = din.readByte();
				for (int i = 0; i < byteCount; i++) {
					s = din.readShort();
					for (int ii = 0; ii < s; ii++) {
						din.readShort();
						din.readByte();
					}
				}

				s = din.readShort();
				tutorialIndices = new int[s]; 
				for (int i = 0; i < s; i++) {
					tutorialIndices[i] = din.readInt();
				}
				
			} catch (IOException e) {
				Log.e("Hieroglyphs", "getTutorialIndices", e);
			} finally {
				try {
					assets.close();
				} catch (IOException e) {
					Log.e("Hieroglyphs", "getTutorialIndices", e);
				}
			}
		}
		return tutorialIndices;
	}

	/**
	 * Returns the live list, so it reflects later updates. The position counts runs of first
	 * characters as they were read, not fixed letters.
	 */
	public static List<IndexEntry> getWordIndexForLetter(Context context, int letter) {
		if (indexByLetter == null) {
			loadOffsets(context);
		}
		
		return indexByLetter.get(letter);
	}

	/**
	 * Reads the offsets, letter boundaries and word index. offsets gets room for every user word
	 * plus 256 spare slots, all -2 until addEntrySlots fills them.
	 */
	private static void loadOffsets(Context context) {
		InputStream assets = null;
		try {
			assets = context.getAssets().open("raw/dictionaryDetails.jpg");
			DataInputStream din = new DataInputStream(assets);

			int byteCount = din.readInt();
			
			Dictionary userDictionary = DictionaryManager.getInstance().getUserDictionary(context);
			if (userDictionary != null) {
				offsets = new long[userDictionary.getWords().size() + byteCount + 256];
			} else {
				offsets = new long[byteCount + 256];				
			}

			for (int i = 0; i < byteCount; i++) {
				offsets[i] = din.readLong();
			}
			
			for (int i = byteCount; i < offsets.length; i++) {
				// Indicates undefined
				offsets[i] = -2;
			}
	
			byteCount = din.readByte();
			// There are always 26 slots; any slot beyond the count read stays 0.
			letterStarts = new int[26];
			for (int i = 0; i < byteCount; i++) {
				letterStarts[i] = din.readInt();
			}
			
			indexByLetter = new ArrayList<List<IndexEntry>>();
			short s = din.readShort();
			// The first list is created before any word is read and belongs to 'A'. A new list
			// starts whenever the first character changes, so a letter absent from the asset gets
			// no list and the lists after it move down. Every index word must be non-empty for
			// charAt(0).
			char firstChar = 'A';
			StringBuilder singleWord = new StringBuilder();
			List<IndexEntry> wordIndex = new ArrayList<IndexEntry>();
			indexByLetter.add(wordIndex);
			for (int i = 0; i < s; i++) {
				singleWord.setLength(0);
				IndexEntry entry = new IndexEntry();
				
				byte t = din.readByte();
				for (short ii = 0; ii < t; ii++) {
					singleWord.append(din.readChar());
				}
				if (firstChar != singleWord.charAt(0)) {
					wordIndex = new ArrayList<IndexEntry>();
					indexByLetter.add(wordIndex);
					firstChar = singleWord.charAt(0);
				}
				entry.word = singleWord.toString();
				entry.start = din.readInt();
				entry.end = din.readInt();
				wordIndex.add(entry);
			}
		} catch (IOException e) {
			Log.e("Hieroglyphs", "getOffsets", e);
		} finally {
			try {
				assets.close();
			} catch (IOException e) {
				Log.e("Hieroglyphs", "getOffsets", e);
			}
		}
	}

	/**
	 * Skips the offsets, letter and word-index sections, then loads the per-letter entry lists and
	 * their section starts.
	 */
	private static void readTransliterationOffsets(Context context) {
		InputStream assets = null;
		try {
			assets = context.getAssets().open("raw/dictionaryDetails.jpg");
			DataInputStream din = new DataInputStream(assets);

			int byteCount = din.readInt();
			for (int i = 0; i < byteCount; i++) {
				din.readLong();
			}
			
			byteCount = din.readByte();
			for (int i = 0; i < byteCount; i++) {
				din.readInt();
			}
			
			short s = din.readShort();
			for (int i = 0; i < s; i++) {
				byte t = din.readByte();
				for (int ii = 0; ii < t; ii++) {
					din.readChar();
				}
				din.readInt();
				din.readInt();
			}
			byteCount = din.readByte();
			entryIndicesByLetter = new int[byteCount][];
			for (int letter = 0; letter < byteCount; letter++) {
				s = din.readShort();
				entryIndicesByLetter[letter] = new int[s];
				for (int i = 0; i < s; i++) {
					entryIndicesByLetter[letter][i] = din.readInt();
				}
			}
			byteCount = din.readByte();
			transliterationShorts = new short[byteCount][];
			transliterationBytes = new byte[byteCount][];
			for (int letter = 0; letter < byteCount; letter++) {
				s = din.readShort();
				transliterationShorts[letter] = new short[s];
				transliterationBytes[letter] = new byte[s];
				for (short i = 0; i < s; i++) {
					transliterationShorts[letter][i] = din.readShort();
					transliterationBytes[letter][i] = din.readByte();
				}
			}
			
		} catch (IOException e) {
			Log.e("Hieroglyphs", "readTransliterationOffsets", e);
		} finally {
			try {
				assets.close();
			} catch (IOException e) {
				Log.e("Hieroglyphs", "readTransliterationOffsets", e);
			}
		}
	}

	/**
	 * Returns the shared array for the letter. Adding or removing a transliteration index replaces
	 * that letter's array, so references taken earlier go stale. Only entryIndicesByLetter is
	 * checked before loading, and it loads all three tables.
	 */
	public static int[] getTransliterationIndices(Context context, int letter) {
		if (entryIndicesByLetter == null) {
			readTransliterationOffsets(context);
		}
		
		return entryIndicesByLetter[letter];
	}

	public static byte[] getTransliterationBytes(Context context, int letter) {
		if (entryIndicesByLetter == null) {
			readTransliterationOffsets(context);
		}
		return transliterationBytes[letter];
	}
	
	public static short[] getTransliterationShorts(Context context, int letter) {
		if (entryIndicesByLetter == null) {
			readTransliterationOffsets(context);
		}
		
		return transliterationShorts[letter];
	}
	
	/**
	 * Expects the header to be loaded, since indexByLetter and offsets are used without a check.
	 * Example: removing 7 turns [5,9) into [5,8) and [9,12) into [8,11). A range can shrink to
	 * start equal to end and is kept.
	 */
	public static void removeWord(Context context, int index) {
		// The entry holding the index shrinks, and every entry after it shifts down. The Aa list
		// comes last but its entries lie between I and K, so the test is by position.
		for (int i = 0; i < indexByLetter.size(); i++) {
			List<IndexEntry> entries = indexByLetter.get(i);
			for (int ii = 0; ii < entries.size(); ii++) {
				IndexEntry entry = entries.get(ii);
				if (index < entry.start) {
					entry.start--;
					entry.end--;
				} else if (index < entry.end) {
					entry.end--;
				}
			}
		}
		
		// A tutorial at or after the removed slot moves down one, including one at the removed
		// slot itself.
		int[] tutorials = getTutorialIndices(context);
		for (int i = 0; i < tutorials.length; i++) {
			if (tutorials[i] >= index) {
				tutorials[i]--;
			}
		}
		
		// Shift the following offsets down over the removed entry
		for (; index < offsets.length - 1; index++) {
			offsets[index] = offsets[index + 1];
		}
		offsets[offsets.length - 1] = -2;

		entryCache.evictAll();
	}
	
	/**
	 * Expects the transliteration tables to be loaded. Every stored index above the removed one
	 * drops by one, and the removed index leaves its letter's list. Example: [3,7,9] with 7
	 * removed becomes [3,8], and a section starting at 2 moves to 1.
	 */
	public static void removeTransliterationIndex(Context context, int index) {
		int letter = 0;
		int letterIndex = 0;
		int foundLetter = -1;
		int indexInIndex = 0;
		for (letter = 0; letter < entryIndicesByLetter.length; letter++) {
			for (letterIndex = 0; letterIndex < entryIndicesByLetter[letter].length; letterIndex++) {
				// The matching value is also decremented, but it is dropped below, so only the
				// shift of the later values matters.
				if (entryIndicesByLetter[letter][letterIndex] >= index) {
					if (entryIndicesByLetter[letter][letterIndex] == index) {
						foundLetter = letter;
						indexInIndex = letterIndex;
					}
					entryIndicesByLetter[letter][letterIndex]--;
				}
			}
		}
		
		// A word whose transliteration starts with no letter was never listed.
		if (foundLetter == -1) {
			return;
		}
		int[] newEntryIndices = new int[entryIndicesByLetter[foundLetter].length - 1];
		System.arraycopy(entryIndicesByLetter[foundLetter], 0, newEntryIndices, 0, indexInIndex);
		System.arraycopy(entryIndicesByLetter[foundLetter], indexInIndex + 1, newEntryIndices, indexInIndex, entryIndicesByLetter[foundLetter].length - indexInIndex - 1);
		entryIndicesByLetter[foundLetter] = newEntryIndices;
		// Sections after the removed position start one earlier.
		for (int k = 0; k < transliterationShorts[foundLetter].length; k++) {
			if (transliterationShorts[foundLetter][k] > indexInIndex) {
				transliterationShorts[foundLetter][k]--;
			}
		}
	}
}
