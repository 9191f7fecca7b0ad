/*
 * Keyboard that scrolls its ScrollView into place when shown, passes keys to a SubmitKeyListener,
 * and can relabel ten keys to match the transliteration scheme stored in preferences. refreshModel
 * reads the preference, and only when the scheme differs from the current one does it rewrite
 * those keys' labels and codes and redraw.
 */
package app.keyboard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ScrollView;

import app.charmap.Transliterator;

import java.util.List;

public class ScrollTransliterationKeyboard extends KeyboardHelper {

    // Initialize to British model
    private Transliterator.Scheme model = Transliterator.Scheme.BRITISH;

    public ScrollTransliterationKeyboard(Activity activity, ScrollView scrollView, View layoutView, int keyboardViewId, int layoutId, KeyboardEventListener listener) {
        super(activity, layoutView, keyboardViewId, layoutId);
        this.scrollOnShow = true;
        // The base constructor gets only the layout view, so the scroll view needed by
        // scrollOnShow is set here.
        this.scrollView = scrollView;
        // Key presses are handled by SubmitKeyListener, which also gets the event listener.
        this.setOnKeyListener(new SubmitKeyListener(this, activity, listener));
    }

    public Transliterator.Scheme getModel() {
        return model;
    }

    public void refreshModel() {
        // Read user preferences model
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        // A missing preference reads as "0", meaning British.
        String value = sharedPref.getString("prefTransliterationModel", "0");

        // Any stored value other than "1" or "2" leaves the scheme British.
        Transliterator.Scheme newModel = Transliterator.Scheme.BRITISH;
        if ("0".equals(value)) {
            newModel = Transliterator.Scheme.BRITISH;
        } else if ("1".equals(value)) {
            newModel = Transliterator.Scheme.EUROPEAN;
        } else if ("2".equals(value)) {
            newModel = Transliterator.Scheme.COMPUTER;
        }

        // Positions in the keyboard's key list to rewrite; entry i pairs with entry i of each
        // codes row and labels row, so all rows must keep these ten entries in the same order.
        int[] indices = new int[]{0, 1, 3, 12, 13, 14, 16, 17, 21, 23};

        // British codes
        int[][] britishCodes = new int[][]{{42787}, {7984}, {42789}, {7717}, {7723}, {7830}, {353}, {7731}, {7791}, {7695}};

        // European codes
        int[][] europeCodes = new int[][]{{42787}, {106}, {42789}, {7717}, {7723}, {7830}, {353}, {113}, {7791}, {7695}};

        // Computer codes
        int[][] computerCodes = new int[][]{{65}, {105}, {97}, {72}, {120}, {88}, {83}, {113}, {84}, {68}};

        // Codes per model
        int[][][] codes = new int[][][]{britishCodes, europeCodes, computerCodes};

        // British labels
        String[] britishLabels = new String[]{"\ua723", "\u1f30", "\ua725", "\u1e25", "\u1e2b", "\u1e96", "\u0161", "\u1e33", "\u1e6f", "\u1e0f"};
        // European labels
        String[] europeLabels = new String[]{"\ua723", "j", "\ua725", "\u1e25", "\u1e2b", "\u1e96", "\u0161", "q", "\u1e6f", "\u1e0f"};
        // Computer labels
        String[] computerLabels = new String[]{"A", "i", "a", "H", "x", "X", "S", "q", "T", "D"};
        // Labels per model
        String[][] labels = new String[][]{britishLabels, europeLabels, computerLabels};

        // If models are different...
        if (!model.equals(newModel)) {
            // Keys are changed in place in the keyboard the view already holds.
            List<Keyboard.Key> keys = keyboardView.getKeyboard().getKeys();

            // Index of the selected model
            int index = 0; // British
            // Row order in codes and labels is British, European, Computer, matching 0, 1, 2.
            if (newModel.equals(Transliterator.Scheme.BRITISH)) {
                index = 0;
            } else if (newModel.equals(Transliterator.Scheme.EUROPEAN)) {
                index = 1;
            } else {
                index = 2;
            }

            // Iterate over indices to set new labels and codes
            for (int i = 0; i < indices.length; i++) {
                Keyboard.Key key = keys.get(indices[i]);
                // For European, i = 1 sets the key at position 1 to label "j" with europeCodes[1].
                key.label = labels[index][i];
                key.codes = codes[index][i];
            }

            // invalidateAllKeys marks every key for redraw and postInvalidate schedules the view
            // to draw again.
            keyboardView.invalidateAllKeys();
            keyboardView.postInvalidate();
        }

        // Recorded even when nothing changed, so the next call compares against the scheme now
        // shown.
        model = newModel;
    }
}
