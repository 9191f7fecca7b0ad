/*
 * Keyboard for dash-separated hieroglyph code text. Its keys go to an EditorKeyListener.
 * insertText lets callers add a whole code at the cursor of the attached field, with dashes
 * separating it from its neighbours.
 */
package app.keyboard;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.widget.ScrollView;

public class HieroglyphKeyboard extends KeyboardHelper {

    private KeyboardEventListener listener = null;

    /**
     * Shared by all instances and filled lazily by EditorKeyListener on the first cancel key.
     */
    static String searchParamsCache;

    public HieroglyphKeyboard(final Activity activity, final ScrollView scrollView,
                              final View keyboardView, final int keyboardViewId, final int layoutId,
                              final KeyboardEventListener listener) {
        super(activity, keyboardView, keyboardViewId, layoutId);
        this.listener = listener;

        setOnKeyListener(new EditorKeyListener(this, activity, listener));
    }

    /**
     * Needs attachTo to have set editText first. A dash goes before the text when the cursor is
     * past index 1 and not after a dash, and after it when a next char exists that is not a dash.
     * So "A1" at 2 plus "B2" gives "A1-B2", and "A1-C3" at 2 gives "A1-B2-C3".
     */
    public void insertText(final String text) {
        final Editable editable = editText.getText();
        final int start = editText.getSelectionStart();
        String glyph = text;

        if (start < editable.length() || start == editable.length()) {
            if (start > 1 && editable.charAt(start - 1) != '-') {
                glyph = "-" + glyph;
            }
            if (start < editable.length()
                    && editable.charAt(start) != '-') {
                glyph = glyph + "-";
            }
        }
        editable.insert(editText.getSelectionStart(), glyph);

        listener.onTextChanged(this, editable.toString());
    }

}
