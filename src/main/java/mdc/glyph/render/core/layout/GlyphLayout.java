/*
 * Turns an MdC string into positioned decorations and an overall width and height, all computed in
 * the constructor, so the getters only read the results. The constructor parses once and splits
 * the glyph stream at SECTION glyphs, and layoutLine stacks each run below the previous one by
 * growing height. Sizing and placing are two recursive passes over the same glyph tree: measure
 * and measureRow compute box sizes bottom-up, then place and placeRow call measure again on each
 * node to add decorations at final coordinates. Both passes must treat gaps the same way, or the
 * placed rows will not match their measured widths.
 */
package mdc.glyph.render.core.layout;

import android.graphics.RectF;

import app.charmap.HieroglyphTables;
import app.glyph.BesideGlyph;
import app.glyph.CartoucheGlyph;
import app.glyph.Glyph;
import app.glyph.GlyphCodes;
import app.glyph.GroupGlyph;
import app.glyph.HieroglyphGlyph;
import app.glyph.Item;
import app.glyph.LigatureGlyph;
import app.glyph.MdcParser;
import app.glyph.OverGlyph;
import app.glyph.ShadingGroup;
import app.layout.decor.CartoucheDecoration;
import app.layout.decor.Decoration;
import app.layout.decor.HatchDecoration;
import lib.hieroglyphs.core.glyphs.decoration.GlyphDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lays Manuel de Codage text out in pixels: each '!' section is a line, the quadrats of a line
 * go left to right (padX apart) centred on the line, and lines go downwards (padY apart). Signs
 * are textSize points high in their images' scale; a line is at least fontSize points high.
 * Cartouches get cartouchePadding around their signs. The decorations come in drawing order: a
 * cartouche before its signs, a shading after the signs it covers.
 */
public class GlyphLayout {
    /**
     * Converts points to inches; with fontSize 36 and dpiY 160, lineHeight is 36 / 72 × 160 = 80
     * px.
     */
    private static final float POINTS_PER_INCH = 72f;

    private final List<Decoration> decorations = new ArrayList<Decoration>();
    private final float padX;
    private final float padY;
    private final float cartouchePadding;
    private final float textSize;
    private final float dpiX;
    private final float dpiY;
    private final float lineHeight;
    private float width;
    /**
     * Both grow as lines are added; a height of 0 also tells layoutLine that no line has been
     * placed yet.
     */
    private float height;

