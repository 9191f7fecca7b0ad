/*
 * Single-layout keyboard whose keys go to an InsertKeyListener. That listener edits the focused
 * field and turns the cancel key into a search through the given SearchInputCallback.
 */
package app.keyboard;

import android.app.Activity;
import android.view.View;

import app.dictionary.ui.SearchFragment;

public class SimpleHieroglyphKeyboard extends KeyboardHelper {
    public SimpleHieroglyphKeyboard(final Activity activity, final View keyboardView,
                                    final int keyboardViewId, final int layoutId,
                                    final SearchFragment.SearchInputCallback listener) {
        super(activity, keyboardView, keyboardViewId, layoutId);
        setOnKeyListener(new InsertKeyListener(this, activity, listener));
    }
}
