/*
 * Draws a cartouche or serekh ring as a filled shape and then an outline over it, scaled from
 * layout units to screen pixels. The paint's style, colour and stroke width are restored
 * afterwards, so a caller can share one Paint across decorations.
 */
package app.layout.decor;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The ring of a cartouche (rounded ends) or serekh (square ends), filled with bkColor and
 * outlined with color, drawn before the signs inside it.
 */
public class CartoucheDecoration extends Decoration {
    private final float width;
    private final float height;
    private final boolean rounded;
    private final RectF rect = new RectF();

    /**
     * Keeps the box's top-left in the shared position array and its size here, so moving the
     * position moves the whole ring.
     */
    public CartoucheDecoration(RectF box, boolean rounded) {
        position[0] = box.left;
        position[1] = box.top;
        width = box.width();
        height = box.height();
        this.rounded = rounded;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, Resources resources, int x, int y, float scaleX, float scaleY, int color, int bkColor) {
        // Layout units are scaled and then offset by x and y: position 10,5 with size 40 by 20 at
        // scale 2 and x 100 gives left 120 and right 200.
        rect.set(x + position[0] * scaleX, y + position[1] * scaleY, x + (position[0] + width) * scaleX, y + (position[1] + height) * scaleY);
        // A radius of half the height gives fully round ends; 0 gives the square corners of a
        // serekh.
        float radius = rounded ? rect.height() / 2 : 0f;
        // The paint's settings are saved here and set back at the end, so the next decoration sees
        // the paint as it was.
        Paint.Style style = paint.getStyle();
        int oldColor = paint.getColor();
        float strokeWidth = paint.getStrokeWidth();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bkColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        // The outline is 3 px whatever the scale.
        paint.setStrokeWidth(3f);
        paint.setColor(color);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setStyle(style);
        paint.setColor(oldColor);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public float[] getOffsets() {
        // A new zero pair on each call; the ring needs no offset beyond its position.
        return new float[]{0f, 0f};
    }
}
