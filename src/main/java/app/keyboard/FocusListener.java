/*
 * Ties the owner's keyboard to the field's focus: gaining focus shows it and closes the system
 * keyboard, and losing focus hides it.
 */
package app.keyboard;

import android.view.View;

class FocusListener implements View.OnFocusChangeListener {
    final KeyboardHelper owner;
    FocusListener(KeyboardHelper owner) {
        this.owner = owner;
    }
    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        if(hasFocus) {
            owner.show(view);
        } else {
            owner.hide();
        }
    }
}
