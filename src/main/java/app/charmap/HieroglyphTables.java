/*
 * Turns a sign character into its image id and then into that image's pixel size, and scales the
 * size to screen pixels or to a given box. Both public methods use size, which gives null when the
 * sign has no image; each then returns an empty rectangle.
 */
package app.charmap;

import android.graphics.Point;
import android.graphics.RectF;

import java.util.Map;

/**
 * The glyph image tables: sign char to image id (CharCodeTable) and the pixel sizes of those
 * images (SizeTable).
 */
public final class HieroglyphTables {
    /** Pixels of the images' em square: the category placeholders are this size (16 * 12). */
    private static final float EM = 16 * 12;
    private static final float POINTS_PER_INCH = 72f;

    public static final Map<Character, Integer> imageMap = new CharCodeTable();

    private static final SizeTable sizes = new SizeTable();

    private HieroglyphTables() {
    }

    /** The image size of a sign in pixels, or null for a sign without image. */
    private static Point size(Character c) {
        // A null character or a character missing from the map both end here with a null id, so
        // callers never reach the size table.
        Integer id = c == null ? null : imageMap.get(c);
        return id == null ? null : sizes.get(id);
    }

    /** The sign's box at 0,0 when drawn at sizePt points on a screen of the given dpi; empty without image. */
    public static RectF getGlyphBounds(char c, float dpiX, float dpiY, float sizePt) {
        Point p = size(c);
        if (p == null) {
            return new RectF();
        }
        // Points to inches, then per pixel of the em square; a 192 px wide image at 12 pt on a 160
        // dpi screen gives 12 / 72 / 192 * 192 * 160, about 26.7 px.
        float inches = sizePt / POINTS_PER_INCH / EM;
        return new RectF(0, 0, p.x * inches * dpiX, p.y * inches * dpiY);
    }

    /** A new box at x,y of the sign's image size times scale; empty at x,y without image. */
    public static RectF getGlyphBox(Character c, float x, float y, float scale) {
        Point p = size(c);
        if (p == null) {
            // A zero-size box at x,y, so a caller that unions boxes or advances by their width
            // moves by nothing.
            return new RectF(x, y, x, y);
        }
        return new RectF(x, y, x + p.x * scale, y + p.y * scale);
    }
}
