/*
 * Checks that HieroglyphBitmaps.load builds a glyph bitmap sized by HieroglyphTables.getGlyphBox,
 * caches it, and recolours it when the theme changes. The theme is switched by storing prefTheme
 * and calling ThemeHelper.applyTheme on the same activity, so each later load sees the current
 * theme. clearCache empties the cache before the last load.
 */
package app.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.preference.PreferenceManager;

import app.charmap.HieroglyphTables;
import app.dictionary.ThemeHelper;
import app.glyph.GlyphCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HieroglyphBitmapsTest {

    @Test
    public void glyphBitmapComesFromItsImageIsCachedAndRecolouredForAlabaster() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Resources resources = activity.getResources();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        char a1 = GlyphCodes.charByName.get("A1");
        // imageMap links the glyph character to its drawable resource id, which is what load
        // takes.
        Integer id = HieroglyphTables.imageMap.get(a1);

        prefs.edit().putString("prefTheme", "0").commit();
        ThemeHelper.applyTheme(activity, prefs);
        Bitmap plain = HieroglyphBitmaps.load(id, resources);
        // The box at scale 1 gives the bitmap's expected pixel size.
        RectF size = HieroglyphTables.getGlyphBox(a1, 0, 0, 1);
        assertEquals((int) size.width(), plain.getWidth());
        assertEquals((int) size.height(), plain.getHeight());
        int cx = plain.getWidth() / 2;
        int cy = plain.getHeight() / 2;
        // In theme 0 the sign's centre is opaque white and the corner is fully transparent.
        assertEquals(0xFFFFFFFF, plain.getPixel(cx, cy));
        assertEquals(0, plain.getPixel(0, 0));
        assertSame(plain, HieroglyphBitmaps.load(id, resources));

        prefs.edit().putString("prefTheme", "1").commit();
        ThemeHelper.applyTheme(activity, prefs);
        Bitmap alabaster = HieroglyphBitmaps.load(id, resources);
        // After the switch to theme 1, load returns a new bitmap instead of the cached white one,
        // with a grey centre, and then caches that bitmap in turn.
        assertNotSame(plain, alabaster);
        assertEquals(0xFFD0D0D0, alabaster.getPixel(cx, cy));
        assertEquals(0, alabaster.getPixel(0, 0));
        assertSame(alabaster, HieroglyphBitmaps.load(id, resources));

        // Clearing the cache first means the last load is made afresh under theme 2, whose centre
        // is white again.
        HieroglyphBitmaps.clearCache();
        prefs.edit().putString("prefTheme", "2").commit();
        ThemeHelper.applyTheme(activity, prefs);
        assertEquals(0xFFFFFFFF, HieroglyphBitmaps.load(id, resources).getPixel(cx, cy));
    }
}
