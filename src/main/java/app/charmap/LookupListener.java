/*
 * Callback contract for a dictionary lookup, with one call at the start, one per progress step and
 * one with the final list.
 */
package app.charmap;

import es.belralin.android.hieroglyphs.model.DictionaryEntry;

import java.util.List;

/**
 * Listener of a dictionary lookup: called on the main thread when it starts, with each new
 * percentage, and with the entries found.
 */
public interface LookupListener {

    void onStart();

    /**
     * Progress is a percentage.
     */
    void onProgress(Integer progress);

    void onComplete(List<DictionaryEntry> result);
}
