/*
 * Reshows the owner's keyboard on every click, including taps on a field that already has focus.
 */
package app.keyboard;

import android.view.View;

class ClickListener implements View.OnClickListener {
    final KeyboardHelper owner;
    ClickListener(KeyboardHelper owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(final View view) {
        owner.show(view);
    }
}
