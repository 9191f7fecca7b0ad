/*
 * Enumerates three search modes, TRANSLITERATION, TRANSLATION and GARDINER, as plain constants.
 */
package app.dictionary;

public enum SearchMode {
    TRANSLITERATION,
    TRANSLATION,
    GARDINER
}
