package app.charmap.translit;

import app.charmap.Transliterator;

/**
 * The transliteration schemes under the name the screens use.
 */
public final class TranslitScheme {

    public static final Transliterator.Scheme COMPUTER = Transliterator.Scheme.COMPUTER;

    private TranslitScheme() { }
}
