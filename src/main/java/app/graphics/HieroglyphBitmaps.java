/*
 * Loads glyph images by table id, maps each id to the app's resource id, and optionally swaps
 * colours pixel by pixel. Results are kept in a static cache shared by all callers, and any change
 * of the colour settings empties it so that later loads pick up the new colours. All access to the
 * cache and settings is synchronized on the class.
 */
package app.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import es.belralin.android.hieroglyph.dictionary.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache of the glyph images by their table id (app.charmap.HieroglyphTables), recoloured while a
 * theme's custom colours are on.
 */
public final class HieroglyphBitmaps {
    /**
     * Keyed by table id, not resource id; a stored bitmap is recoloured or not according to the
     * settings at the time it was decoded.
     */
    private static final Map<Integer, Bitmap> cache = new HashMap<Integer, Bitmap>();
    private static boolean customColors;
    /** Pairs of colours: each pixel of the first colour of a pair takes the second. */
    private static int[] colors;

    private HieroglyphBitmaps() {
    }

    /** The glyph image of a table id, decoded once; null for a null id. */
    public static synchronized Bitmap load(Integer id, Resources resources) {
        if (id == null) {
            return null;
        }
        Bitmap bitmap = cache.get(id);
        if (bitmap == null) {
            // The tables hold the ids the images were pinned to in res/values/public.xml
            // (package byte 0x6F); Debian's aapt keeps their type and entry but gives the app's
            // package byte (0x7F), so the image is looked up in the app's package by the low 24 bits.
            int resId = (R.drawable.icon & 0xFF000000) | (id & 0x00FFFFFF);
            bitmap = BitmapFactory.decodeResource(resources, resId);
            // Recolouring needs both the switch and a colour list; a failed decode is left as
            // null.
            if (customColors && colors != null && bitmap != null) {
                bitmap = recolor(bitmap);
            }
            // A null bitmap is stored too, but cache.get gives null for it as for a missing key,
            // so a failed decode is tried again on the next call.
            cache.put(id, bitmap);
        }
        return bitmap;
    }

    /** Decodes the image into the cache ahead of its first drawing. */
    public static Bitmap render(Integer id, Resources resources) {
        return load(id, resources);
    }

    /**
     * Works on a mutable ARGB copy, so the decoded source bitmap is left as it is.
     */
    private static Bitmap recolor(Bitmap source) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // The first pair whose source colour matches wins; an odd last element has no partner
            // and is skipped by the c + 1 bound.
            for (int c = 0; c + 1 < colors.length; c += 2) {
                if (pixels[i] == colors[c]) {
                    pixels[i] = colors[c + 1];
                    break;
                }
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** The scale that fits a baseWidth by baseHeight picture into width by height. */
    public static float scaleFor(int baseWidth, int baseHeight, int width, int height) {
        // The smaller ratio keeps the whole picture inside: 192 by 192 into 96 by 48 gives
        // min(0.5, 0.25) = 0.25.
        return Math.min((float) width / baseWidth, (float) height / baseHeight);
    }

    public static synchronized void setCustomColors(boolean custom) {
        // The cache is cleared only on a real change, so setting the same value again keeps the
        // decoded images.
        if (custom != customColors) {
            cache.clear();
        }
        customColors = custom;
    }

    public static synchronized void setColors(int[] newColors) {
        // Compared by content, so passing an equal new array does not empty the cache.
        if (!Arrays.equals(newColors, colors)) {
            cache.clear();
        }
        colors = newColors;
    }

    public static synchronized void clearCache() {
        cache.clear();
    }
}
