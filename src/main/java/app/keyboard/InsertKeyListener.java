/*
 * Handles the keys of a SimpleHieroglyphKeyboard on the focused EditText. The cancel key passes
 * the keyboard to the search callback, and delete removes one character or a whole "Aa" pair
 * before the cursor. Any other code is inserted, with 'J' written as "Aa". Edits are not reported
 * anywhere, so only the cancel key leads to a search.
 */
package app.keyboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import app.dictionary.ui.SearchFragment;

class InsertKeyListener extends KeyboardHelper.NoOpKeyListener {
    final SimpleHieroglyphKeyboard keyboard;
    final Activity activity;
    final SearchFragment.SearchInputCallback callback;

    InsertKeyListener(SimpleHieroglyphKeyboard keyboard, Activity activity, SearchFragment.SearchInputCallback listener) {
        this.keyboard = keyboard;
        this.activity = activity;
        this.callback = listener;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        final View focusCurrent = this.activity.getWindow().getCurrentFocus();

        // Keys are ignored unless an EditText has window focus.
        if (null == focusCurrent || !(focusCurrent instanceof EditText)) {
            return;
        }

        EditText edittext = (EditText) focusCurrent;
        Editable editable = edittext.getText();
        int start = edittext.getSelectionStart();

        if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            callback.searchFromKeyboard(keyboard);
        } else {
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // Nothing is deleted at position 0. "xAa" with the cursor at 3 becomes "x", while
                // "xa" at 2 also becomes "x" because only the 'a' goes.
                if (editable != null && start > 0) {
                    // "Aa" is removed as a whole
                    if (editable.charAt(start - 1) == 'a' && start - 2 >= 0 && editable.charAt(start - 2) == 'A') {
                        editable.delete(start - 2, start);
                    } else {
                        editable.delete(start - 1, start);
                    }
                }
            } else {
                // the 'J' key stands for "Aa"
                editable.insert(start, primaryCode == 74 ? "Aa" : Character.toString((char) primaryCode));
            }
        }
    }
}
