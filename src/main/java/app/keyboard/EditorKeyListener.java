/*
 * Handles the keys of a HieroglyphKeyboard on the focused EditText. The cancel key opens
 * SelectHieroglyphActivity for a result, passing a dash-joined list of search keys, and Enter
 * calls onClose. The arrow keys move the cursor, and delete removes one character or a whole "Aa"
 * pair. Any other code is inserted, with 'J' written as "Aa". Only deletions and insertions call
 * onTextChanged with the full new text.
 */
package app.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import app.glyph.GlyphCodes;
import es.belralin.android.hieroglyph.dictionary.activity.SelectHieroglyphActivity;

class EditorKeyListener extends KeyboardHelper.NoOpKeyListener {
    // cursor movement keys of the keyboard layout
    private static final int KEYCODE_ARROW_LEFT = -11;
    private static final int KEYCODE_ARROW_RIGHT = -13;

    final HieroglyphKeyboard keyboardHelper;
    final Activity activity;
    final KeyboardEventListener listener;

    EditorKeyListener(final HieroglyphKeyboard helper, final Activity activity,
                      final KeyboardEventListener listener) {
        this.keyboardHelper = helper;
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

        // The picked sign comes back to the activity's onActivityResult under request code 101.
        // FLAG_ACTIVITY_NO_HISTORY keeps the picker off the back stack once the user leaves it.
        if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            final Intent intent = new Intent(this.activity, SelectHieroglyphActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            final Bundle bundle = new Bundle();
            // The parameter string is built only on the first press and kept in the static
            // HieroglyphKeyboard.searchParamsCache. Later presses reuse it, so keys added to
            // GlyphCodes.charByName afterwards are not sent.
            if (HieroglyphKeyboard.searchParamsCache == null) {
                final StringBuilder searchParams = new StringBuilder();
                searchParams.append("_a").append('-');
                searchParams.append("_b").append('-');
                searchParams.append("_c").append('-');
                searchParams.append("_p").append('-');
                searchParams.append("_tn").append('-');
                searchParams.append("_tw").append('-');
                searchParams.append("_w").append('-');
                // Map keys starting with '_' are skipped, so only the seven fixed ones above are
                // sent. If the map held X1 and Y2, the result would be
                // "_a-_b-_c-_p-_tn-_tw-_w-X1-Y2".
                for (final String key : GlyphCodes.charByName.keySet()) {
                    if (!key.startsWith("_")) {
                        searchParams.append(key).append('-');
                    }
                }
                // Every key is followed by '-', so the last character is always a dash and is cut
                // off. The seven fixed keys keep the string from being empty.
                HieroglyphKeyboard.searchParamsCache = searchParams.substring(0, searchParams.length() - 1);
            }
            bundle.putString("paramSearchHieros", HieroglyphKeyboard.searchParamsCache);
            bundle.putBoolean("paramLigatures", true);
            intent.putExtras(bundle);

            activity.startActivityForResult(intent, 101);
        } else if (primaryCode == '\n') {
            listener.onClose(keyboardHelper);
        } else {
            // The arrow keys only move the cursor, stopping at 0 and at the text length. They
            // return before onTextChanged because the text is unchanged.
            if (primaryCode == KEYCODE_ARROW_LEFT) {
                if (editable != null && start > 0) {

                    start--;

                    edittext.setSelection(start);
                }
                return;
            } else if (primaryCode == KEYCODE_ARROW_RIGHT) {
                if (editable != null && start < editable.length()) {

                    start++;

                    edittext.setSelection(start);
                }
                return;
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // Deleting at the start returns early, so no onTextChanged is sent.
                if (editable == null || start <= 0) {
                    return;
                }
                // "Aa" is removed as a whole
                if (editable.charAt(start - 1) == 'a' && start - 2 >= 0 && editable.charAt(start - 2) == 'A') {
                    // An 'a' at index 0, or after anything but 'A', is deleted alone.
                    editable.delete(start - 2, start);
                } else {
                    // Any other character is removed alone, so "xba" with the cursor at 3 becomes
                    // "xb", whereas "xAa" at 3 loses both letters and becomes "x".
                    editable.delete(start - 1, start);
                }
            } else {
                // the 'J' key stands for "Aa"
                editable.insert(start, primaryCode == 74 ? "Aa" : Character.toString((char) primaryCode));
            }

            // Reached only after an insertion or a deletion; Enter and the cancel key never get
            // here.
            listener.onTextChanged(keyboardHelper, editable.toString());
        }
    }
}