    public GlyphLayout(String mdc, float padX, float padY, float cartouchePadding, float textSize, float dpiX, float dpiY, float fontSize) {
        this.padX = padX;
        this.padY = padY;
        this.cartouchePadding = cartouchePadding;
        this.textSize = textSize;
        this.dpiX = dpiX;
        this.dpiY = dpiY;
        this.lineHeight = fontSize / POINTS_PER_INCH * dpiY;

        // A single buffer is reused for every line; it is cleared after each SECTION so glyphs
        // never carry over into the next line.
        List<Glyph> line = new ArrayList<Glyph>();
        for (Glyph glyph : new MdcParser().parse(mdc)) {
            if (glyph.getType() == Glyph.GlyphType.SECTION) {
                layoutLine(line);
                line.clear();
            } else {
                line.add(glyph);
            }
        }
        // The last run has no trailing SECTION, so it is flushed here.
        layoutLine(line);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public List<Decoration> getDecorations() {
        return decorations;
    }

    private void layoutLine(List<Glyph> line) {
        // Empty runs, such as two SECTION glyphs in a row, add neither height nor padY.
        if (line.isEmpty()) {
            return;
        }
        float[] size = measureRow(line, padX);
        // lineHeight is a floor: with signs 50 px high and lineHeight 80, the line is 80 high and
        // place centres the signs 15 px down.
        float h = Math.max(size[1], lineHeight);
        // padY goes only between lines: the first line starts at 0, and with height 80 and padY 10
        // the next starts at 90.
        float top = height == 0 ? 0 : height + padY;
        // Every line starts at x 0, so lines shorter than the widest are left-aligned.
        placeRow(line, 0, top, h, padX);
        width = Math.max(width, size[0]);
        height = top + h;
    }

    /** Width and height of a glyph's box. */
    private float[] measure(Glyph glyph) {
        switch (glyph.getType()) {
            case HIEROGLYPH: {
                HieroglyphGlyph sign = (HieroglyphGlyph) glyph;
                // An unknown code gives a 0 by 0 box, which adds no width or gap in measureRow,
                // and place draws nothing for it.
                Character c = GlyphCodes.charByName.get(sign.code);
                if (c == null) {
                    return new float[]{0, 0};
                }
                // sign.count is applied as a percentage of textSize: with textSize 40, count 100
                // gives 40 and count 50 gives 20.
                RectF bounds = HieroglyphTables.getGlyphBounds(c, dpiX, dpiY, textSize * sign.count / 100f);
                // A quarter turn swaps width and height, which is the box GlyphDecoration expects
                // for R90 and R270.
                if (sign.orientation == HieroglyphGlyph.Orientation.R90 || sign.orientation == HieroglyphGlyph.Orientation.R270) {
                    return new float[]{bounds.height(), bounds.width()};
                }
                return new float[]{bounds.width(), bounds.height()};
            }
            case OVER: {
                OverGlyph over = (OverGlyph) glyph;
                float[] upper = measure(over.upper);
                float[] lower = measure(over.lower);
                // The two parts stack with padY / 3 between them: upper 20, lower 30 and padY 12
                // give a height of 54.
                return new float[]{Math.max(upper[0], lower[0]), upper[1] + padY / 3 + lower[1]};
            }
            case CARTOUCHE: {
                float[] row = measureRow(((CartoucheGlyph) glyph).items, padX);
                // Items inside a cartouche are spaced by the full padX, and the padding is added
                // on both sides of each axis.
                return new float[]{row[0] + 2 * cartouchePadding, row[1] + 2 * cartouchePadding};
            }
            case SHADING:
                // A SPACE shading takes half a line height of width; other shading marks take
                // none, because they cover the glyph before them.
                return new float[]{((Item) glyph).kind == Item.ItemKind.SPACE ? lineHeight / 2 : 0, 0};
            case SECTION:
                return new float[]{0, 0};
            default:
                // BESIDE, GROUP, SHADING_GROUP and LIGATURE lay their children out side by side
                // with a gap of padX / 3; any other type has no children and measures 0 by 0.
                return measureRow(children(glyph), padX / 3);
        }
    }

    /**
     * Returns the glyph's own list, not a copy, and an immutable empty list for types without
     * children.
     */
    private static List<Glyph> children(Glyph glyph) {
        switch (glyph.getType()) {
            case BESIDE:
                return ((BesideGlyph) glyph).items;
            case GROUP:
                return ((GroupGlyph) glyph).items;
            case SHADING_GROUP:
                return ((ShadingGroup) glyph).items;
            case LIGATURE:
                return ((LigatureGlyph) glyph).parts;
            default:
                return Collections.emptyList();
        }
    }

    private float[] measureRow(List<Glyph> items, float gap) {
        float w = 0;
        float h = 0;
        for (Glyph item : items) {
            float[] size = measure(item);
            // A gap is added only before items with width, and never before the first: widths 10,
            // 0 and 20 with gap 6 give 36.
            if (size[0] > 0) {
                w += w > 0 ? gap + size[0] : size[0];
            }
            // Height takes every item into account, including those with no width.
            h = Math.max(h, size[1]);
        }
        return new float[]{w, h};
    }

    /** Places the items left to right from x, each centred in a column of the row's height. */
    private void placeRow(List<Glyph> items, float x, float top, float h, float gap) {
        // Starts as a zero-width box at the row's start, so a shading mark before any glyph covers
        // an empty area.
        RectF previous = new RectF(x, top, x, top + h);
        boolean started = false;
        for (Glyph item : items) {
            float[] size = measure(item);
            // Shadings are handled before placement because a quarter mark covers the previous
            // item's box instead of taking a slot of its own.
            if (item.getType() == Glyph.GlyphType.SHADING) {
                Item.ItemKind kind = ((Item) item).kind;
                RectF box = kind == Item.ItemKind.SPACE ? new RectF(x, top, x + size[0], top + h) : shaded(kind, previous);
                HatchDecoration hatch = new HatchDecoration(kind, box);
                hatch.getPosition()[0] = box.left;
                hatch.getPosition()[1] = box.top;
                decorations.add(hatch);
                if (kind != Item.ItemKind.SPACE) {
                    // Non-space marks take no width and do not replace previous, so two marks in a
                    // row both cover the same glyph.
                    continue;
                }
            }
            // Same gap rule as measureRow, so the placed width of a row equals its measured width.
            if (size[0] > 0) {
                if (started) {
                    x += gap;
                }
                started = true;
            }
            // Kept as the box that a following shading mark will cover.
            previous = place(item, x, top, size[0], h);
            x += size[0];
        }
    }

    /** Places a glyph of the given width centred vertically in a box of height h; returns its box. */
    private RectF place(Glyph glyph, float x, float top, float w, float h) {
        // Sizes are recomputed rather than stored, so placement depends on measure giving the same
        // result as in the sizing pass.
        float[] size = measure(glyph);
        // Vertical centring: with h 80 and a glyph 50 high, y is top + 15.
        float y = top + (h - size[1]) / 2;
        switch (glyph.getType()) {
            case HIEROGLYPH: {
                HieroglyphGlyph sign = (HieroglyphGlyph) glyph;
                Character c = GlyphCodes.charByName.get(sign.code);
                // From placeRow, w equals the glyph's own width, so the offset is 0; OVER passes a
                // wider w to centre a narrower part.
                float left = x + (w - size[0]) / 2;
                if (c != null) {
                    decorations.add(new GlyphDecoration(c, left, y, size[0], size[1], sign.orientation, dpiX));
                }
                // An unknown sign still returns a zero-size box, so a following shading mark has
                // something to cover.
                return new RectF(left, y, left + size[0], y + size[1]);
            }
            case OVER: {
                OverGlyph over = (OverGlyph) glyph;
                float[] upper = measure(over.upper);
                place(over.upper, x + (w - upper[0]) / 2, y, upper[0], upper[1]);
                float[] lower = measure(over.lower);
                // The lower part starts below the upper part plus the same padY / 3 used in
                // measure, and each part is centred within w.
                place(over.lower, x + (w - lower[0]) / 2, y + upper[1] + padY / 3, lower[0], lower[1]);
                break;
            }
            case CARTOUCHE: {
                CartoucheGlyph cartouche = (CartoucheGlyph) glyph;
                // The cartouche is added before its items, so it is drawn beneath them.
                decorations.add(new CartoucheDecoration(new RectF(x, y, x + size[0], y + size[1]), cartouche.hasLeftEnd));
                // The inner row's height is the box minus padding on both sides, so the items are
                // centred inside the padding.
                placeRow(cartouche.items, x + cartouchePadding, y + cartouchePadding, size[1] - 2 * cartouchePadding, padX);
                break;
            }
            case SHADING:
            case SECTION:
                break;
            default:
                // Children are placed in this glyph's own height, so the tallest child decides
                // where the others are centred.
                placeRow(children(glyph), x, y, size[1], padX / 3);
                break;
        }
        // For non-sign glyphs the box starts at the slot's left edge x.
        return new RectF(x, y, x + size[0], y + size[1]);
    }

    /** The part of a box that a shading mark covers (quarters numbered 1 2 over 3 4). */
    private static RectF shaded(Item.ItemKind kind, RectF box) {
        // Example: for a box (0, 0, 40, 80), Q1 gives (0, 0, 20, 40) and Q34 gives (0, 40, 40,
        // 80).
        float midX = box.centerX();
        float midY = box.centerY();
        switch (kind) {
            case Q1:
                return new RectF(box.left, box.top, midX, midY);
            case Q2:
                return new RectF(midX, box.top, box.right, midY);
            case Q3:
                return new RectF(box.left, midY, midX, box.bottom);
            case Q4:
                return new RectF(midX, midY, box.right, box.bottom);
            case Q12:
                return new RectF(box.left, box.top, box.right, midY);
            case Q34:
                return new RectF(box.left, midY, box.right, box.bottom);
            case Q13:
                return new RectF(box.left, box.top, midX, box.bottom);
            case Q24:
                return new RectF(midX, box.top, box.right, box.bottom);
            default:
                // Kinds not listed get a copy of the whole box, so the hatch never shares the
                // RectF passed in.
                return new RectF(box);
        }
    }
}
