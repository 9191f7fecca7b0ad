/*
 * Writes user dictionaries to XML and reads them back with the Simple XML Persister, counting
 * progress steps as the load jobs do. Counter's count persists across calls, so the read in the
 * first test adds to the steps already counted by the write. Other tests check that an empty word
 * list reads back as null, and that a word without a translation is rejected on import.
 */
package es.belralin.android.hieroglyphs.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.SerializerProgress;
import org.simpleframework.xml.core.Persister;

public class UserDictionaryXmlTest {

    /** Counts as LoadTask does for the user dictionary jobs: one step per DictionaryWord. */
    static class Counter implements SerializerProgress {
        /**
         * This count is never cleared; reset is a no-op, so steps from a write and a later read
         * add up.
         */
        int count;
        /**
         * Only DictionaryWord instances are counted, one step each.
         */
        @Override public Class<?>[] getProgressClasses() { return new Class<?>[] { DictionaryWord.class }; }
        @Override public void progress() { count++; }
        @Override public void reset(int totalCount, int progressCount) { }
        @Override public void onError() { }
    }

    /**
     * Builds a UserDictionaryWord; the Manuel de Codage string goes straight into its field, while
     * the other values go through setters.
     */
    static UserDictionaryWord word(String mdc, String translit, String translation, String info) {
        UserDictionaryWord w = new UserDictionaryWord();
        w.manuelDeCodage = mdc;
        w.setTransliteration(translit);
        w.setTranslation(translation);
        w.setInfo(info);
        return w;
    }

    @Test
    public void userDictionaryIsWrittenAndReadBackWithOneStepPerWord() throws Exception {
        Dictionary dictionary = new Dictionary();
        dictionary.setWords(new ArrayList<DictionaryEntry>(Arrays.asList(
                word("F35-I9:D21", "nfr", "good, beautiful", null),
                word("Aa1:X1", "xt", "thing & <stuff>", "\"noun\""))));
        Serializer serializer = new Persister();
        Counter progress = new Counter();
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        serializer.write(dictionary, out, progress);
        assertEquals(2, progress.count);

        Dictionary read = serializer.read(Dictionary.class, new ByteArrayInputStream(out.toByteArray()), progress);
        // The read adds one step per word, 2 on top of the write's 2.
        assertEquals(4, progress.count);
        assertEquals(2, read.getWords().size());
        for (int i = 0; i < 2; i++) {
            // Entries come back as UserDictionaryWord and equal to what was written, in the same
            // order.
            assertTrue(read.getWords().get(i) instanceof UserDictionaryWord);
            assertEquals(dictionary.getWords().get(i), read.getWords().get(i));
        }
    }

    @Test
    public void emptyUserDictionaryReadsBackWithoutList() throws Exception {
        Dictionary dictionary = new Dictionary();
        dictionary.setWords(new ArrayList<DictionaryEntry>());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new Persister().write(dictionary, out);

        // An empty list is written but read back as null rather than as an empty list.
        assertNull(new Persister().read(Dictionary.class, out.toString("UTF-8")).getWords());
    }

    @Test(expected = Exception.class)
    public void importWithoutRequiredTranslationFails() throws Exception {
        // The word has a Manuel de Codage but no translation, and reading it throws.
        new Persister().read(Dictionary.class,
                "<dictionary><word><manuelDeCodage>A1</manuelDeCodage></word></dictionary>", new Counter());
    }
}
