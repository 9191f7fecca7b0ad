/*
 * Checks that Transliterator converts text between its schemes, leaves text unchanged when source
 * and target schemes are the same, and spells a transliteration as English-style pronunciation.
 */
package app.charmap;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TransliteratorTest {

    @Test
    public void convertsBetweenSchemesAndSpellsPronunciation() {
        assertEquals("nfr", Transliterator.transliterate(Transliterator.Scheme.COMPUTER, Transliterator.Scheme.COMPUTER, "nfr"));
        assertEquals("\ua723\u1e2bt", Transliterator.transliterate(Transliterator.Scheme.COMPUTER, Transliterator.Scheme.EUROPEAN, "Axt"));
        // BRITISH has "s" twice: the first index wins, so z is not recovered
        assertEquals("s", Transliterator.transliterate(Transliterator.Scheme.BRITISH, Transliterator.Scheme.COMPUTER, "s"));
        // The phonetic spelling puts an e between consonants, so nfr reads nefer; iw becomes iu,
        // and D becomes dj as in djed.
        assertEquals("nefer", Transliterator.toEnglishPhonetic("nfr"));
        assertEquals("iu", Transliterator.toEnglishPhonetic("iw"));
        assertEquals("djed", Transliterator.toEnglishPhonetic("Dd"));
    }
}
