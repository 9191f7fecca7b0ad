package app.keyboard;

import android.app.Activity;
import android.view.View;
import android.widget.ScrollView;

/**
 * Keyboard with alt layout and shift key.
 */
public class ShiftableKeyboard extends KeyboardHelper {

    /**
     * Instantiates a new shiftable keyboard.
     *
     * @param activity the activity
     * @param scrollView scroll view
     * @param keyboardView keyboard view
     * @param keyboardViewId keyboard view res id
     * @param layoutId layout res id
     * @param altLayoutId alternative layout res id
     * @param listener listener callback
     */
    public ShiftableKeyboard(final Activity activity, final ScrollView scrollView,
                             final View keyboardView, final int keyboardViewId, final int layoutId,
                             final int altLayoutId,
                             final KeyboardEventListener listener) {
        super(activity, keyboardView, keyboardViewId, layoutId, altLayoutId);
        // show() scrolls only when scrollView is non-null as well.
        this.scrollOnShow = true;
        this.scrollView = scrollView;

        setOnKeyListener(new ShiftKeyListener(this, activity, listener));

        // Starts unshifted.
        if (null != this.keyboardView) {
            this.keyboardView.setShifted(false);
        }
    }

}
