/*
 * Clears DictionaryManager's singleton, DictionaryData's static index arrays and its entry cache
 * through reflection, so the next getInstance call and index lookups build them again.
 */
package app.text.wrap;

import app.charmap.DictionaryManager;

import java.lang.reflect.Field;

/** The manager and DictionaryData keep the loaded dictionary in statics, which outlive a test: reset drops them. */
public final class FreshDictionary {

    private FreshDictionary() {
    }

    public static void reset() throws Exception {
        Field instance = DictionaryManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With the static field null, the next getInstance creates a fresh manager.
        instance.set(null, null);
        // These names must match DictionaryData's static fields exactly; a renamed field makes
        // getDeclaredField throw NoSuchFieldException.
        for (String name : new String[] { "offsets", "letterStarts", "indexByLetter", "entryIndicesByLetter", "transliterationShorts", "transliterationBytes", "tutorialIndices" }) {
            Field field = DictionaryData.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        DictionaryData.entryCache.evictAll();
    }
}
