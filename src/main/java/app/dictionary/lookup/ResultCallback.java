/*
 * Receives the entry list when a lookup finishes.
 */
package app.dictionary.lookup;

import es.belralin.android.hieroglyphs.model.DictionaryEntry;

import java.util.List;

public interface ResultCallback {
    void onResult(List<DictionaryEntry> result);
}
