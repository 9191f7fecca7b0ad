/*
 * Builds a map from phonetic value to Gardiner code once, when the class is first used, so MdC
 * text can be resolved to signs. The static block feeds each sign table through addSigns, and
 * because addSigns never replaces a key, the order of those calls decides which sign a shared
 * value maps to. The map is shared by all callers.
 */
package es.belralin.android.hieroglyphs.model;

import app.charmap.HieroglyphTable;

import java.util.HashMap;
import java.util.Map;

/**
 * Phonetic values of the signs, as written in Manuel de Codage text.
 */
public class Transliteration {

    /**
     * Phonetic value to Gardiner code, built from the sign tables of HieroglyphTable. Where a value
     * has several signs, the first row listed wins: standard signs, then the base, variant and
     * extra tables.
     */
    public static final Map<String, String> transliterationReverseMap = new HashMap<String, String>();

    static {
        addSigns(HieroglyphTable.loadStandardSigns(1));
        // Type indices 0 to 2 each load all three of their tables before the next index starts, so
        // a value in type 0's extra table beats the same value in type 1's base table.
        for (int type = 0; type <= 2; type++) {
            addSigns(HieroglyphTable.loadSignSet(type));
            addSigns(HieroglyphTable.loadExtendedSigns(type));
            addSigns(HieroglyphTable.loadExtraSigns(type));
        }
    }

    private static void addSigns(Iterable<Literal> signs) {
        for (Literal sign : signs) {
            // containsKey rather than a plain put keeps the first code: a later row with the same
            // value is skipped. A null transliteration is also stored as a key, since HashMap
            // allows it.
            if (!transliterationReverseMap.containsKey(sign.transliteration)) {
                transliterationReverseMap.put(sign.transliteration, sign.gardiner);
            }
        }
    }
}
