package app.glyph.engine.core;

import es.belralin.android.hieroglyph.dictionary.R;

/** Colours the views name. */
public final class ColorIds {
    public static final int pitch_black = R.color.pitch_black;

    private ColorIds() {
    }
}
