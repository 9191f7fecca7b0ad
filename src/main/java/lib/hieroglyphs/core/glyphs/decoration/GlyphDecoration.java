/*
 * Draws one sign's bitmap; GlyphLayout creates each instance with a box in layout pixels. draw
 * adds the caller's offset and scale to that box, turns or mirrors the canvas around the box's
 * centre, draws, and restores the canvas. The offset used by the last draw is remembered, and
 * getBounds combines it with the unscaled box to report where the sign sits in inches. The
 * position array comes from Decoration and holds the box's top-left corner.
 */
package lib.hieroglyphs.core.glyphs.decoration;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.charmap.HieroglyphTables;
import app.glyph.HieroglyphGlyph;
import app.graphics.HieroglyphBitmaps;
import app.layout.decor.Decoration;

/**
 * One sign of a glyph layout, drawn from its glyph image into its box.
 */
public class GlyphDecoration extends Decoration {
    private final char sign;
    private final float width;
    private final float height;
    private final HieroglyphGlyph.Orientation orientation;
    /**
     * The divisor in getBounds; GlyphLayout passes dpiX, so the same value is used for both axes.
     */
    private final float dpi;
    /**
     * Reused across draws instead of being allocated each time; every branch sets it fully before
     * drawBitmap reads it.
     */
    private final RectF rect = new RectF();
    /** The x and y offsets of the last draw. */
    private int drawnX;
    private int drawnY;

    /** width and height are those of the laid out box (already swapped for a quarter turn). */
    public GlyphDecoration(char sign, float x, float y, float width, float height, HieroglyphGlyph.Orientation orientation, float dpi) {
        this.sign = sign;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        this.dpi = dpi;
        position[0] = x;
        position[1] = y;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, Resources resources, int x, int y, float scaleX, float scaleY, int color, int bkColor) {
        // The offsets are stored before the bitmap check, so getBounds reflects this call even
        // when the bitmap is missing and nothing is drawn.
        drawnX = x;
        drawnY = y;
        Bitmap bitmap = HieroglyphBitmaps.load(HieroglyphTables.imageMap.get(sign), resources);
        if (bitmap == null) {
            return;
        }
        // Example: position (10, 4), scale 2, x 100, y 50 gives left 120 and top 58; a box 30 by
        // 20 becomes 60 by 40.
        float left = x + position[0] * scaleX;
        float top = y + position[1] * scaleY;
        float w = width * scaleX;
        float h = height * scaleY;
        float cx = left + w / 2;
        float cy = top + h / 2;
        // The save and restore pair keeps this sign's rotation or mirroring from affecting
        // decorations drawn later on the same canvas.
        canvas.save();
        // Example: a box 40 wide and 20 high centred on (50, 50) gets rect (40, 30, 60, 70), and
        // turning it 90 degrees about the centre makes it fill the 40 by 20 box.
        if (orientation == HieroglyphGlyph.Orientation.R90 || orientation == HieroglyphGlyph.Orientation.R270) {
            // The box is the turned image, so the image itself is drawn with width and height swapped.
            rect.set(cx - h / 2, cy - w / 2, cx + h / 2, cy + w / 2);
            canvas.rotate(orientation == HieroglyphGlyph.Orientation.R90 ? 90 : 270, cx, cy);
        } else {
            rect.set(left, top, left + w, top + h);
            if (orientation == HieroglyphGlyph.Orientation.R180) {
                canvas.rotate(180, cx, cy);
            } else if (orientation == HieroglyphGlyph.Orientation.FLIP) {
                // Mirrors horizontally about the box's centre, so the flipped image stays in the
                // same box.
                canvas.scale(-1, 1, cx, cy);
            }
        }
        // A null source rectangle draws the whole bitmap, stretched to the rect.
        canvas.drawBitmap(bitmap, null, rect, paint);
        canvas.restore();
    }

    @Override
    public float[] getOffsets() {
        return new float[]{0f, 0f};
    }

    /** Its box where it was last drawn, in inches (times the screen's dpi gives pixels). */
    public RectF getBounds() {
        // This uses the unscaled position and size, so it matches the drawn box only when scaleX
        // and scaleY were 1. Example: drawnX 100, position 10, width 30, dpi 160 gives left 0.6875
        // and right 0.875 inches.
        float left = drawnX + position[0];
        float top = drawnY + position[1];
        return new RectF(left / dpi, top / dpi, (left + width) / dpi, (top + height) / dpi);
    }

    /** The sign it draws. */
    public GlyphDecoration getHieroglyph() {
        return this;
    }

    /** The sign's character. */
    public String getText() {
        return String.valueOf(sign);
    }
}
