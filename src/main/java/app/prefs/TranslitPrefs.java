/*
 * Transliterates computer-scheme text into the scheme chosen in the default shared preferences:
 * "1" selects European and "2" Computer, while "0", a missing value or anything else selects
 * British.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.charmap.Transliterator;

public class TranslitPrefs {

    public static String transliterate(Transliterator.Scheme fromType, String text, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String translitModel = prefs.getString("prefTransliterationModel","0");
        Transliterator.Scheme toType = Transliterator.Scheme.BRITISH;
        if ("0".equals(translitModel)) {
            toType = Transliterator.Scheme.BRITISH;
        } else if ("1".equals(translitModel)) {
            toType = Transliterator.Scheme.EUROPEAN;
        } else if ("2".equals(translitModel)) {
            toType = Transliterator.Scheme.COMPUTER;
        }
        // The source is always COMPUTER, so choosing Computer returns the text unchanged.
        return Transliterator.transliterate(Transliterator.Scheme.COMPUTER, toType, text);
    }

}
