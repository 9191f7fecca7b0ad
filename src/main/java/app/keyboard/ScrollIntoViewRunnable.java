/*
 * Asks the owner's ScrollView to scroll until the keyboard's hit rectangle is on screen, scrolling
 * smoothly because immediate is false. KeyboardHelper.show posts it.
 */
package app.keyboard;

import android.graphics.Rect;

class ScrollIntoViewRunnable implements Runnable {
    final KeyboardHelper owner;
    ScrollIntoViewRunnable(KeyboardHelper owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        final Rect rect = new Rect();
        owner.keyboardView.getHitRect(rect);
        owner.scrollView.requestChildRectangleOnScreen(owner.keyboardView, rect, false);
    }
}
