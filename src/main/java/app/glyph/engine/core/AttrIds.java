package app.glyph.engine.core;

import es.belralin.android.hieroglyph.dictionary.R;

/** Theme attributes the views resolve. */
public final class AttrIds {
    public static final int desert = R.attr.desert;
    public static final int tab_color = R.attr.tab_color;

    private AttrIds() {
    }
}
