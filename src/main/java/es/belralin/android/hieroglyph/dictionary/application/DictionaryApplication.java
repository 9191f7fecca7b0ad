package es.belralin.android.hieroglyph.dictionary.application;

import android.app.Application;

import es.belralin.android.hieroglyphs.model.DictionaryEntry;

import java.util.List;

/**
 * Process-wide holder for the dictionary entries; getEntries returns null until setEntries is
 * called.
 */
public class DictionaryApplication extends Application {

    private List<DictionaryEntry> entries;

    public List<DictionaryEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<DictionaryEntry> entries) {
        this.entries = entries;
    }
}
