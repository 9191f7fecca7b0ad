/*
 * Base of every drawable piece of a glyph layout: it holds a mutable position and leaves drawing
 * and offsets to subclasses.
 */
package app.layout.decor;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One positioned piece of a glyph layout (a sign, a cartouche, a shading), drawn at its position
 * plus the x and y offsets given to draw.
 */
public abstract class Decoration {
    /** Where the layout put it: [0] x, [1] y. Callers move it by writing into this array. */
    protected final float[] position = new float[2];

    public abstract void draw(Canvas canvas, Paint paint, Resources resources, int x, int y, float scaleX, float scaleY, int color, int bkColor);

    /**
     * Extra x and y offsets of the piece, as a two-element array.
     */
    public abstract float[] getOffsets();

    /**
     * Returns the array itself, so a caller's writes into it move the piece.
     */
    public float[] getPosition() {
        return position;
    }

    /** Its anchor as one x, y pair. */
    public float[] getPoints() {
        // A new array, so changing the result does not move the piece.
        return new float[]{position[0], position[1]};
    }
}
