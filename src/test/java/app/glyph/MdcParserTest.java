/*
 * Drives MdcParser with Manuel de Codage strings and checks the glyph tree it returns by
 * flattening it into a short text form. show walks the tree recursively, with one branch per glyph
 * type, so nested glyphs come out nested in brackets. Later tests read glyph fields directly:
 * orientation, size, cartouche ends and ligature shapes. The last test checks
 * DictionaryBase.getHieroglyphs, which keeps one character per sign.
 */
package app.glyph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import es.belralin.android.hieroglyphs.model.DictionaryBase;

@RunWith(RobolectricTestRunner.class)
public class MdcParserTest {

    /**
     * The default-constructed parser reads transliterations as signs, unlike new MdcParser(true)
     * in unknownCodesThrow.
     */
    private final MdcParser parser = new MdcParser();

    /** The tree in short: codes, (group), Over(upper,lower), Beside(..), Cart(..), Lig(..), SG(..), shading kinds. */
    private static String show(List<Glyph> glyphs) {
        StringBuilder sb = new StringBuilder();
        for (Glyph g : glyphs) {
            if (sb.length() > 0) sb.append(',');
            switch (g.getType()) {
                case HIEROGLYPH: sb.append(((HieroglyphGlyph) g).code); break;
                case GROUP: sb.append('(').append(show(((GroupGlyph) g).items)).append(')'); break;
                // An Over is shown with its upper part first, then its lower part.
                case OVER: sb.append("Over(").append(show(java.util.Arrays.asList(((OverGlyph) g).upper, ((OverGlyph) g).lower))).append(')'); break;
                case BESIDE: sb.append("Beside(").append(show(((BesideGlyph) g).items)).append(')'); break;
                case CARTOUCHE: sb.append("Cart(").append(show(((CartoucheGlyph) g).items)).append(')'); break;
                case LIGATURE: sb.append("Lig(").append(show(((LigatureGlyph) g).parts)).append(')'); break;
                case SHADING_GROUP: sb.append("SG(").append(show(((ShadingGroup) g).items)).append(')'); break;
                case SHADING: sb.append(((Item) g).kind); break;
                // Any type without a branch shows as '!', which is what the A1!B1 case expects.
                default: sb.append('!');
            }
        }
        return sb.toString();
    }

    private String parse(String mdc) {
        return show(parser.parse(mdc));
    }

    @Test
    public void parsesSignsGroupsAndOperators() {
        assertEquals("A1,B1", parse("A1-B1"));
        // '*' binds tighter than ':', so A1*B1 becomes the upper half over C1.
        assertEquals("Over(Beside(A1,B1),C1)", parse("A1*B1:C1"));
        assertEquals("(A1),B1", parse("(A1)-B1"));
        // A group followed directly by a sign, with no '-' between them, is joined into a shading
        // group before ':' applies.
        assertEquals("Over(SG((A1),B1),C1)", parse("(A1)B1:C1"));
        assertEquals("A1,!,B1", parse("A1!B1"));
        // an empty comment, and a '*' with nothing after it
        assertEquals("A1,B1", parse("A1{}-B1"));
        assertEquals("Beside(A1),B1", parse("A1*-B1"));
    }

    @Test
    public void readsTransliterationsAsSigns() {
        assertEquals("F35", parse("nfr"));
        // With '-' separators each letter is read on its own, giving three one-consonant signs
        // instead of the single F35.
        assertEquals("N35,I9,D21", parse("n-f-r"));
        // not a value of its own: split into known ones
        assertEquals("F35,G43", parse("nfrw"));
        // Aa codes are written as J
        assertEquals("J1", parse("x"));
    }

