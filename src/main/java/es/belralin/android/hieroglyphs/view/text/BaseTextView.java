/*
 * TextView subclass whose three constructors pass straight to TextView, so it can be built in code
 * or inflated from layout XML with or without a default style. The static drawText helper works on
 * any canvas, independent of a view instance.
 */
package es.belralin.android.hieroglyphs.view.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Base of the app's text views that draw their own content.
 */
public class BaseTextView extends TextView {

    /** Which edge of the text's bounds is placed at the given y. */
    public enum VerticalAlign { TOP }

    public BaseTextView(Context context) {
        super(context);
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Draws text so that its bounds (from paint.getTextBounds) start at x and y. */
    public static void drawText(String text, Canvas canvas, Paint paint, Rect textBounds, int x, int y, VerticalAlign align) {
        // Canvas.drawText places the baseline origin, and getTextBounds gives the ink box relative
        // to it, so subtracting left and top moves the ink's corner to (x, y): with bounds left 2
        // and top -20, and x 10, y 10, the text is drawn at (8, 30).
        canvas.drawText(text, x - textBounds.left, y - textBounds.top, paint);
    }
}
