/*
 * Checks where GlyphLayout puts each sign, ring and hatch for short sign strings. It runs under
 * Robolectric because glyph bounds come back as android.graphics.RectF. Every expected position is
 * built from the signs' own bounds at 160 dpi, so the asserts hold whatever sizes the glyph tables
 * give. Decorations are checked in list order, each coordinate within 0.01.
 */
package mdc.glyph.render.core.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import app.charmap.HieroglyphTables;
import app.glyph.GlyphCodes;
import app.layout.decor.CartoucheDecoration;
import app.layout.decor.Decoration;
import app.layout.decor.HatchDecoration;
import lib.hieroglyphs.core.glyphs.decoration.GlyphDecoration;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlyphLayoutTest {
    private static final float DPI = 160f;

    private static RectF size(String code) {
        // Bounds are taken with the same DPI, DPI and 72 arguments that the layout below gets, so
        // sizes match the layout's own.
        return HieroglyphTables.getGlyphBounds(GlyphCodes.charByName.get(code), DPI, DPI, 72f);
    }

    private static GlyphLayout layout(String mdc) {
        // With these arguments the tests expect a gap of 15 between signs in a row, 15 between
        // lines, 15 of cartouche padding, and 5 between stacked signs.
        return new GlyphLayout(mdc, 15f, 15f, 15f, 72f, DPI, DPI, 72f);
    }

    private static void assertSign(String code, float x, float y, Decoration d) {
        assertTrue(d instanceof GlyphDecoration);
        // The decoration's text must be exactly the one character mapped to the code.
        assertEquals(String.valueOf(GlyphCodes.charByName.get(code)), ((GlyphDecoration) d).getHieroglyph().getText());
        assertEquals(x, d.getPosition()[0], 0.01f);
        assertEquals(y, d.getPosition()[1], 0.01f);
    }

    @Test
    public void laysSignsOutInOrderSideBySideStackedAndByLine() {
        RectF a1 = size("A1"), b1 = size("B1"), c1 = size("C1");
        GlyphLayout row = layout("A1-B1-C1");
        List<Decoration> d = row.getDecorations();
        assertEquals(3, d.size());
        // A row is as tall as its tallest sign, and each sign is centred in it: a 40-high sign in
        // a 50-high row gets y = 5.
        float line = Math.max(a1.height(), Math.max(b1.height(), c1.height()));
        assertSign("A1", 0, (line - a1.height()) / 2, d.get(0));
        assertSign("B1", a1.width() + 15, (line - b1.height()) / 2, d.get(1));
        // Each x is the sum of the earlier widths plus 15 per gap, so C1 sits after two gaps.
        assertSign("C1", a1.width() + b1.width() + 30, (line - c1.height()) / 2, d.get(2));
        assertEquals(a1.width() + b1.width() + c1.width() + 30, row.getWidth(), 0.01f);
        assertEquals(line, row.getHeight(), 0.01f);

        GlyphLayout over = layout("A1:B1");
        // Stacked signs share the widest one's width and are centred across it; the lower one
        // starts 5 below the upper one.
        float w = Math.max(a1.width(), b1.width());
        assertSign("A1", (w - a1.width()) / 2, 0, over.getDecorations().get(0));
        assertSign("B1", (w - b1.width()) / 2, a1.height() + 5, over.getDecorations().get(1));

        GlyphLayout lines = layout("!A1!B1");
        // The second line starts back at x = 0, below the first line's height plus a 15 gap.
        assertSign("B1", 0, a1.height() + 15, lines.getDecorations().get(1));
        assertEquals(a1.height() + 15 + b1.height(), lines.getHeight(), 0.01f);
    }

    @Test
    public void cartoucheEnclosesItsSignsAndShadingCoversPartOfTheSignBefore() {
        RectF a1 = size("A1"), n5 = size("N5"), b1 = size("B1");
        // Five decorations are expected, in this order: A1, the ring, N5 inside it, B1, then the
        // hatch after the sign it shades.
        List<Decoration> d = layout("A1-<1-N5-2>-B1#34").getDecorations();
        assertEquals(5, d.size());
        // A1 at y = 0 takes A1 to be the tallest item in the row, taller than the ring.
        assertSign("A1", 0, 0, d.get(0));
        assertTrue(d.get(1) instanceof CartoucheDecoration);
        float ringX = a1.width() + 15;
        // The ring is N5's height plus 15 of padding above and below, centred in A1's height; for
        // A1 60 high and N5 20 high, ringY = (60 - 20 - 30) / 2 = 5.
        float ringY = (a1.height() - n5.height() - 30) / 2;
        assertEquals(ringX, d.get(1).getPosition()[0], 0.01f);
        assertEquals(ringY, d.get(1).getPosition()[1], 0.01f);
        assertSign("N5", ringX + 15, ringY + 15, d.get(2));
        // B1 follows the ring's full width, which is N5's width plus 30 of padding, and then one
        // 15 gap.
        float b1x = ringX + n5.width() + 30 + 15;
        float b1y = (a1.height() - b1.height()) / 2;
        assertSign("B1", b1x, b1y, d.get(3));
        // #34 shades the lower half of B1
        assertTrue(d.get(4) instanceof HatchDecoration);
        // The hatch starts at B1's left edge.
        assertEquals(b1x, d.get(4).getPosition()[0], 0.01f);
        assertEquals(b1y + b1.height() / 2, d.get(4).getPosition()[1], 0.01f);
    }
}
