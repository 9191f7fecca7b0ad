/*
 * Converts text between three transliteration schemes, and into a rough English pronunciation,
 * using index-aligned lookup tables. Each character is matched against the first character of
 * every entry in the source table. The entry at the same index in the target table replaces it,
 * and characters with no match pass through.
 */
package app.charmap;

public class Transliterator {

    public enum Scheme { COMPUTER, EUROPEAN, BRITISH };

    /**
     * All five tables have 25 entries at matching indexes, and every lookup relies on that
     * alignment.
     */
    public static final String[] europeanTable = {"\ua723","j","y","\ua725","w","b","p","f","m","n","r","h","\u1e25","\u1e2b","\u1e96", "s", "z", "\u0161", "q", "k", "g", "t", "\u1e6f", "d", "\u1e0f"};
    public static final String[] britishTable = {"\ua723","\u1f30","y","\ua725","w","b","p","f","m","n","r","h","\u1e25","\u1e2b","\u1e96", "s", "s", "\u0161", "\u1e33", "k", "g", "t", "\u1e6f", "d", "\u1e0f"};
    public static final String[] computerTable = {"A","i","y","a","w","b","p","f","m","n","r","h","H","x","X", "s", "z", "S", "q", "k", "g", "t", "T", "d", "D"};
    public static final String[] medialTable = {"a","i","y","a","u","b","p","f","m","n","r","h","h","kh","kh","s","s","sh","q","k","g","t","ch","d","dj"};
    public static final String[] initialTable = {"a","i","y","a","w","b","p","f","m","n","r","h","h","kh","kh","s","s","sh","q","k","g","t","ch","d","dj"};


    public static String transliterate(Scheme from, Scheme to, String text) {
        if (from.equals(to)) {
            return text;
        }

        String [] fromTable = null;
        String [] toTable = null;

        switch (from) {
            case COMPUTER:
                fromTable = computerTable;
                break;
            case EUROPEAN:
                fromTable = europeanTable;
                break;
            case BRITISH:
                fromTable = britishTable;
                break;
        }

        switch (to) {
            case COMPUTER:
                toTable = computerTable;
                break;
            case EUROPEAN:
                toTable = europeanTable;
                break;
            case BRITISH:
                toTable = britishTable;
                break;
        }

        String result = "";

        for (int i = 0; i < text.length(); i++) {
            boolean match = false;
            for (int j = 0; j < fromTable.length; j++) {
                // The first matching index wins: from BRITISH, 's' resolves to index 15, so
                // computer 'z', which becomes British 's', comes back as 's'.
                if (fromTable[j].charAt(0) == text.charAt(i)) {
                    result += toTable[j];
                    match = true;
                    break;
                }
            }
            if (!match) {
                result += text.charAt(i);
            }
        }

        return result;
    }

    /**
     * Builds the pronunciation from the computer table. A character at the start or after a space
     * or hyphen takes its initialTable form, and any other character takes its medialTable form.
     * An 'e' is inserted after a matched character when both it and the next character are outside
     * "Aaeiwy[]- ". For "nfr", n becomes "ne", f becomes "fe" and r stays "r", giving "nefer".
     */
    public static String toEnglishPhonetic(String text) {
        String result = "";

        String [] table = computerTable;

        for (int i = 0; i < text.length(); i++) {
            boolean match = false;
            for (int j = 0; j < table.length; j++) {
                if (table[j].charAt(0) == text.charAt(i)) {
                    if ((i==0)||((text.charAt(i-1)==' ')||(text.charAt(i-1)=='-'))) {
                        result +=  initialTable[j];
                    } else {
                        result +=  medialTable[j];
                    }

                    if ( ( "Aaeiwy[]- ".indexOf(text.charAt(i)) == -1 ) && (i<text.length()-1) && ( "Aaeiwy[]- ".indexOf( text.charAt(i+1) ) == -1 ) && ( i != text.length()-1 ) ) {
                        result  += 'e';
                    }
                    match = true;
                    break;
                }
            }
            if (!match) {
                // Unmatched dots and hyphens are dropped, and other unmatched characters are kept.
                if ((text.charAt(i)!='.')&&(text.charAt(i)!='-')) {
                    result += text.charAt(i);
                }
            }
        }

        return result;
    }

}
