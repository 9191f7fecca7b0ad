/*
 * Holds one shared instance that loads, caches and edits the hieroglyph dictionary, the user's own
 * dictionary, the Gardiner sign list and the kingdoms data, and answers glyph searches over the
 * loaded words. Loading happens in two ways: synchronized getters that load on the calling thread,
 * and a LoadTask, an AsyncTask whose doInBackground calls back into the singleton and counts steps
 * through the SerializerProgress calls made by the XML reader and the user-dictionary routines.
 * The start methods create a new LoadTask only while none is held, and the task clears itself when
 * it finishes. User words are merged into the main word list at positions found by binary search.
 * Each insertion or removal is repeated in DictionaryData's entry slots and transliteration index
 * by list position, so a word's index must be read before the word is removed. searchGlyphs and
 * filterEntries run over the full list, or over the selection built by loadSelection, using the
 * static glyph tables defined at the top.
 */
package app.charmap;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.OpenableColumns;
import android.util.Log;

import es.belralin.android.hieroglyph.dictionary.R;
import app.GlyphCategory;

import app.glyph.GlyphCodes;
import app.glyph.Ligatures;
import app.text.wrap.DictionaryData;

import es.belralin.android.hieroglyphs.model.Dictionary;
import es.belralin.android.hieroglyphs.model.DictionaryBase;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;
import es.belralin.android.hieroglyphs.model.DictionaryWord;
import es.belralin.android.hieroglyphs.model.Kingdoms;
import es.belralin.android.hieroglyphs.model.Pharaoh;
import es.belralin.android.hieroglyphs.model.SearchHieroglyph;
import es.belralin.android.hieroglyphs.model.UserDictionaryWord;
import es.belralin.android.hieroglyphs.model.gardiner.GardinerBaseData;
import es.belralin.android.hieroglyphs.model.gardiner.GardinerList;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.SerializerProgress;
import org.simpleframework.xml.core.Persister;

/**
 * Reached only through getInstance. The loaded lists live in instance fields, so every caller
 * shares the same data and sees the same insertions and removals.
 */
public class DictionaryManager {

	/**
	 * Wraps another stream and XORs each byte it returns with xorKey, cycling through the key by a
	 * running position. The byte at stream position n uses key[(start + n) % key length], where
	 * start is the value given to setOffset.
	 */
	public static class XorInputStream extends InputStream {
		
		/**
		 * Key position for the next byte. It moves by one for each byte returned and does not move
		 * at end of stream.
		 */
		private int offset = 0;
		private InputStream source;
		
		public XorInputStream(InputStream source) {
			
			this.source = source;
		}
		
		/**
		 * Sets the key position used by the next read. The long argument is narrowed to int.
		 */
		public void setOffset(long offset) {
			
			this.offset = (int)offset;
		}

		@Override
		public int read() throws IOException {
			
			// -1 means the source has ended. It is returned as is before offset changes, so
			// reading again after the end leaves the key cycle where it was.
			int read = this.source.read();
			if (read == -1) {
				return -1;
			}
			byte b = (byte)read;
			b = (byte)(b ^ DictionaryManager.xorKey[offset % DictionaryManager.xorKey.length]);
			offset++;
		    // The mask turns the signed byte back into 0..255. Without it, a decoded byte such as
		    // 0xFF would come back as -1 and read as end of stream.
		    return b & 0xFF;
		}
	}

	/**
	 * filterEntries calls this with 500 after each block of 500 words it scans, so the argument is
	 * the size of a step, not a running total. A remainder of fewer than 500 words is not
	 * reported.
	 */
	public interface ProgressListener { void onProgress(int progressCount); }
	
	
    /**
     * Chooses the work run by LoadTask.doInBackground and the model class reported by
     * getProgressClasses.
     */
    public static enum LoadType { KINGDOM, DICTIONARY, GARDINER,
   	 IMPORT_USER_DICTIONARY, UPDATE_USER_DICTIONARY, DELETE_USER_DICTIONARY }
    
    /**
     * The character just after the one mapped to Z300. One is added to its char code and the
     * result is cast back to char.
     */
    public static final char glyphAfterZ300 = (char)(GlyphCodes.charByName.get("Z300") + 1);
	/**
	 * filterEntries tests letter categories as half-open ranges from one letter's first glyph to
	 * another's. This assumes charByName gives each letter's glyphs consecutive characters.
	 */
	public static final Character glyphA1 = GlyphCodes.charByName.get("A1"),
								  glyphB1 = GlyphCodes.charByName.get("B1"),
								  glyphC1 = GlyphCodes.charByName.get("C1"),
								  glyphD1 = GlyphCodes.charByName.get("D1"),
								  glyphE1 = GlyphCodes.charByName.get("E1"),
								  glyphF1 = GlyphCodes.charByName.get("F1"),
								  glyphG1 = GlyphCodes.charByName.get("G1"),
								  glyphH1 = GlyphCodes.charByName.get("H1"),
								  glyphI1 = GlyphCodes.charByName.get("I1"),
								  glyphJ1 = GlyphCodes.charByName.get("J1"),
								  glyphK1 = GlyphCodes.charByName.get("K1"),
								  glyphL1 = GlyphCodes.charByName.get("L1"),
								  glyphM1 = GlyphCodes.charByName.get("M1");
	/**
	 * Seven pseudo-glyph entries, each with count 1. searchGlyphs puts them in this order in front
	 * of every result list, ahead of the sorted real glyphs.
	 */
	public static final List<SearchHieroglyph> fixedSearchGlyphs = new ArrayList<SearchHieroglyph>();
	static { fixedSearchGlyphs.add(new SearchHieroglyph(GlyphCodes.charByName.get("_p"), "_p", 1));
			 fixedSearchGlyphs.add(new SearchHieroglyph(GlyphCodes.charByName.get("_a"), "_a", 1));
			 fixedSearchGlyphs.add(new SearchHieroglyph(GlyphCodes.charByName.get("_b"), "_b", 1));
			 fixedSearchGlyphs.add(new SearchHieroglyph(GlyphCodes.charByName.get("_tw"), "_tw", 1));
			 fixedSearchGlyphs.add(new SearchHieroglyph(GlyphCodes.charByName.get("_tn"), "_tn", 1));
			 fixedSearchGlyphs.add(new SearchHieroglyph(GlyphCodes.charByName.get("_c"), "_c", 1));
			 fixedSearchGlyphs.add(new SearchHieroglyph(GlyphCodes.charByName.get("_w"), "_w", 1)); }
	/**
	 * Maps the same seven pseudo-glyph characters to their GlyphCategory values.
	 */
	public static final Map<Character, Integer> glyphCategories = new HashMap<Character, Integer>();
	static { glyphCategories.put(GlyphCodes.charByName.get("_a"), GlyphCategory.animal);
			 glyphCategories.put(GlyphCodes.charByName.get("_b"), GlyphCategory.bird);
			 glyphCategories.put(GlyphCodes.charByName.get("_c"), GlyphCategory.circle);
			 glyphCategories.put(GlyphCodes.charByName.get("_p"), GlyphCategory.person);
			 glyphCategories.put(GlyphCodes.charByName.get("_tn"), GlyphCategory.tall);
			 glyphCategories.put(GlyphCodes.charByName.get("_tw"), GlyphCategory.wide);
			 glyphCategories.put(GlyphCodes.charByName.get("_w"), GlyphCategory.wildcard); }

	public static String PUNCTUATION = " ,.()?!:'\"";
	
