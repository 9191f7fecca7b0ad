/*
 * Handles the keys of a ShiftableKeyboard on the focused EditText. Enter calls onClose, the shift
 * key toggles the shifted state, and the mode key swaps to the other layout and clears shift.
 * Delete or any other code edits one character and then reports the full text through
 * onTextChanged.
 */
package app.keyboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

class ShiftKeyListener extends KeyboardHelper.NoOpKeyListener {
    final ShiftableKeyboard keyboard;
    final Activity activity;
    final KeyboardEventListener listener;

    ShiftKeyListener(ShiftableKeyboard keyboard, Activity activity, KeyboardEventListener listener) {
        this.keyboard = keyboard;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onKey(final int primaryCode, final int[] keyCodes) {
        final View focusCurrent = this.activity.getWindow().getCurrentFocus();

        if (null == focusCurrent || !(focusCurrent instanceof EditText)) {
            return;
        }

        EditText edittext = (EditText) focusCurrent;
        Editable editable = edittext.getText();
        int start = edittext.getSelectionStart();

        if (primaryCode == '\n') {
            listener.onClose(keyboard);
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            if (null == keyboard.keyboardView) {
                return;
            }

            // Shift flips only the view's shifted state; no text edit or callback follows.
            keyboard.keyboardView.setShifted(!keyboard.keyboardView.isShifted());
        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
            keyboard.switchLayout();

            // A freshly switched layout always starts unshifted.
            keyboard.keyboardView.setShifted(false);
        } else {
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // At position 0 this returns before onTextChanged; elsewhere one char goes, so
                // "ab" with the cursor at 2 becomes "a".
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
