/*
 * Runs an in-app KeyboardView that replaces the system keyboard for chosen EditText fields. A
 * constructor finds the view and loads either one layout or a main and an alternate layout for
 * switchLayout to toggle, and keeps the system keyboard hidden. attachTo then adds focus, click
 * and touch listeners that call show and hide. Subclasses install their key handling through
 * setOnKeyListener, and show can scroll the keyboard into view when a subclass sets scrollOnShow
 * and scrollView.
 */
package app.keyboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

public class KeyboardHelper {
    protected Activity activity;
    /**
     * Stays null and false unless a subclass sets them; show scrolls only when both are set.
     */
    protected ScrollView scrollView = null;
    /**
     * Set by attachTo, so the most recently attached field is the one used.
     */
    protected EditText editText;
    protected boolean scrollOnShow = false;

    protected KeyboardView keyboardView;
    /**
     * Only the five-argument constructor fills these two fields.
     */
    private Keyboard keyboard;
    private Keyboard altKeyboard;

    public KeyboardHelper(final Activity activity, final View layoutView,
                          final int keyboardViewId, final int layoutId) {
        this.activity = activity;

        keyboardView = (KeyboardView) layoutView.findViewById(keyboardViewId);
        keyboardView.setKeyboard(new Keyboard(activity, layoutId));
        keyboardView.setPreviewEnabled(false);

        // SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the system keyboard hidden when the window gains
        // focus.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public KeyboardHelper(final Activity activity, final View layoutView,
                          final int keyboardViewId, final int layoutId, final int altLayoutId) {
        this.activity = activity;

        keyboardView = (KeyboardView) layoutView.findViewById(keyboardViewId);
        this.keyboard = new Keyboard(activity, layoutId);
        this.altKeyboard = new Keyboard(activity, altLayoutId);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setPreviewEnabled(false);

        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Leaves only onKey to implement; press, release, text and swipe events are ignored.
     */
    protected static abstract class NoOpKeyListener implements KeyboardView.OnKeyboardActionListener {
        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeUp() {
        }
    }

    /**
     * GONE also frees the keyboard's layout space; show undoes both calls.
     */
    public void hide() {
        keyboardView.setVisibility(View.GONE);
        keyboardView.setEnabled(false);
    }

    public void show(final View v) {
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setEnabled(true);

        // Closes the system keyboard for v's window so that only this keyboard shows; with v null
        // this step is skipped.
        if (v != null) {
            ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        if (scrollOnShow && scrollView != null) {
            // Posted so that the scroll runs after the keyboard, just made visible, has been laid
            // out in its final position.
            scrollView.post(new ScrollIntoViewRunnable(this));
        }
    }

    public void attachTo(final EditText editor) {
        editText = editor;
        editor.setOnFocusChangeListener(new FocusListener(this));
        editor.setOnClickListener(new ClickListener(this));
        editor.setOnTouchListener(new TouchListener(this));
        // The NO_SUGGESTIONS flag is added to the field's existing input type rather than
        // replacing it.
        editor.setInputType(editor.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    public void setOnKeyListener(final NoOpKeyListener listener) {
        keyboardView.setOnKeyboardActionListener(listener);
    }

    public boolean isVisible() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    /**
     * Compares by reference with the main layout: while the main layout is shown the alternate
     * replaces it, and otherwise the main layout comes back.
     */
    protected void switchLayout() {
        if (keyboardView.getKeyboard() == keyboard) {
            keyboardView.setKeyboard(altKeyboard);
        } else {
            keyboardView.setKeyboard(keyboard);
        }
    }

}
