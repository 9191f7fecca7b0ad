/*
 * Process-wide holder that, on startup, asks the DictionaryManager singleton to load ligatures
 * with the application context. It also keeps a dictionary entry list, which stays null until
 * setEntries is called.
 */
package es.belralin.android.hieroglyph.dictionary.application;

import android.app.Application;

import app.charmap.DictionaryManager;

import es.belralin.android.hieroglyphs.model.DictionaryEntry;

import java.util.List;

public class DictionaryApplication extends Application {

    private List<DictionaryEntry> entries;

    @Override
    public void onCreate() {
        super.onCreate();
        // The ligature table must be loaded before any MdC text is parsed.
        DictionaryManager.getInstance().getLigatures(this);
    }

    public List<DictionaryEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<DictionaryEntry> entries) {
        this.entries = entries;
    }
}
