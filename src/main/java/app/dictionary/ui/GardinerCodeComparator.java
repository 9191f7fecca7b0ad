/*
 * Orders sign codes such as "A12" or "D52A" by splitting each into the text before its first
 * digit, the number formed by that first digit run, and whatever follows. Codes compare by prefix,
 * then numerically, then by the trailing text, and prefixes starting with "J" are pushed to the
 * end.
 */
package app.dictionary.ui;

import java.util.Comparator;

class GardinerCodeComparator implements Comparator<String> {
    final SelectHieroFragment fragment;

    GardinerCodeComparator(SelectHieroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(String lhs, String rhs) {
        // Finds the first run of digits: start is the first digit and end is the first non-digit
        // after it, so "D52A" gives start 1 and end 3.
        int lhsDigitStart = -1;
        int lhsDigitEnd = -1;
        for (int i=0; i < lhs.length(); i++) {
            if (Character.isDigit(lhs.charAt(i))) {
                if (lhsDigitStart == -1) {
                    lhsDigitStart = i;
                }
            } else {
                if (lhsDigitStart != -1 && lhsDigitEnd == -1) {
                    lhsDigitEnd = i;
                }
            }
        }
        // An unset end means the digit run reaches the end of the string, so the value spans to
        // the length; "A12" gives prefix "A", value 12 and suffix "".
        if (lhsDigitEnd == -1) {
            lhsDigitEnd = lhs.length()-1;
            while(!Character.isDigit(lhs.charAt(lhsDigitEnd))) {
                lhsDigitEnd--;
            }
            if (lhsDigitEnd == lhs.length()-1) {
                lhsDigitEnd = lhs.length();
            }
        }
        String lhsWhatPrefix = lhs.substring(0, lhsDigitStart);
        int lhsValue = Integer.parseInt(lhs.substring(lhsDigitStart, lhsDigitEnd));
        String lhsSuffix = lhs.substring(lhsDigitEnd,lhs.length());

        int rhsDigitStart = -1;
        int rhsDigitEnd = -1;
        for (int i=0; i < rhs.length(); i++) {
            if (Character.isDigit(rhs.charAt(i))) {
                if (rhsDigitStart == -1) {
                    rhsDigitStart = i;
                }
            } else {
                if (rhsDigitStart != -1 && rhsDigitEnd == -1) {
                    rhsDigitEnd = i;
                }
            }
        }
        if (rhsDigitEnd == -1) {
            rhsDigitEnd = rhs.length()-1;
            while(!Character.isDigit(rhs.charAt(rhsDigitEnd))) {
                rhsDigitEnd--;
            }
            if (rhsDigitEnd == rhs.length()-1) {
                rhsDigitEnd = rhs.length();
            }
        }

        String rhsWhatPrefix = rhs.substring(0, rhsDigitStart);
        int rhsValue = Integer.parseInt(rhs.substring(rhsDigitStart, rhsDigitEnd));
        String rhsSuffix = rhs.substring(rhsDigitEnd,rhs.length());

        // Codes written "Aa" arrive here rewritten as "J", and "ZZZ" sorts after every one-letter
        // prefix, so "J1" follows "Z5".
        if (lhsWhatPrefix.startsWith("J")) {
            lhsWhatPrefix = "ZZZ";
        }
        if (rhsWhatPrefix.startsWith("J")) {
            rhsWhatPrefix = "ZZZ";
        }
        // Numeric comparison puts "A2" before "A10", unlike plain string order; equal numbers fall
        // back to the suffix, so "D52" precedes "D52A".
        if (lhsWhatPrefix.equals(rhsWhatPrefix)) {
            if (lhsValue == rhsValue) {
                return lhsSuffix.compareTo(rhsSuffix);
            }
            return Integer.valueOf(lhsValue).compareTo(Integer.valueOf(rhsValue));
        } else {
            return lhsWhatPrefix.compareTo(rhsWhatPrefix);
        }
    }
}
