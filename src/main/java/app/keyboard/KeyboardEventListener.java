package app.keyboard;

/**
 * Called by the editor, shift and submit key listeners.
 */
public interface KeyboardEventListener {

    /**
     * Text changed.
     *
     * @param keyboard the keyboard
     * @param text the text
     */
    void onTextChanged(KeyboardHelper keyboard, String text);

    /**
     * On close.
     *
     * @param keyboard the keyboard
     */
    void onClose(KeyboardHelper keyboard);
}
