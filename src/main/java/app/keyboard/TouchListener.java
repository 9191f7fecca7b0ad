package app.keyboard;

import android.annotation.SuppressLint;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

class TouchListener implements View.OnTouchListener {
    final KeyboardHelper owner;
    TouchListener(KeyboardHelper owner) {
        this.owner = owner;
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        final EditText editText = (EditText) view;
        final int inCurrentType = editText.getInputType();
        // With TYPE_NULL the touch moves the cursor without raising the system keyboard. The real
        // type is restored afterwards.
        editText.setInputType(InputType.TYPE_NULL);
        editText.onTouchEvent(motionEvent);
        editText.setInputType(inCurrentType);

        // Returning true skips the field's default touch handling.
        return true;
    }
}
