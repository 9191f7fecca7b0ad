/*
 * Handles the keys of a ScrollTransliterationKeyboard on the focused EditText. Enter calls
 * onClose, delete removes one character before the cursor, and any other code is inserted as a
 * character. Each edit then reports the full text through onTextChanged.
 */
package app.keyboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

class SubmitKeyListener extends KeyboardHelper.NoOpKeyListener {
    final ScrollTransliterationKeyboard keyboard;
    final Activity activity;
    final KeyboardEventListener listener;

    SubmitKeyListener(ScrollTransliterationKeyboard keyboard, Activity activity, KeyboardEventListener listener) {
        this.keyboard = keyboard;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        final View focusCurrent = this.activity.getWindow().getCurrentFocus();

        // No edit happens unless an EditText has window focus.
        if (null == focusCurrent || !(focusCurrent instanceof EditText)) {
            return;
        }

        EditText edittext = (EditText) focusCurrent;
        Editable editable = edittext.getText();
        int start = edittext.getSelectionStart();

        if (primaryCode == '\n') {
            listener.onClose(keyboard);
        } else {
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // Deleting at position 0 returns before onTextChanged; elsewhere one char goes, so
                // "abc" with the cursor at 1 becomes "bc".
                if (editable == null || start <= 0) {
                    return;
                }
                editable.delete(start - 1, start);
            } else {
                editable.insert(start, Character.toString((char) primaryCode));
            }

            listener.onTextChanged(keyboard, editable.toString());
        }
    }
}
