package app;

import es.belralin.android.hieroglyph.dictionary.R;

/**
 * Resource ids that the code outside the app package looks up.
 */
public class ResourceIds {

    /** The ligature table read by DictionaryManager.getLigatures. */
    public static final int ligatures = R.raw.ligatures;
}
