/*
 * Builds a reverse lookup from character to name by inverting charByName once, when the class is
 * first loaded.
 */
package app.glyph;

import java.util.HashMap;
import java.util.Map;

public class GlyphCodes {
    public static final Map<String,Character> charByName;
    public static final Map<Character,String> nameByChar;

    static {
        charByName = new CharMap();

        nameByChar = new HashMap<Character, String>();

        // If several names share one character, only the last one put survives.
        for (Map.Entry<String,Character> hit : charByName.entrySet()) {
            nameByChar.put(hit.getValue(),hit.getKey());
        }
    }
}
