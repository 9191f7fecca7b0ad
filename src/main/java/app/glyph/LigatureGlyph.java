/*
 * Glyph node that joins several part glyphs and works out how they are drawn. Three recursive
 * walks share one type dispatch over hieroglyph, ligature, beside, over and group nodes: the first
 * gathers the leaf hieroglyphs in order, the second finds the smallest leaf count, and the third
 * builds a text key. resolveShapes uses that key to look up a registered entry in Ligatures and
 * falls back to one default shape per leaf. computeMinValue replaces the constructor's minValue
 * with the smallest count. Both methods require parts to be set first.
 */
package app.glyph;

import java.util.ArrayList;
import java.util.List;

public class LigatureGlyph extends Glyph {

    public List<Glyph> parts;
    public String text;
    public List<Ligatures.GlyphShape> shapes;

    public int minValue = 0;

    public LigatureGlyph(int minValue) {
        this.minValue = minValue;
    }

    @Override
    public GlyphType getType()
    {
        return GlyphType.LIGATURE;
    }

    /**
     * Any other node type, such as a cartouche, contributes no hieroglyphs.
     */
    private List<HieroglyphGlyph> collectHieroglyphs(Glyph g) {
        List<HieroglyphGlyph> result = new ArrayList<HieroglyphGlyph>();
        if (g instanceof HieroglyphGlyph) {
            result.add((HieroglyphGlyph)g);
        }
        else if (g instanceof LigatureGlyph) {
            for (Glyph part : ((LigatureGlyph) g).parts) {
                result.addAll(collectHieroglyphs(part));
            }
        }
        else if (g instanceof BesideGlyph) {
            for (Glyph part : ((BesideGlyph) g).items) {
                result.addAll(collectHieroglyphs(part));
            }
        }
        else if (g instanceof OverGlyph) {
            result.addAll(collectHieroglyphs(((OverGlyph)g).upper));
            result.addAll(collectHieroglyphs(((OverGlyph)g).lower));
        }
        else if (g instanceof GroupGlyph) {
            for (Glyph part : ((GroupGlyph)g).items) {
                result.addAll(collectHieroglyphs(part));
            }
        }
        return result;
    }

    /**
     * 100 is both the starting minimum and the result for node types not handled, so leaves with
     * counts 3 and 7 give 3, while an empty list gives 100.
     */
    private int minValueOf(Glyph g) {
        if (g instanceof HieroglyphGlyph) {
            return ((HieroglyphGlyph)g).count;
        } else if (g instanceof LigatureGlyph) {
            int min = 100;
            for (Glyph p : ((LigatureGlyph)g).parts) {
                min = Math.min(min, minValueOf(p));
            }
            return min;
        } else if (g instanceof BesideGlyph) {
            int min = 100;
            for (int i = 0; i < ((BesideGlyph)g).items.size(); i++) {
                min = Math.min(min, minValueOf(((BesideGlyph) g).items.get(i)));
            }
            return min;
        } else if (g instanceof OverGlyph) {
            return Math.min(minValueOf(((OverGlyph)g).upper),minValueOf(((OverGlyph)g).lower));
        } else if (g instanceof GroupGlyph) {
            int min = 100;
            for (Glyph p : ((GroupGlyph) g).items) {
                min = Math.min(min, minValueOf(p));
            }
            return min;
        }
        return 100;
    }

    /**
     * Separators mirror the tree: '&' between ligature parts, '*' between beside items, ':'
     * between upper and lower, and parentheses around a group. An over node with upper a and lower
     * beside(b, c) yields "a:b*c".
     */
    private StringBuilder buildText(Glyph g) {
        StringBuilder text = new StringBuilder();

        if (g instanceof HieroglyphGlyph) {
            text.append(((HieroglyphGlyph)g).code);
        }
        else if (g instanceof LigatureGlyph) {
            for (Glyph part : ((LigatureGlyph) g).parts) {
                // The '&' is added only once text is non-empty, so leading parts that contribute
                // nothing add no separator.
                if (text.length() > 0) {
                    text.append('&');
                }
                text.append(buildText(part));
            }
        }
        else if (g instanceof BesideGlyph) {
            for (int i = 0; i < ((BesideGlyph) g).items.size(); i++) {
                text.append(buildText(((BesideGlyph) g).items.get(i)));
                if (i<((BesideGlyph) g).items.size()-1) {
                    text.append('*');
                }
            }
        }
        else if (g instanceof OverGlyph) {
            text.append(buildText(((OverGlyph)g).upper));
            text.append(':');
            text.append(buildText(((OverGlyph)g).lower));
        }
        else if (g instanceof GroupGlyph) {
            text.append('(');
            for (Glyph p : ((GroupGlyph) g).items) {
                text.append(buildText(p));
            }
            text.append(')');
        }

        return text;
    }

    public void computeMinValue() {
        int min = 100;
        for (Glyph g : parts) {
            min = Math.min(min, minValueOf(g));
        }
        this.minValue = min;
    }

    public void resolveShapes() {
        // Runs once: after shapes is set, later calls leave it and text unchanged.
        if (shapes == null) {

            StringBuilder text = new StringBuilder();
            for (Glyph p : parts) {
                if (text.length() > 0) {
                    text.append('&');
                }
                text.append(buildText(p));
            }
            this.text = text.toString();

            // Ligatures.setLigatures must have been called first, since the lookup iterates the
            // registered list.
            Ligatures.LigatureEntry hit = Ligatures.findLigature(this.text);

            if (hit != null) {
                // The entry's own list is kept, not a copy, so edits to shapes change the
                // registered entry.
                shapes = hit.getShapes();
            }
            else {
                shapes = new ArrayList<Ligatures.GlyphShape>();
                List<HieroglyphGlyph> gr = new ArrayList<HieroglyphGlyph>();
                for ( int i=0; i<parts.size(); ++i)
                {
                    gr.addAll(collectHieroglyphs(parts.get(i)));
                }
                // One default shape per collected hieroglyph keeps shapes aligned one-to-one with
                // the leaves.
                for (int i = 0; i < gr.size(); i++) {
                    shapes.add(new Ligatures.GlyphShape(100, 0, 100, 100, 100));
                }
            }
        }
    }
}
