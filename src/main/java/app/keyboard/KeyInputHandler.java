/*
 * Turns virtual keyboard keys into edits of whichever EditText has focus in the activity. Cancel
 * hands the keyboard to the search callback, delete removes the character before the cursor, and
 * any other code is inserted as a character at the cursor.
 */
package app.keyboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import app.dictionary.ui.SearchFragment;

class KeyInputHandler extends KeyboardHelper.NoOpKeyListener {

    /**
     * Passed back to the callback so a search can read the keyboard's state.
     */
    final TransliterationKeyboard keyboard;
    final Activity activity;
    final SearchFragment.SearchInputCallback callback;

    KeyInputHandler(TransliterationKeyboard keyboard, Activity activity, SearchFragment.SearchInputCallback callback) {
        this.keyboard = keyboard;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // With no focused view, or a focused view that is not an EditText, the key is ignored.
        View view = activity.getWindow().getCurrentFocus();
        if (view != null && view instanceof EditText) {
            EditText editText = (EditText) view;
            Editable editable = editText.getText();
            // Edits use only the selection start; for text "abc" with the cursor at 3, delete
            // removes "c".
            int start = editText.getSelectionStart();

            // Cancel starts a search and leaves the text alone.
            if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                callback.searchFromKeyboard(keyboard);
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // Handles deleting items
                if (editable != null && start > 0) editable.delete(start - 1, start);
            } else {
                // The key code is written as one char at the cursor.
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }
    }
}
