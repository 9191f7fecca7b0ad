/*
 * Enumerates five sign categories as plain constants with no data or behaviour.
 */
package app.dictionary;

public enum SignCategory {
    GARDINER,
    HORIZONTAL,
    VERTICAL,
    CIRCLE,
    LIGATURES;
}
