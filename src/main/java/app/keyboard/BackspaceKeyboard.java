/*
 * Builds a single-layout keyboard whose keys go to a BackspaceKeyListener. Its cancel key starts a
 * search through the given SearchInputCallback rather than calling a KeyboardEventListener.
 */
package app.keyboard;

import android.app.Activity;
import android.view.View;

import app.dictionary.ui.SearchFragment;

/**
 * Simple keyboard with no shift key.
 */
public class BackspaceKeyboard extends KeyboardHelper {

    public BackspaceKeyboard(final Activity activity,
                             final View keyboardView, final int keyboardViewId, final int layoutId,
                             final SearchFragment.SearchInputCallback listener) {
        super(activity, keyboardView, keyboardViewId, layoutId);
        setOnKeyListener(new BackspaceKeyListener(this, activity, listener));
    }

}