	public static Map<Character, Boolean> glyphGroupB = new HashMap<Character, Boolean>();
	public static Map<Character, Boolean> glyphGroupC = new HashMap<Character, Boolean>();
	public static Map<Character, Boolean> glyphGroupD = new HashMap<Character, Boolean>();
	static { glyphGroupB.put(GlyphCodes.charByName.get("D1"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("D2"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("D12"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("D19"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("F52"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("H8"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("I2"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("J1"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("J2"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("J3"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("J19"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("J30"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("J31"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("M31"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("M33"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("M33A"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("M33B"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("M35"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("N5"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("N6"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("N6B"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("N7"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("N8"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("N9"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("N10"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("N11"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("N12"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("N13"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("N14"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("N15"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("N27"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("N28"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("N30"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("N32"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("N33"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("N33A"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("N45"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("N62"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("O26"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("O45"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("O46"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("O47"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("O48"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("O49"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("O50"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("S7"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("S10"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("S11"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("S20"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("S21"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("S56"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("T12"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("T24"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("T33"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("V4"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("V5"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("V6"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("V7"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("V8"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("V9"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("V10"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("V10A"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("V10B"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("V11"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("V11A"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("V12"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("V33"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("V37"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("V38"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("W6"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("W7"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("W23"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("W24"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("X3"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("X4"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("X5"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("X6"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("X6A"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("Z2B"), true);
			 glyphGroupB.put(GlyphCodes.charByName.get("Z3B"), true);

			 // A glyph may belong to more than one group. M33A, for example, is in both B and C.
			 // filterEntries then gives it one flag bit for each wanted group and treats it as
			 // belonging to several categories.
			 glyphGroupC.put(GlyphCodes.charByName.get("S29A"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("Z1"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("O28C"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("Y1A"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("U34"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("M33A"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("T3B"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("M3A"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("M127"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("M40A"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("O6E"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("Z20"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("M34"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("W14A"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("V28A"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("Z3A"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("Y2A"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("A53"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("U23B"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("T22A"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("F24A"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("Z3"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("Z3B"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("T16A"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("O6F"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("O200"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("O29A"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("T13"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("T14"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("T15"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("T18"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("O30"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("F45"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("O44"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("U39"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("J26"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("U40"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("J21"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("S27"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("Z11"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("J25"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("M22"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("M23"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("M26"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("M28"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("M24"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("V24"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("V25"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("T3"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("T4"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("U24"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("J27"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("S42"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("Y8"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("T8"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("T8A"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("U23"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("U26"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("U27"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("U24"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("U25"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("P6"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("S38"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("S39"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("U11"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("F12"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("S40"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("S41"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("R19"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("F10"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("F11"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("M4"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("M5"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("M6"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("M7"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("J28"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("J29"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("M40"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("D16"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("P11"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("T19"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("T20"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("T21"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("T22"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("T23"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("P8"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("S43"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("S44"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("D50"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("U12"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("T34"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("T35"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("F25"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("F35"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("F36"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("V29"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("V28"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("M29"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("M30"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("M32"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("J30"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("U30"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("U29"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("J31"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("M1"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("M1A"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("M12"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("W14"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("M13"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("W15"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("W16"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("U36"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("U33"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("U32"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("M17"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("M18"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("V38"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("M44"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("O24"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("X8"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("O25"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("O26"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("R11"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("F28"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("F27"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("F29"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("R20"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("R21"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("F31"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("S16"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("S17"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("S36"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("S35"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("R8"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("T7A"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("R9"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("S37"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("R14"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("L7"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("R15"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("R16"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("R17"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("R18"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("S9"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("H6"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("H6A"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("H6B"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("S29"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("S33"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("S34"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("V39"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("V17"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("V18"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("W19"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("S45"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("Q7"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("T25"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("J32"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("U6"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("U1"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("Y7"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("W25"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("O28"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("V3"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("Q1"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("O32"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("O2"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("O6"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("O7"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("O11"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("O36"), true);
			 glyphGroupC.put(GlyphCodes.charByName.get("O29A"), true);

			 glyphGroupD.put(GlyphCodes.charByName.get("N37A"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("N58"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("Z2B"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("L5"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("F24"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("D46"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("D35"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("S26A"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("D42"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("D8A"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("Z2"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("F48"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("Z16"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("Z1A"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("O47"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("K5"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("D47"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("K3"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("V31A"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("T14A"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("E24"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("H5"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("D4"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("D46A"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("F46A"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("A54"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("F49"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("D8"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("N16A"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("I9"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("D7"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("F47"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("D6"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("D5"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("I3"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("D53"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("Z8"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("F47A"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("D52"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("M33"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("N35"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("O34"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("R22"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("R23"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("S24"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("W8"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("O35"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("V2"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("V27"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("J8"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("J10"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("T11"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("T21"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("M3"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("U31"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("N24"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("N17"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("N16"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("N18"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("X4"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("X5"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("N20"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("V26"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("R24"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("V10"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("M8"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("J12"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("J11"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("N37"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("N38"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("N39"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("Y2"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("Y1"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("R4"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("Y5"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("N36"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("J9"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("S32"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("N40"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("U17"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("U18"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("T26"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("T27"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("O43"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("O42"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("N31"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("O31"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("N1"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("N4"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("T9"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("T9A"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("Q5"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("Q6"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("Q2"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("O16"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("O17"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("O37"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("D21"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("D22"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("D23"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("D25"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("N11"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("N12"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("F42"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("D24"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("V30"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("V31"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("W3A"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("W5"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("S12"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("S17A"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("S25"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("N30"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("P4"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("N25"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("J23"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("J24"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("T10"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("V32"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("V23"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("V22"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("F30"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("F32"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("O29"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("T1"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("R5"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("F44"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("I5A"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("T30"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("T31"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("T32"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("T33"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("T29"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("T16"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("U37"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("F16"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("F17"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("F18"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("J7"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("D51"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("F23"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("F33"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("T2"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("T7"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("U20"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("U19"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("U21"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("F37"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("F39"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("F40"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("D63"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("D61"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("D62"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("U2"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("U5"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("U7"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("U8"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("U13"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("U15"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("U16"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("J13"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("J14"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("J15"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("V13"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("V14"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("V15"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("D13"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("Z6"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("D3"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("D15"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("D17"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("F46"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("M11"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("V12"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("V16"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("S19"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("J6"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("S23"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("S22"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("Q4"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("Z10"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("R12"), true);
			 glyphGroupD.put(GlyphCodes.charByName.get("N33A"), true);
	}

	// XOR key for the obfuscated assets (placeholder)
	public final static byte[] xorKey = new byte[] { 0x00 };
	
	/**
	 * Created by the first getInstance call and returned by every later call. LoadTask reaches the
	 * loaded data through it.
	 */
	private static DictionaryManager instance = null;
	
	/**
	 * Non-null while a background operation is pending. The start methods do nothing while it is
	 * set, and onPostExecute clears it through clearLoadTask.
	 */
	private LoadTask loadTask;
	/**
	 * The full word list, with user words merged in by insertSorted. Its list positions are the
	 * indices that DictionaryData records, so any change to the list has to be matched there.
	 */
	private Dictionary dictionary;
	/**
	 * Null until loadSelection builds it. Until then, getDictionaryOrFiltered returns null when
	 * asked for the filtered list.
	 */
	private Dictionary filteredDictionary;
	private GardinerList gardinerList;
	/**
	 * The user's own words, read from and written to userdictionary.xml in app-private storage.
	 * After loadDictionaries it is never left null and its word list is never null.
	 */
	private Dictionary userDictionary;
	/**
	 * Filled on first use by getKingdoms from the pharaohs asset. It stays null if that read
	 * fails.
	 */
	private Kingdoms kingdoms;

	/**
	 * Scratch space for filterEntries: one category bit mask for each glyph left in a word after
	 * the named glyphs are removed. It holds 256 slots, so a word may leave at most 256 glyphs for
	 * this step. Each slot is reset before it is written.
	 */
	private int[] flagTable = new int[256];
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private DictionaryManager() { }

	
	/**
	 * Creates the instance the first time it is called, then returns that same object on every
	 * call.
	 */
	public static DictionaryManager getInstance() {
		
		if (instance == null) {
			
			instance = new DictionaryManager();
		}
		
		return instance;
	}
	
	/**
	 * Runs one LoadType off the UI thread and forwards progress to a Callback listener on the UI
	 * thread. It also implements SerializerProgress, so the XML reader and the user-dictionary
	 * routines can report each step to it directly.
	 */
	private static class LoadTask extends AsyncTask<Void, Integer, Void> implements SerializerProgress {
		
		protected Context context;
		/**
		 * Null until attachListener sets it. Every callback except setListener checks it before
		 * use, so progress made before attaching is not lost: setListener replays the current
		 * percentage.
		 */
		protected Callback listener;
		/**
		 * Denominator of every percentage. The constructors or reset set it before counting
		 * starts.
		 */
		protected int totalCount;
		protected int progressCount = 0;
		/**
		 * The last value handed to onProgressUpdate. It is used to skip repeated percentages.
		 */
		protected int lastPercent = 0;
		protected LoadType loadType;
		/**
		 * Set only by the import constructor.
		 */
		protected Uri uri;
		/**
		 * The word to update or delete. The two user-dictionary edit types set it.
		 */
		protected DictionaryEntry entry;

		
		/**
		 * Used for the dictionary, Gardiner and kingdom loads, where the total step count is known
		 * up front.
		 */
		public LoadTask(Context context, int totalCount, LoadType loadType) {

			this.context = context;
			this.totalCount = totalCount;
			this.loadType = loadType;
		}
		
		public LoadTask(Context context, int totalCount, LoadType loadType, DictionaryEntry entry) {
			
			this.context = context;
			this.totalCount = totalCount;
			this.loadType = loadType;
			this.entry = entry;
		}
		
		/**
		 * Import constructor. totalCount stays 0 here because importUserDictionary calls reset
		 * with an estimate from the file size before any step is counted.
		 */
		public LoadTask(Context context, LoadType task, Uri uri) {
			
			this.context = context;
			this.loadType = task;
			this.uri = uri;
		}

		/**
		 * Chooses the model class reported for each load type. The three user-dictionary
		 * operations use DictionaryWord, like the main dictionary load. A type not listed gets
		 * null.
		 */
		@Override
		public Class<?>[] getProgressClasses() {
			
			switch (loadType) {
				
				case DICTIONARY :
					return new Class<?>[] { DictionaryWord.class };
				case GARDINER :
					return new Class<?>[] { GardinerBaseData.class };
				case KINGDOM : 
					return new Class<?>[] { Pharaoh.class };
					
				case IMPORT_USER_DICTIONARY :	
				case UPDATE_USER_DICTIONARY :
				case DELETE_USER_DICTIONARY :
					return new Class<?>[] { DictionaryWord.class };
				default:
					break;
			}
			
			return null;
		}

		/**
		 * Each case calls back into the singleton with this task as the progress sink. For
		 * DICTIONARY, GARDINER and KINGDOM the called getters are synchronized, so a call from
		 * another thread waits for the load instead of starting a second one.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			
			switch (this.loadType) {
			
				case DICTIONARY:
					DictionaryManager.getInstance().getDictionaryWithProgress(this.context, this);
					break;
					
				case GARDINER:
					DictionaryManager.getInstance().getGardinerList(this.context, this);
					break;
					
				case KINGDOM :
					DictionaryManager.getInstance().getKingdoms(this.context, this);
					break;
					
				case IMPORT_USER_DICTIONARY :
					DictionaryManager.getInstance().importUserDictionary(this.context, this.uri, this);
					break;
					
				case UPDATE_USER_DICTIONARY :
					DictionaryManager.getInstance().updateUserWord(this.context, this.entry, this);
					break;
					
				case DELETE_USER_DICTIONARY :
					DictionaryManager.getInstance().removeUserWord(this.context, this.entry, this);
					break;
					
				default:
				    break;
			}

			// There is no result value. onPostExecute receives null and passes it on to the
			// listener.
			return null;
		}
	
		/**
		 * A listener attached after the start gets onStart at once if steps were already
		 * counted, and then the current percentage. With totalCount 0 and no steps, 0/0 is NaN,
		 * and the int cast turns it into 0.
		 */
		public void setListener(Callback listener) {
			
			this.listener = listener;
			
			if (this.progressCount > 0) {
			
				this.listener.onStart();
			}
			
			// Example: 150 of 600 steps done gives (int)(100 * 150 / 600) = 25.
			listener.onProgress((int)(100 * (double)this.progressCount / (double)this.totalCount));
		}
		
		/**
		 * Runs on the UI thread after doInBackground returns, including after an import that
		 * failed.
		 */
		@Override
		protected void onPostExecute(Void x) {
			super.onPostExecute(x);
			
			if (this.listener != null) {
				
				this.listener.onResult(x);
			}
			
			// Clearing the task allows the next start call to run. After this, attachListener
			// returns false until another task begins.
			DictionaryManager.getInstance().clearLoadTask();
		}

		/**
		 * Only a listener attached before execute sees this. A listener attached later gets
		 * onStart from setListener instead, once steps have been counted.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		
			if (this.listener != null) {
				
				this.listener.onStart();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			
			// Drops repeated values and values above 100, which can occur when an estimated total
			// is too small. The listener therefore gets each percentage once as it changes.
			if (this.lastPercent != values[0] && values[0] <= 100) {
				
				if (this.listener != null) {
					
					this.listener.onProgress(values[0]);
				}
			}
			
			// Updated even when the value was dropped, so a later repeat of that value is skipped
			// too.
			this.lastPercent = values[0];
		}
				
		@Override
		public void progress() {
			
			// One call per step. publishProgress hands the value to the UI thread, and most calls
			// give a percentage already shown, which onProgressUpdate then drops. Example: a
			// dictionary load with count 100 has 38739 steps, so about 387 steps pass per
			// percentage point.
			this.progressCount++;
			this.publishProgress((int)(100 * (double)this.progressCount / (double)this.totalCount));
		}
		
		/**
		 * Restarts counting with a new total and starting count. importUserDictionary calls it
		 * three times as it moves from reading, to merging and saving, to inserting.
		 */
		@Override
		public void reset(int totalCount, int progressCount) {
			
			this.totalCount = totalCount;
			this.progressCount = progressCount;
			
			// The listener gets onStart again on every reset, followed by the new percentage.
			// Without a listener nothing is published.
			if (this.listener != null) { 
				
				this.listener.onStart();
				this.publishProgress((int)(100 * (double)this.progressCount / (double)totalCount));
			}
		}

		/**
		 * importUserDictionary reports failures here. The listener still learns that the task
		 * ended through onPostExecute.
		 */
		@Override
		public void onError() {
		}
	}

	private void startDictionaryLoad(Context context, int count) {
		
		if (loadTask == null) {
			
			// The step total is four per counted word plus a fixed 38339. Example: count 100 gives
			// 400 + 38339 = 38739.
			this.loadTask = new LoadTask(context, (count * 4) + 38339, LoadType.DICTIONARY);
			loadTask.execute();
		}
	}
	
	/**
	 * Removes the entry from the main word list and from DictionaryData's structures at the same
	 * position, counting two steps, then writes the user dictionary. The +2 in startDelete's total
	 * accounts for these two steps.
	 */
	private void removeUserWord(Context context, DictionaryEntry dictionaryWord, SerializerProgress progress) {
		
		Dictionary dictionary = this.getDictionary(context);
		// indexOf uses equals and finds the first equal entry. The index is read before the
		// removal because DictionaryData addresses words by their position in the main list.
		int index = dictionary.getWords().indexOf(dictionaryWord);
		dictionary.getWords().remove(dictionaryWord);
		
		// Remove from entry slots structure

		DictionaryData.removeWord(context, index);
		
		if (progress != null) progress.progress();
		
		// Remove from transliteration index
		
		DictionaryData.removeTransliterationIndex(context, index);

		if (progress != null) progress.progress();
		
		// Any failure while writing is logged inside saveUserDictionary, and its result is not
		// checked here.
		saveUserDictionary(context, progress);
	}
	
	
	/**
	 * Returns the result of the write. importUserDictionary inserts the new words into the main
	 * list only when it returns true.
	 */
	private boolean mergeAndSave(Context context, Dictionary newEntries, SerializerProgress progress) {

		// Adds the new words to userDictionary in sorted order before the whole user dictionary is
		// written.
		mergeDictionaries(this.userDictionary, newEntries, progress);
		return saveUserDictionary(context, progress);
	}

	/**
	 * Inserts each word of dict2 into dict1 at the position found by binary search with
	 * HieroglyphComparator. dict1's list must already be in that comparator's order for the
	 * position to be correct, and each dict2 entry must be a UserDictionaryWord, or the cast
	 * throws.
	 */
	private void mergeDictionaries(Dictionary dict1, Dictionary dict2, SerializerProgress progress) {

		String hieroglyphs, glyphName;
		UserDictionaryWord word2;
		int index;
		// The raw List type lets Collections.binarySearch take the DictionaryEntry list with a
		// comparator written for user words.
		List baseWords = dict1.getWords();

		for (DictionaryEntry entry: dict2.getWords()) {

			word2 = (UserDictionaryWord)entry;
			hieroglyphs = word2.getHieroglyphs();
			
			glyphName = GlyphCodes.nameByChar.get(hieroglyphs.charAt(0));
			
			if (glyphName.startsWith("Aa")) {
				
				hieroglyphs = "J" + glyphName.substring(2);
			}

			// Binary search for insertion point

			index = Collections.binarySearch(baseWords, word2, new HieroglyphComparator(this));

			// A negative result encodes the insertion point as -(point) - 1. Example: -4 means the
			// word belongs at position 3.
			if (index < 0) {

				// Not found, add at insertion point

				index = -index - 1;
				// Inserting at the insertion point keeps dict1 sorted for the searches that follow
				// in this loop.
				dict1.getWords().add(index, word2);
			}
			else {	  

				// Add only if word is distinct from the one we found

				if (!word2.equals(dict1.getWords().get(index))) {

					// An entry that compares equal but is not equal is placed in front of the
					// match. A word equal to the found one is skipped, so the same word is not
					// stored twice.
					dict1.getWords().add(index, word2);
				}
			}

			// One step per incoming word, whether it was inserted or skipped.
			if (progress != null) progress.progress();
		}
		
	}

	/**
	 * Does nothing while another task is pending. The caller can use attachListener to follow the
	 * running task.
	 */
	public void startImport(Context context, Uri uri) {
		
		if (loadTask == null) {
			
			loadTask = new LoadTask(context, LoadType.IMPORT_USER_DICTIONARY, uri);
			loadTask.execute();
		}
	}

	/**
	 * Reads a Simple XML dictionary from the given content Uri, drops the words already held,
	 * merges the rest into userDictionary and saves it, then inserts the same words into the main
	 * list. Progress is reset at each stage so the percentage keeps rising across the three parts.
	 */
	private void importUserDictionary(Context context, Uri uri, SerializerProgress progress) {
		
		ContentResolver resolver = context.getContentResolver();
		Serializer serializer = new Persister();
		Cursor cursor;

		try { 
			InputStream inputStream = null;
			Dictionary dictionary;
			
			// Get length of stream from cursor and set progress tracking

			cursor = resolver.query(uri, null, null, null, null);
			try {
				// The first row carries the OpenableColumns.SIZE column read by the reset below.
				// The estimate is 6 * size / 220 + 1. Example: 22000 bytes gives 132000 / 220 =
				// 600, plus 1 = 601 steps. The 6L keeps the product in long arithmetic before it
				// is narrowed.
				cursor.moveToFirst();

				// Progress limit is estimated from the file size, +1 so that it is not
				// complete before the end; initial progress is 0

				progress.reset((int)(6L * cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)) / 220) + 1, 0);
			}
			finally {

				// Closed in finally, so the cursor is released even when the size column cannot be
				// read.
				cursor.close();
			}

			try {

				// The stream comes from the ContentResolver, so the Uri may point at a document
				// outside the app's own storage.
				inputStream = resolver.openInputStream(uri);
				// Each element read reports through progress against the size-based estimate set
				// above.
				dictionary = serializer.read(Dictionary.class, inputStream, progress);
			}
			finally {

				// Closed before merging, because the file is not needed after parsing.
				if (inputStream != null) { inputStream.close(); }
			}
			
			// Merge the new dictionary and if successful, add it to entry slots
			// with recalculated progress limit and initial progress value
			
			// Words already in the user dictionary are neither merged nor inserted again.
			dictionary.getWords().removeAll(this.userDictionary.getWords());
			// Only the words that remain after removeAll are counted from here on.
			int total = dictionary.getWords().size();
			// Six steps per new word. Example: 50 new words gives a limit of 300.
			int limit = 6 * total;  

			// Starts the merge stage at total, so it begins one sixth of the way through. With 50
			// words that is 50 of 300, or 16%.
			progress.reset(limit, total);
			
			// insertSorted receives only the imported words that were new.
			if (mergeAndSave(context, dictionary, progress)) {

				// Jumps to the halfway point for the insertion stage, whatever the merge and save
				// actually counted.
				progress.reset(limit, (limit / 2)); // 3 * total
				// Uses the same filtered list, so the main list gets exactly the words that were
				// merged into userDictionary.
				insertSorted(context, dictionary, progress);
			}
		}
		catch (Exception ex) {
			
			// Any exception, such as a failed read, missing size data or a parse error, ends here.
			// Changes made before the failure stay in memory.
			progress.onError();
		}
	}
	

	/**
	 * The step total is the current user word count plus 2. Nothing starts while another task is
	 * pending.
	 */
	public void startUpdate(Context context, DictionaryEntry entry) {
		
		if (loadTask == null) {
			
			loadTask = new LoadTask(context, this.userDictionary.getWords().size() + 2,
					LoadType.UPDATE_USER_DICTIONARY, entry);
			loadTask.execute();
		}
	}

	/**
	 * Sized like startUpdate, as the user word count plus 2. Nothing starts while another task is
	 * pending.
	 */
	public void startDelete(Context context, DictionaryEntry entry) {
			
		if (loadTask == null) {
				
			loadTask = new LoadTask(context, this.userDictionary.getWords().size() + 2, 
															 LoadType.DELETE_USER_DICTIONARY, entry);
			loadTask.execute();
		}
	}

	/**
	 * Removes any existing equal entry from the main list and from DictionaryData, then reinserts
	 * the given entry in sorted position and saves the user dictionary. The remove-then-insert
	 * order means the entry's slot and transliteration index are rebuilt at its new position.
	 */
	private void updateUserWord(Context context, DictionaryEntry entry, SerializerProgress progress) {
		
		// Sorting first means the saved file holds the user words in HieroglyphComparator order.
		Collections.sort(this.userDictionary.getWords(), new HieroglyphComparator(this));
		// May load everything on this background thread if the dictionary is not loaded yet.
		Dictionary dictionary = this.getDictionary(context);
		// Looks the entry up by equals. The position is needed because DictionaryData is keyed by
		// list index.
		int index = dictionary.getWords().indexOf(entry);

		// When the entry is not in the main list, it is only inserted.
		if (index != -1) {
			
			// Both DictionaryData removals below use the same index, read before the list shifts.
			dictionary.getWords().remove(entry);
			
			// Remove user word from entry slots structure
			
			DictionaryData.removeWord(context, index);
			
			// Remove from transliteration index
			
			DictionaryData.removeTransliterationIndex(context, index);
		}

		// Insert word sorted into the dictionary (including entry slots) and save the user dictionary
		
		Dictionary d = new Dictionary();
		List<DictionaryEntry> list = new ArrayList<DictionaryEntry>();
		list.add(entry);
		// Wraps the single entry in a one-word Dictionary, the form insertSorted takes.
		d.setWords(list);
		
		// Adds the entry, and also its entry slot and transliteration index, at its sorted
		// position.
		insertSorted(context, d, progress);
		// Written after the insertion. The result of the write is not checked here.
		saveUserDictionary(context, progress);
	}

	/**
	 * For each new word, finds its position in the main list with SortKeyComparator, inserts it
	 * there and registers it with DictionaryData under its glyph name and letter index.
	 * Afterwards, entry slots and transliteration indices are added in one call for all positions.
	 * Each new entry must be a UserDictionaryWord with at least one glyph, and that glyph must
	 * have a name in nameByChar.
	 */
	private void insertSorted(Context context, Dictionary newDictionary, SerializerProgress progress) {
		
		// Returning early spares DictionaryData the empty batch calls below. This happens on each
		// load when the user has no saved words.
		if (newDictionary.getWords().isEmpty()) {
			
			// Nothing to insert
			
			return;
		}
		
		// The main list must be in SortKeyComparator order for the binary search below to find
		// correct positions.
		List baseWords = this.dictionary.getWords();
		// Final positions of the words inserted in this call, kept in ascending order. Each later
		// insertion shifts the positions at or after it, so the list always names where the new
		// words currently are.
		List<Integer> indices = new ArrayList<Integer>();
		int letter, index, name_index, list_index;
		
		// The words are processed in the order given. Each insertion changes the positions seen by
		// the next search.
		for (DictionaryEntry entry : newDictionary.getWords()) {
			
			// Find the correct insertion point based on new word's glyph string

			UserDictionaryWord word = (UserDictionaryWord)entry;
			String h = word.getHieroglyphs();
			// The first glyph's name decides the letter group. Example: a word starting with the
			// glyph named D21 gets letter 3.
			String name = GlyphCodes.nameByChar.get(h.charAt(0));
			// letter is a 0-based index taken from the name's first character. 'A' gives 0 and 'I'
			// gives 8. 'K' gives 10, then 9 after the step below, and 'Z' gives 25, then 24. Names
			// starting "Aa" take 25; a 'J' name is the same sign under its other name.
			if (name.charAt(0) == 'J') name = "Aa" + name.substring(1);
			// Subtracting 65 maps 'A' to 0.
			letter = name.charAt(0) - 65;
			
			// Names starting with "Aa", including the ones just rewritten from J, all get index
			// 25.
			if (name.startsWith("Aa")) letter = 25; else
				
				// Letters after J move down by one
				
				if (letter > 9)
					
					letter--;
			
			// An equal match returns its own index, and the new word is inserted in front of it.
			index = Collections.binarySearch(baseWords, word, new SortKeyComparator(this));
			
			if (index < 0) {

				// Converts the encoded insertion point. Example: -1 becomes 0, the front of the
				// list.
				index = -index - 1;
			}
				
			// Insert new word into the dictionary list

			this.dictionary.getWords().add(index, word);
			
			// Keep the recorded insertion indices sorted, shifting those at or after
			// the new index

			name_index = indices.size(); 

			// Finds the first recorded position at or after the new one, shifts it and every later
			// one up by one, and remembers where the new position belongs. Example: indices [3, 7]
			// and a new word at 5 gives [3, 8] and then [3, 5, 8].
			for (list_index = 0; list_index < indices.size(); list_index++) {
				
				// The test is <=, so a word inserted at a recorded position pushes the earlier
				// word up, and the earlier word's record moves with it.
				if (index <= indices.get(list_index)) {

					for (int i = list_index; i < indices.size(); i++) { 
						
						indices.set(i, indices.get(i) + 1); 
					}
						
					// When no recorded position is at or after the new one, name_index stays at
					// the end and the new position is appended.
					name_index = list_index;					
					break;
				}
			}

			// Keeps indices sorted, which the batch DictionaryData calls below receive.
			indices.add(name_index, index);
			// Receives the position at the moment of insertion, which is not updated when later
			// words in this batch shift it.
			DictionaryData.addUserWord(context, name, letter, index);
			
			// One step per inserted word. progress may be null when the plain getters triggered
			// the load.
			if (progress != null) { progress.progress(); }					
		}
		
		// Called once with the final positions of all inserted words.
		DictionaryData.addEntrySlots(context, indices);
		// Gets the whole main list, so it can read the words at the recorded positions. It may
		// count further steps.
		DictionaryData.addTransliterationIndices(context, this.dictionary.getWords(), indices, progress);
	}
	
	/**
	 * Loads the main dictionary from a bundled asset and the user dictionary from private storage,
	 * then merges the user words into the main list. Each part logs its own failure, so a broken
	 * main asset does not stop the user file from being read.
	 */
	private void loadDictionaries(Context context, SerializerProgress progress) {
		
		try { 
			// Stored statically on DictionaryBase before the object stream is read. The value is
			// null when one of the plain getters starts the load.
			DictionaryBase.setProgress(progress);
	
			// The asset is read as a gzip stream holding a Java-serialized Dictionary, whatever
			// its file extension.
			InputStream inputStream = context.getAssets().open("raw/dictionary.jpg"); 
			// A 32 KB inflater buffer for the large serialized object.
			GZIPInputStream zipStream = new GZIPInputStream(inputStream, 32768);
					
			ObjectInputStream objectStream =  new ObjectInputStream(zipStream);
							
			// On any failure, dictionary stays as it was, null on a first load, and the getters
			// return that value.
			this.dictionary = (Dictionary)objectStream.readObject();
					
			// Closing the object stream also closes the gzip and asset streams beneath it.
			objectStream.close();
		}
		catch (Exception ex) { Log.e("Hieroglyphs", ex.getMessage()); }
	
		// The user file is optional. When it is missing, the read is skipped and an empty user
		// dictionary is created below.
		try {
			Serializer serializer = new Persister();
				
			File file;
			FileInputStream inputStream;
			inputStream = null;

			try {
				// getFileStreamPath resolves the name inside the app's private files directory,
				// the same place openFileOutput writes to.
				file = context.getFileStreamPath("userdictionary.xml");

				// Checking existence first avoids the FileNotFoundException that openFileInput
				// would throw on a first run.
				if (file != null && file.exists()) {

					inputStream = context.openFileInput("userdictionary.xml");

					if (inputStream != null) {
			
						// Uses the progress overload only when a sink exists. The plain getters
						// pass null.
						this.userDictionary = 
								progress != null ? serializer.read(Dictionary.class, inputStream, progress) :
									    		   serializer.read(Dictionary.class, inputStream); 	
					}
				}
			}
			finally {
				// Closed in finally, so a parse error does not leave the file open.
				if (inputStream != null) { inputStream.close(); }
			}
		}
		catch (Exception ex) { Log.e("Hieroglyphs", ex.getMessage()); }
	
		// After this block, userDictionary and its word list are always non-null, which
		// mergeDictionaries, insertSorted and the start methods depend on.
		if (this.userDictionary == null) { 

			this.userDictionary = new Dictionary(); 
			this.userDictionary.setWords(new ArrayList<DictionaryEntry>()); 
		}
		else if (this.userDictionary.getWords() == null) {
			
			// A file may parse to a Dictionary whose word list is null, for example one with no
			// words in it.
			this.userDictionary.setWords(new ArrayList<DictionaryEntry>()); 
		}
		
		// Insert the user entries into the dictionary and entry slots
	
		insertSorted(context, this.userDictionary, progress);
	}
	
	/**
	 * Reads the Gardiner sign list in the device language, Spanish or the default, and parses it
	 * with Simple XML. A failure is logged and gardinerList stays null.
	 */
	private void loadGardinerList(Context context, SerializerProgress progress) {

		try {
			Serializer serializer = new Persister();
			String xml;
			
			// Only the language code is compared, so every Spanish locale, such as es_ES or es_MX,
			// gets the Spanish file.
			if (Locale.getDefault().getLanguage().equals("es")) {
			
				xml = this.readAsset(context, "raw/gardiner_es.zip", true);
			}
			else {
				
				xml = this.readAsset(context, "raw/gardiner.zip", true);
			}
			
			// readAsset has already removed everything up to the first ':' before parsing.
			this.gardinerList = progress != null ? serializer.read(GardinerList.class, xml, progress) :
												   serializer.read(GardinerList.class, xml);
		}
		catch (Exception ex) { Log.e("Hieroglyphs", ex.getMessage()); }
	}
	
	/**
	 * Loads the kingdoms data the same way as the Gardiner list, from one file for every locale. A
	 * failure leaves kingdoms null.
	 */
	private void loadPharaohs(Context context, SerializerProgress progress) {

		try {
			Serializer serializer = new Persister();
			String xml = this.readAsset(context, "raw/pharaohs.zip", true);
			
			// Uses the progress overload only when a sink was given.
			this.kingdoms = progress != null ? serializer.read(Kingdoms.class, xml, progress) :
											   serializer.read(Kingdoms.class, xml); 	
		}
		catch (Exception ex) { Log.e("Hieroglyphs", ex.getMessage()); }
	}

	/**
	 * Writes the whole of userDictionary over userdictionary.xml. It returns true only when
	 * opening, writing and closing all succeed; any exception is logged and gives false.
	 */
	private boolean saveUserDictionary(Context context, SerializerProgress progress) {

		boolean saved = false;

		try {
			Serializer serializer = new Persister();
			FileOutputStream outputStream = null;

			try {
				// MODE_PRIVATE replaces the file's contents rather than appending, so each save
				// holds exactly the current user words.
				outputStream = context.openFileOutput("userdictionary.xml", Context.MODE_PRIVATE);

				if (outputStream != null) {

					// Each written element may report a step to progress, which counts toward the
					// caller's total.
					serializer.write(this.userDictionary, outputStream, progress);
				}
			}
			finally {
				if (outputStream != null) { outputStream.close(); }
			}

			// Reached only after the close in finally has succeeded.
			saved = true;
		}
		catch (Exception ex) { Log.e("Hieroglyphs", ex.getMessage()); }

		// mergeAndSave uses this value to decide whether to insert imported words into the main
		// list.
		return saved;
	}

	/**
	 * Inflates a gzip asset, XORs every byte with the key cycle, decodes the bytes to text and
	 * optionally strips the leading header. On any failure it logs and returns whatever text was
	 * built, which is empty because the text is only appended once the whole stream has been read.
	 */
	private String readAsset(Context context, String asset, boolean removeHeader) {
		
		StringBuilder data = new StringBuilder();
		// Counts bytes over the whole inflated stream, so the key position does not restart with
		// each buffer.
		int offset = 0;
		
		try {
			// Bytes decoded in each pass. read may return fewer than this, and only that many are
			// processed.
			byte [] buffer = new byte[16384];
			int read;
			InputStream inputStream = context.getAssets().open(asset);
			// 16 KB inflater buffer, matching the chunk size above.
			GZIPInputStream zipStream = new GZIPInputStream(inputStream, 16384);
			BufferedInputStream bufferedStream = new BufferedInputStream(zipStream);

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// offset runs across chunks, so the key cycle continues over the whole stream.
			while ((read = bufferedStream.read(buffer)) != -1) {
				
				for (int i = 0; i < read; i++) {

					// Example: with a key of length k, the byte at stream position 20 uses key[20
					// % k], whatever chunk it falls in.
					buffer[i] = (byte)(buffer[i] ^ xorKey[offset % xorKey.length]);
					offset++;
				}
				
				// Writes only the bytes read in this pass, not the whole buffer.
				bytes.write(buffer, 0, read);
			}
			// Closing the buffered stream also closes the gzip and asset streams. An exception
			// thrown before this line skips the close.
			bufferedStream.close();

			// Decoded once, with the platform default charset, so no character is split.
			data.append(new String(bytes.toByteArray()));
		}
		catch (Exception ex) { Log.e("Hieroglyphs", ex.getMessage()); }
		
		// Empty after a failed read. The caller's parse of an empty string then fails and is
		// logged there.
		String xml = data.toString();
	
		// Removes everything up to and including the first ':'. Example: "head:<list>" becomes
		// "<list>". Without a ':', indexOf gives -1, the substring starts at 0 and the text is
		// kept whole.
		if (removeHeader)
		
			xml = xml.substring(xml.indexOf(":") + 1);
		
		// Returned to Persister.read as the complete XML document.
		return xml;
	}

	/**
	 * Loads on the calling thread without progress if nothing is loaded yet. The lock is the
	 * singleton, so this waits while LoadTask holds it through getDictionaryWithProgress.
	 */
	public synchronized Dictionary getDictionary(Context context) {
	
		if (this.dictionary == null) {
			
			this.loadDictionaries(context, null);
		}

		return this.dictionary;
	}
	
	/**
	 * Returns the loaded dictionary, or null after starting a background load that reports through
	 * the task's listener. A caller getting null should attach a listener and ask again when
	 * onResult arrives.
	 */
	public synchronized Dictionary getDictionaryOrLoad(Context context, int wordCount) {
		
		if (this.dictionary == null) {
			
			// wordCount only sizes the progress total. It does not limit what is loaded.
			this.startDictionaryLoad(context, wordCount);
		}

		return this.dictionary;
	}

	/**
	 * Called by LoadTask on its background thread, so the steps go to the task and on to the
	 * listener.
	 */
	public synchronized Dictionary getDictionaryWithProgress(Context context, SerializerProgress progress) {
	
		if (this.dictionary == null) {
			
			this.loadDictionaries(context, progress);
		}
		
		return this.dictionary;
	}
	
	/**
	 * Loads the full dictionary first in either case, because the filtered list refers to entries
	 * in it.
	 */
	public synchronized Dictionary getDictionaryOrFiltered(Context context, boolean filteredOnly) {
	
		if (this.dictionary == null) {
		
			this.loadDictionaries(context, null);
		}
		
		// The filtered list is null until loadSelection has run.
		return (filteredOnly? this.filteredDictionary : this.dictionary);
	}
	
	/**
	 * Loading also reads the main dictionary and merges the user words into it, because both come
	 * from loadDictionaries.
	 */
	public synchronized Dictionary getUserDictionary(Context context) {
		
		if (this.userDictionary == null) {
			
			this.loadDictionaries(context, null);
		}

		return this.userDictionary;
	}

	/**
	 * Loads once. Later calls return the cached list and ignore progress.
	 */
	public synchronized GardinerList getGardinerList(Context context, SerializerProgress progress) {
	
		if (this.gardinerList == null) {
			
			this.loadGardinerList(context, progress);
		}
		
		return this.gardinerList;	
	}
	
	/**
	 * Loads once, like getGardinerList. Later calls return the cached data and ignore progress.
	 */
	public synchronized Kingdoms getKingdoms(Context context, SerializerProgress progress) {
		
		if (this.kingdoms == null) {
			
			this.loadPharaohs(context, progress);
		}

		return this.kingdoms;
	}

	/** Count the glyphs of all the words in the dictionary or the filtered selection.
	 */
	public List<SearchHieroglyph> searchAllEntries(Context context, boolean sortAscending, boolean useFiltered) {
		
		// Copies the word list so the counting works on its own snapshot of the entries.
		ArrayList<DictionaryEntry> words = new ArrayList<DictionaryEntry>(this.getDictionaryOrFiltered(context, useFiltered).getWords());
		
		// A null inWord means no glyph is left out, so every glyph of every word is counted.
		return searchGlyphs(context, words, null, sortAscending);
	}
	
	/** Count the glyphs of the words passed in, leaving out the wanted glyphs each word already accounts for.
	 */
	public List<SearchHieroglyph> searchGlyphs(Context context, List<DictionaryEntry> words, List<Character> inWord, boolean sortAscending) {
		
		// Counts how often each glyph occurs across the given words. For glyphs in inWord, each
		// word adds only the occurrences beyond the count already wanted. The counts are sorted by
		// glyph code or by descending count, and the fixed pseudo-glyphs are put in front.
		List<SearchHieroglyph> entries = new ArrayList<SearchHieroglyph>();
		Map<Character, Integer> map = new HashMap<Character, Integer>();
		Map<Character, Integer> inMap = new HashMap<Character, Integer>();
		Map<Character, Integer> wordMap = new HashMap<Character, Integer>();
		Character glyph;
		Integer value;
		
		// inMap holds how many times each wanted glyph is wanted. Example: inWord [X, X, Y] gives
		// X=2 and Y=1.
		if (inWord != null) {
			
			for (Character c : inWord) {
				
				value = inMap.get(c);
				inMap.put(c, value == null ? 1 : value + 1);
			}
		}
		
		// Each word is counted separately, so a wanted glyph is only set off against the
		// occurrences in that same word.
		for (DictionaryEntry word: words) {
			
			String w = word.getHieroglyphs();
			// Per-word counts of the wanted glyphs, cleared for each word.
			wordMap.clear();
			
			for (int i = 0; i < w.length(); i++) {
				
				glyph = w.charAt(i);
				
				// Glyphs not wanted are added to the totals directly.
				if (inMap.get(glyph) == null) {

					value = map.get(glyph);
					map.put(glyph, value == null ? 1 : value + 1);
				}
				else  {
					
					// Occurrences of wanted glyphs are held back until the word is done, so the
					// wanted count can be subtracted.
					value = wordMap.get(glyph);
					wordMap.put(glyph, value == null ? 1 : value + 1);
				}
			}
			
			// Every key here comes from inMap, so the lookup below is never null.
			for (Map.Entry<Character, Integer> e : wordMap.entrySet()) {
				
				value = inMap.get(e.getKey());
				
				// Only the surplus is added. Example: X wanted twice and found three times in a
				// word adds 1; found twice, it adds nothing.
				if (value < e.getValue()) {
					
					Integer mapValue = map.get(e.getKey());
					map.put(e.getKey(), (mapValue == null ? 0 : mapValue) + (e.getValue() - value));
				}
			}
		}
		
		// Every count in the map is at least 1, so no zero rows are produced.
		for (Map.Entry<Character, Integer> e : map.entrySet()) {
			
			entries.add(new SearchHieroglyph(e.getKey(), GlyphCodes.nameByChar.get(e.getKey()), e.getValue()));
		}
		
		// Orders by glyph code when ascending is asked for, otherwise by count from high to low.
		Comparator<SearchHieroglyph> c = sortAscending ? new GlyphCodeComparator(this) : 
														 new CountDescComparator(this);

		Collections.sort(entries, c);
		// Added after sorting, so the seven fixed entries always lead the list whatever the order
		// chosen.
		entries.addAll(0, fixedSearchGlyphs);
		
		return entries;
	}
	
	/** Find the dictionary words that contain the wanted glyphs, where some wanted characters stand for
	 * categories of glyphs. With trackWanted the glyphs must be at the same positions.
	 */
	public List<DictionaryEntry> filterEntries(Context context, List<Character> wantedGlyphs, boolean trackWanted, boolean exactLength,
																								  boolean filterOrAll, ProgressListener progressListener) {
		
		List<DictionaryEntry> entries = new ArrayList<DictionaryEntry>();
		// Working copy of the current word's glyphs. The untracked branch removes glyphs from it,
		// so the entry itself is not changed.
		List<Character> glyphs = new ArrayList<Character>(64);
		String hieroglyphs;
		Iterator<Character> glyphIterator;
		Map<Character, Integer> map, sortedMap;
		Integer value;
		boolean isMatch;
		Character glyph, wantedGlyph;
		int progressCount = 0;
		int marker;
		
		// The category tests use the static tables and the shared flagTable.
		for (DictionaryEntry de : getDictionaryOrFiltered(context, filterOrAll).getWords()) {
			
			glyphs.clear();
			
			hieroglyphs = de.getHieroglyphs();
			
			for (int i = 0; i < hieroglyphs.length(); i++) {
				
				glyphs.add(hieroglyphs.charAt(i));
			}
			
			// A word with no glyphs starts as no match and stays so.
			isMatch = glyphs.size() > 0;
			
			if (exactLength ? glyphs.size() != wantedGlyphs.size() :
							  glyphs.size() < wantedGlyphs.size()) {
				
				 isMatch = false;
			}
			else {
				if (isMatch) {
				
					// In this branch an empty wanted list matches every non-empty word that passes
					// the length test, because no position or count is checked.
					if (trackWanted) {
						
						// Compare position by position

						for (int pos = 0; pos < Math.min(glyphs.size(), wantedGlyphs.size()); pos++) {
							
							wantedGlyph = wantedGlyphs.get(pos);
							glyph = glyphs.get(pos);
							
							if (wantedGlyph >= '\u2000' && wantedGlyph <= '\u2006') {
								
								switch ((wantedGlyph)) {
								
									case '\u2000' :
										
										// Matches glyphs in the E, F, I, K and L ranges, each one
										// half-open from one first glyph to the next.
										isMatch = (glyph >= glyphE1 && glyph < glyphF1) || (glyph >= glyphK1 && glyph < glyphL1) ||
												  (glyph >= glyphI1 && glyph < glyphJ1) || (glyph >= glyphL1 && glyph < glyphM1) ||
												  (glyph >= glyphF1 && glyph < glyphG1);
															
										break;
									
									// Matches glyphs from G1 up to, but not including, H1.
									case '\u2001' : 
										
										isMatch = glyph >= glyphG1 && glyph < glyphH1; 
										break;
									
									case '\u2002' : isMatch = glyphGroupB.get(glyph) != null; break;

									// Matches glyphs in the A, B, C and D ranges.
									case '\u2003' : 
										
										isMatch = (glyph >= glyphA1 && glyph < glyphB1) || (glyph >= glyphB1 && glyph < glyphC1) || 
												  (glyph >= glyphC1 && glyph < glyphD1) || (glyph >= glyphD1 && glyph < glyphE1);
										
										break;

									case '\u2004' : isMatch = glyphGroupC.get(glyph) != null; break;
									case '\u2005' : isMatch = glyphGroupD.get(glyph) != null; break;

									default: break;
								}
							}
							else {
								
								isMatch = wantedGlyph.equals(glyph);
							}
							
							// Stops at the first position that does not match, so isMatch ends
							// false for that word.
							if (!isMatch) { break; }
						}
					}
					else {
						
						// Count the wanted glyphs; category wildcards go to a second map,
						// other glyphs are removed from the word
						
						sortedMap = new TreeMap<Character, Integer>();
					
						// Counts each wanted character, categories included. The TreeMap orders
						// the keys by character, so named glyphs are handled in a fixed order.
						for (Character c : wantedGlyphs) {
							
							value = sortedMap.get(c);
							sortedMap.put(c, value == null ? 1 : value + 1);
						}
						
						// Receives only the category characters and their wanted counts. These
						// counts are reduced as glyphs are allocated.
						map = new HashMap<Character, Integer>();

						// The label lets a shortage of one named glyph end the whole count loop at
						// once.
						entryLoop: for (Map.Entry<Character, Integer> e2 : sortedMap.entrySet()) {
							
							int occurrences, value2;
							
							value2 = e2.getValue();
							glyph = e2.getKey();
							
							// Category counts are moved to map and allocated later, not matched
							// against named glyphs here.
							if (glyph.charValue() >= '\u2000' && glyph.charValue() <= '\u2006') {
								
								// Category wildcard, allocated below
								
								map.put(glyph, value2);
								continue;
							}

							// Remove up to the wanted count of this glyph from the word
							
							glyphIterator = glyphs.iterator();							
							// Counts every occurrence of the glyph but removes only up to the
							// wanted number. Example: wanted twice, found three times: two are
							// removed and one is left for the categories.
							occurrences = 0;
							
							while (glyphIterator.hasNext()) {
								
								wantedGlyph = glyphIterator.next();
								
								if (glyph.equals(wantedGlyph)) {
									
									occurrences++;
									
									if (occurrences <= value2) {
										
										glyphIterator.remove();
									}
								}
							}
							
							// The length test guarantees that, once the named glyphs are removed,
							// at least as many glyphs remain as category characters were wanted.
							// So the list is empty here only when no category was wanted.
							if (occurrences < value2) {
								
								// Not enough of this glyph in the word
								
								isMatch = false;
								break entryLoop;
							}
						}

						// With no glyphs left, every wanted glyph was a named one and has been
						// found, so the word matches.
						if (isMatch && glyphs.size() > 0) {
							
							// Number of remaining glyphs not yet allocated to a category
							int categories = glyphs.size();
							glyphIterator = glyphs.iterator();
							marker = 0;
														
							while(glyphIterator.hasNext()) {
							
								// Reset first, because the table is shared and still holds the
								// previous word's masks.
								flagTable[marker] = 0;
								glyph = glyphIterator.next();

								// One bit for each wanted category that the glyph belongs to
								
								for (Map.Entry<Character, Integer> e2 : sortedMap.entrySet()) {
									
									// Only wanted categories are tested, so a glyph in an unwanted
									// group keeps mask 0.
									switch (e2.getKey()) {
									
										case '\u2000':

											if ((glyph >= glyphE1 && glyph < glyphF1) || (glyph >= glyphK1 && glyph < glyphL1) ||
												(glyph >= glyphI1 && glyph < glyphJ1) || (glyph >= glyphL1 && glyph < glyphM1) ||
												(glyph >= glyphF1 && glyph < glyphG1)) { flagTable[marker] |= 4; }

											break;
									
										case '\u2001': 
											
											if (glyph >= glyphG1 && glyph < glyphH1) { flagTable[marker] |= 2; }
											
											break;
										
										case '\u2002' : if (glyphGroupB.get(glyph) != null) { flagTable[marker] |= 8; }
										
											break;

										case '\u2003' : 
											
											if ((glyph >= glyphA1 && glyph < glyphB1) || (glyph >= glyphB1 && glyph < glyphC1) || 
												(glyph >= glyphC1 && glyph < glyphD1) || (glyph >= glyphD1 && glyph < glyphE1)) {
												
												flagTable[marker] |= 1;
											}
											
											break;

										case '\u2004' : if (glyphGroupC.get(glyph) != null) { flagTable[marker] |= 16; }
										
											break;
											
										case '\u2005' : if (glyphGroupD.get(glyph) != null) { flagTable[marker] |= 32; }
										
											break;
									}
								}
								
								// After the loop, marker equals the number of remaining glyphs and
								// bounds the slots read below.
								marker++;
							}
							
							// First allocate the glyphs that belong to exactly one category, then, if
							// any glyph belongs to several, allocate those to the categories still wanted.
							// Fail if any category other than the general wildcard is left, or if too
							// few unallocated glyphs remain for the general wildcard.
							
							if (isMatch) {
								
								// Allocate glyphs that belong to exactly one category
								
								boolean wildcardExists = false;
								
								// First pass: a glyph whose mask has exactly one bit is given to
								// that category while its count is above zero. Its mask is not
								// cleared, and the second pass skips it because it tests only
								// masks with more than one bit.
								for (int index = 0; index < marker; index++) {
								
									// A single bit is set only for a wanted category, so map holds
									// that key and the lookups below are never null.
									switch (flagTable[index]) {
									
										case 1 :
											
											value = map.get('\u2003');
											
											if (value > 0) { 
												
												categories--;
												map.put('\u2003', value - 1);												
											}
											
											break;
									
										case 2 :
											
											value = map.get('\u2001'); 
											
											if (value > 0) { 
												
												categories--;
												map.put('\u2001', value - 1);											
											}
											
											break;
										
										case 4 :
											
											value = map.get('\u2000'); 
											
											if (value > 0) { 
												
												categories--;
												map.put('\u2000', value - 1);											
											}
											
											break;
											
										case 8 :
											
											value = map.get('\u2002'); 
											
											if (value > 0) { 
												
												categories--;
												map.put('\u2002', value - 1);											
											}
											
											break;
											
										case 16 :
											
											value = map.get('\u2004'); 
											
											if (value > 0) { 
												
												categories--;
												map.put('\u2004', value - 1);											
											}
											
											break;
											
										case 32 :
											
											value = map.get('\u2005'); 
											
											if (value > 0) { 
												
												categories--;
												map.put('\u2005', value - 1);											
											}
											break;
										
										case 64 :
											
											break;
											
										default : // glyph belongs to several categories
											
											if (flagTable[index] != 0) {
												
												wildcardExists = true;
											}
											break;
									}
								}
								
								if (isMatch) {

									// Second pass: categories that still want glyphs take, in the
									// map's iteration order, glyphs whose masks include their bit.
									// A taken glyph's mask is set to 0 so no later category takes
									// it too.
									if (wildcardExists) {
										
										// Allocate glyphs that belong to several categories to the categories still wanted;
										// an allocated glyph's flag is cleared, so no other category takes it too
										
										for (Map.Entry<Character, Integer> e2 : map.entrySet()) {
											
											// A category already met by the first pass is skipped.
											value = e2.getValue();
											
											if (value == 0) continue;
											
											wantedGlyph = e2.getKey();
											
											for (int index = 0; index < marker; index++) {
												
												switch (wantedGlyph) {
												
													case '\u2000' : 
													
														// The first test skips single-category glyphs, which
														// the first pass already handled.
														if (flagTable[index] != 4 && (flagTable[index] & 4) == 4) {
															
															if (value > 0) { 
																
																categories--;
																value--;
																map.put('\u2000', value);
																// Clearing the mask keeps this glyph from being
																// allocated again in this pass.
																flagTable[index] = 0;
															}
														}
														
														break;
													
													case '\u2001' : 
													
														if (flagTable[index] != 2 && (flagTable[index] & 2) == 2) {
															
															if (value > 0) { 
																
																categories--;
																value--;
																map.put('\u2001', value);
																flagTable[index] = 0;
															}
														}
														
														break;

													case '\u2002' : 
													
														if (flagTable[index] != 8 && (flagTable[index] & 8) == 8) {
															
															if (value > 0) { 
																
																categories--;
																value--;
																map.put('\u2002', value);
																flagTable[index] = 0;
															}
														}
														
														break;

													case '\u2003' : 
														
														if (flagTable[index] != 1 && (flagTable[index] & 1) == 1) {
															
															if (value > 0) { 
																
																categories--;
																value--;
																map.put('\u2003', value);
																flagTable[index] = 0;
															}
														}
														
														break;

													case '\u2004' : 
														
														if (flagTable[index] != 16 && (flagTable[index] & 16) == 16) {
															
															if (value > 0) { 
																
																categories--;
																value--;
																map.put('\u2004', value);
																flagTable[index] = 0;
															}
														}
														
														break;

													case '\u2005' : 
														
														if (flagTable[index] != 32 && (flagTable[index] & 32) == 32) {
															
															if (value > 0) { 
																
																categories--;
																value--;
																map.put('\u2005', value);
																flagTable[index] = 0;
															}
														}
														
														break;
												}
											}
										}
									}
									
									if (isMatch) {
										
										// Finally, make sure no wanted categories remain with counts greater than zero,
										// except the general wildcard when enough unallocated glyphs remain.

										for (Map.Entry<Character, Integer> e2 : map.entrySet()) {
											
											if ((value = e2.getValue()) == 0) 
												continue;
											
											isMatch = e2.getKey().equals('\u2006') ? categories >= value : false;
	
											if (!isMatch) {
											
												break;
											}
										}
									}
								}
							}
						}
					}
				}
			}
			
			// Matching entries are added in dictionary order, as the same objects as in the list.
			if (isMatch) {
				
				entries.add(de);
			}
			
			progressCount++;
			
			// Progress is reported in blocks of 500 words. A final block of fewer than 500 is not
			// reported.
			if (progressListener != null && progressCount % 500 == 0) { 

				progressListener.onProgress(500);
			}
		}
		
		// Empty when nothing matched. The result is never null.
		return entries;
	}
	
	/**
	 * Builds the filtered dictionary from positions in the full word list. It is built only while
	 * the filtered dictionary is null, so later calls keep the first selection.
	 */
	public void loadSelection(Context context, int [] selectedIndices) {
		
		if (this.filteredDictionary == null) {

			this.filteredDictionary = new Dictionary();
			// Loads the full dictionary if needed, because the indices refer to its positions.
			List<DictionaryEntry> allWords = this.getDictionaryOrFiltered(context, false).getWords();
			List<DictionaryEntry> selectedWords = new ArrayList<DictionaryEntry>();
			
			// Build list of references into global dictionary
			
			for (int i = 0; i < selectedIndices.length; i++) {
				
				// Each index must lie within the full list, or get throws. The selected entries
				// are the same objects as in the full list.
				selectedWords.add(allWords.get(selectedIndices[i]));
			}
			
			// Set once, for getDictionaryOrFiltered(..., true) and filterEntries to use.
			this.filteredDictionary.setWords(selectedWords);
		}
	}
	
	/**
	 * Synchronized on the singleton, like the getters. Called from onPostExecute so a new start
	 * call can run.
	 */
	public synchronized void clearLoadTask() {
		
		this.loadTask = null;
	}

	/**
	 * Hands the listener to the pending task, which at once reports the current percentage.
	 * Returns false when no task is pending, in which case no callback will come.
	 */
	public boolean attachListener(Callback listener) {
		
		// setListener runs on the calling thread. It calls onStart only if steps have already been
		// counted.
		if (this.loadTask != null) { this.loadTask.setListener(listener); return true; }
		
		return false;
	}
	
	
	/**
	 * Returns the ligature list, reading it from a raw resource on first use and caching it in
	 * Ligatures.
	 */
	public List<Ligatures.LigatureEntry> getLigatures(Context context) {
		
		// When Ligatures already holds a list, the resource is not read again.
		List<Ligatures.LigatureEntry> ligatures = Ligatures.getLigatures();
		BufferedReader in;
		String line;
		InputStream inputStream;
		InputStreamReader inputStreamReader;
		
		// Only a null cache triggers reading. An empty cached list is returned as it is.
		if (ligatures == null) {
		
			ligatures = new ArrayList<Ligatures.LigatureEntry>();
			
			try {
				// Read with the platform default charset through the InputStreamReader below, in
				// blocks of 1 KB.
				inputStream = context.getResources().openRawResource(R.raw.ligatures);
				inputStreamReader = new InputStreamReader(inputStream);
				in = new BufferedReader(inputStreamReader, 1024);

				while ((line = in.readLine()) != null) {
					
					// Lines beginning with '#' are skipped. Every other line becomes one entry,
					// parsed by the LigatureEntry constructor.
					if (!line.startsWith("#")) {
						
						ligatures.add(new Ligatures.LigatureEntry(line));				
					}
				}
				in.close();
			}
			catch (Exception ex) { }
			
			// Runs even after an exception, so a read that fails part way caches the lines read up
			// to that point and is not repeated.
			Ligatures.setLigatures(ligatures);
		}
		
		// Not null, but possibly empty if the resource could not be read.
		return ligatures;
	}
}