    @Test
    public void unknownCodesThrow() {
        try {
            parse("QQ");
            fail();
        } catch (RuntimeException expected) {
            // The error message must name the bad code.
            assertTrue(expected.getMessage().contains("QQ"));
        }
        try {
            // With the true flag the parser rejects transliterations, so the same nfr that parses
            // above throws here.
            new MdcParser(true).parse("nfr");
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void rotationAndSizeDefaultToNormalAndHundred() {
        HieroglyphGlyph g = (HieroglyphGlyph) parser.parse("A1").get(0);
        assertEquals(HieroglyphGlyph.Orientation.NORMAL, g.orientation);
        assertEquals(100, g.count);
        // After the backslash, R plus an angle sets the rotation, a bare backslash flips the sign,
        // and a plain number sets the size.
        assertEquals(HieroglyphGlyph.Orientation.R90, ((HieroglyphGlyph) parser.parse("A1\\R90").get(0)).orientation);
        assertEquals(HieroglyphGlyph.Orientation.FLIP, ((HieroglyphGlyph) parser.parse("A1\\").get(0)).orientation);
        assertEquals(200, ((HieroglyphGlyph) parser.parse("A1\\200").get(0)).count);
    }

    @Test
    public void cartoucheKeepsItsOwnGlyphs() {
        // Glyphs inside the cartouche stay in it, and the following B1:C1 is not pulled inside.
        assertEquals("Cart(A1),Over(B1,C1)", parse("<1-A1-2>-B1:C1"));
        assertEquals("Cart(A1),Cart(D1)", parse("<1-A1-2>-<1-D1-2>"));
        CartoucheGlyph c = (CartoucheGlyph) parser.parse("<1-A1-2>").get(0);
        assertTrue(c.hasLeftEnd);
    }

    @Test
    public void shadingMarks() {
        // The brackets become BEGIN and END marks inside a shading group, and that group then acts
        // as the upper half of ':'.
        assertEquals("Over(SG(BEGIN,B1,END),C1)", parse("[B1]:C1"));
        // Each # suffix adds a shading mark after its sign: #1 and #34 give Q1 and Q34, and a bare
        // # gives ALL.
        assertEquals("A1,Q1,A1,Q34,A1,ALL", parse("A1#1-A1#34-A1#"));
        // no shading of its own: dropped, and the sign before it stays single
        assertEquals("A1,B1", parse("A1#1234-B1"));
    }

    /** The table is loaded by DictionaryApplication.onCreate, before any test runs. */
    @Test
    public void ligaturesTakeShapesFromTheTable() {
        LigatureGlyph lg = (LigatureGlyph) parser.parse("X1&Z1").get(0);
        assertEquals("X1&Z1", lg.text);
        assertEquals(2, lg.shapes.size());
        // The width 85 comes from the table entry, unlike the default width of 100 checked below.
        assertEquals(85, lg.shapes.get(0).getWidth());
        // not in the table: one default shape per sign
        lg = (LigatureGlyph) parser.parse("A1&B1&C1").get(0);
        // Three signs nest to the right, yet the outer glyph keeps the whole text and one shape
        // per sign, three in all.
        assertEquals("Lig(A1,Lig(B1,C1))", show(parser.parse("A1&B1&C1")));
        assertEquals("A1&B1&C1", lg.text);
        assertEquals(3, lg.shapes.size());
        assertEquals(100, lg.shapes.get(2).getWidth());
    }

    private static String glyphString(String mdc) {
        DictionaryBase word = new DictionaryBase();
        word.setManuelDeCodage(mdc);
        return word.getHieroglyphs();
    }

    private static String chars(String... codes) {
        StringBuilder sb = new StringBuilder();
        // Each code is mapped to its character through GlyphCodes.charByName; an unknown code
        // would append "null".
        for (String code : codes) sb.append(GlyphCodes.charByName.get(code));
        return sb.toString();
    }

    @Test
    public void glyphStringHasOneCharacterPerSign() {
        // Brackets, '*', '&', ':', cartouche ends and shading brackets add no characters: only
        // signs count.
        assertEquals(chars("A1", "B1", "C1"), glyphString("(A1)B1:C1"));
        assertEquals(chars("B1", "C1", "D1"), glyphString("(B1*C1)&D1"));
        assertEquals(chars("A1", "B1", "C1"), glyphString("A1&B1&C1"));
        assertEquals(chars("A1", "B1", "C1"), glyphString("<1-A1-2>-B1:C1"));
        assertEquals(chars("B1", "C1"), glyphString("[B1]:C1"));
        assertEquals(chars("N35", "I9", "D21"), glyphString("n-f-r"));
    }
}
