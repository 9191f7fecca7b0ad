/*
 * Handles the keys of a BackspaceKeyboard by editing whichever EditText has window focus. The
 * cancel key hands the keyboard to the search callback, and the delete key removes one character
 * before the cursor. Any other code is inserted as a character. Edits are never reported, so a
 * search runs only on the cancel key.
 */
package app.keyboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import app.dictionary.ui.SearchFragment;

class BackspaceKeyListener extends KeyboardHelper.NoOpKeyListener {
    final BackspaceKeyboard keyboard;
    final Activity activity;
    final SearchFragment.SearchInputCallback callback;

    BackspaceKeyListener(BackspaceKeyboard keyboard, Activity activity, SearchFragment.SearchInputCallback listener) {
        this.keyboard = keyboard;
        this.activity = activity;
        this.callback = listener;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        final View focusCurrent = this.activity.getWindow().getCurrentFocus();

        // Keys pressed while no EditText has focus are ignored.
        if (null == focusCurrent || !(focusCurrent instanceof EditText)) {
            return;
        }

        EditText edittext = (EditText) focusCurrent;
        Editable editable = edittext.getText();
        int start = edittext.getSelectionStart();

        if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            // With no callback, the cancel key does nothing at all.
            if (null != callback) {
                callback.searchFromKeyboard(keyboard);
            }
            return;
        }

        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            if (editable != null && start > 0) {
                // Removes exactly one char: "abc" with the cursor at 2 becomes "ac". Nothing
                // happens at position 0.
                editable.delete(start - 1, start);
            }
        } else {
            editable.insert(start, Character.toString((char) primaryCode));
        }
    }
}
