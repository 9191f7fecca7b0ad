/*
 * Keyboard bound to a KeyInputHandler that edits the focused text field, with ten keys that follow
 * the transliteration scheme chosen in preferences. refreshModel maps the stored "0", "1" or "2"
 * to British, European or Computer, and only on a change rewrites each listed key's label and
 * codes and redraws.
 */
package app.keyboard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.preference.PreferenceManager;
import android.view.View;

import app.charmap.Transliterator;
import app.dictionary.ui.SearchFragment;

import java.util.List;

/**
 * Class that manages a virtual keyboard with transliteration Model support.
 */
public class TransliterationKeyboard extends KeyboardHelper {

    // Initialize to British model
    private Transliterator.Scheme model = Transliterator.Scheme.BRITISH;

    public TransliterationKeyboard(Activity activity, View layoutView, int keyboardViewId, int layoutId, SearchFragment.SearchInputCallback callback) {
        super(activity, layoutView, keyboardViewId, layoutId);
        // Keys go to KeyInputHandler, which edits text or starts a search through the callback.
        this.setOnKeyListener(new KeyInputHandler(this, activity, callback));
    }

    public Transliterator.Scheme getModel() {
        return model;
    }

    public void refreshModel() {
        // Read user preferences model
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        // Defaults to "0" when the preference has never been saved.
        String value = sharedPref.getString("prefTransliterationModel", "0");

        // Unrecognized values fall back to British.
        Transliterator.Scheme newModel = Transliterator.Scheme.BRITISH;
        if ("0".equals(value)) {
            newModel = Transliterator.Scheme.BRITISH;
        } else if ("1".equals(value)) {
            newModel = Transliterator.Scheme.EUROPEAN;
        } else if ("2".equals(value)) {
            newModel = Transliterator.Scheme.COMPUTER;
        }

        // Key list positions to relabel; each lines up by position with the ten codes and labels
        // of every scheme.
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
            // The loaded keyboard's own keys are modified, with no new keyboard built.
            List<Keyboard.Key> keys = keyboardView.getKeyboard().getKeys();

            // Index of the selected model
            int index = 0; // British
            // Index selects the row in codes and labels: 0 British, 1 European, 2 Computer.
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
                // Label and code come from the same position, so for Computer, i = 0 gives the key
                // at position 0 label "A" and computerCodes[0].
                key.label = labels[index][i];
                key.codes = codes[index][i];
            }

            // Both calls are needed to redraw the changed keys.
            keyboardView.invalidateAllKeys();
            keyboardView.postInvalidate();
        }

        // Stores the scheme so an unchanged preference skips the rewrite next time.
        model = newModel;
    }
}
