/*
 * Checks the orders the dictionary code sorts by. SortKeyComparator and HieroglyphComparator order
 * words by sign group, and HieroglyphComparator also gives words with equal glyphs a fixed order
 * that binarySearch can rely on. CountDescComparator orders search glyphs by count, highest first.
 * Each comparator takes the DictionaryManager singleton.
 */
package app.charmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.belralin.android.hieroglyphs.model.DictionaryEntry;
import es.belralin.android.hieroglyphs.model.SearchHieroglyph;
import es.belralin.android.hieroglyphs.model.UserDictionaryWord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class DictionaryOrderTest {

    /**
     * Builds a word with only its MdC code, transliteration and translation set, leaving its other
     * fields at their defaults.
     */
    private static UserDictionaryWord word(String mdc, String translit, String translation) {
        UserDictionaryWord w = new UserDictionaryWord();
        w.setManuelDeCodage(mdc);
        w.setTransliteration(translit);
        w.setTranslation(translation);
        return w;
    }

    /**
     * Maps entries back to their MdC codes so a whole order can be checked in one assertEquals;
     * every entry must be a UserDictionaryWord, or the cast throws.
     */
    private static List<String> mdc(List<DictionaryEntry> words) {
        List<String> result = new ArrayList<String>();
        for (DictionaryEntry e : words) result.add(((UserDictionaryWord) e).getManuelDeCodage());
        return result;
    }

    @Test
    public void wordsSortBySignGroupWithAaBetweenIAndK() {
        DictionaryManager manager = DictionaryManager.getInstance();
        List<DictionaryEntry> words = new ArrayList<DictionaryEntry>(Arrays.asList(
                word("Z1", "w", "one"), word("K1", "in", "fish"), word("Aa1-X1", "xt", "thing"),
                word("I9", "f", "he"), word("A2", "wnm", "eat"), word("A2", "Dd", "say"), word("A1", "s", "man")));

        // Sign groups run A to I, then Aa, then K onward: I9 sorts before Aa1-X1, which sorts
        // before K1.
        Collections.sort(words, new SortKeyComparator(manager));
        assertEquals(Arrays.asList("A1", "A2", "A2", "I9", "Aa1-X1", "K1", "Z1"), mdc(words));

        // The user list order: same groups, and words with the same glyphs in a fixed order
        Collections.sort(words, new HieroglyphComparator(manager));
        assertEquals(Arrays.asList("A1", "A2", "A2", "I9", "Aa1-X1", "K1", "Z1"), mdc(words));
        // The two A2 words tie on glyphs, and the comparator puts Dd before wnm, so index 1 holds
        // Dd.
        assertEquals("Dd", ((UserDictionaryWord) words.get(1)).getTransliteration());

        // mergeDictionaries finds an imported copy of a word already there, and places a new one
        assertTrue(Collections.binarySearch(words, word("A2", "wnm", "eat"), new HieroglyphComparator(manager)) == 2);
        // -4 means insertion point 3: the new word has the same glyphs and transliteration as the
        // wnm word at index 2, but "food" orders after "eat", so it would go right after that
        // word.
        assertEquals(-4, Collections.binarySearch(words, word("A2", "wnm", "food"), new HieroglyphComparator(manager)));
    }

    @Test
    public void searchGlyphsSortByCount() {
        DictionaryManager manager = DictionaryManager.getInstance();
        SearchHieroglyph a = new SearchHieroglyph('\u1000', "A1", 3), b = new SearchHieroglyph('\u1001', "A2", 9),
                c = new SearchHieroglyph('\u1002', "A3", 3);
        List<SearchHieroglyph> glyphs = new ArrayList<SearchHieroglyph>(Arrays.asList(c, b, a));

        // b has the highest count, 9, and goes first; a and c tie at 3, and a still ends ahead of
        // c although c came first in the input.
        Collections.sort(glyphs, new CountDescComparator(manager));
        assertEquals(Arrays.asList(b, a, c), glyphs);
    }
}
