/*
 * Leaf glyph holding a code string, a count and an orientation translated from a Token.Rotation.
 */
package app.glyph;

public class HieroglyphGlyph extends Glyph {
    /**
     * Leaves code null, count 0 and orientation null until the fields are assigned.
     */
    public HieroglyphGlyph() { }
    public HieroglyphGlyph(String code, Token.Rotation rotation, int count) {
        this.code = code;
        this.count = count;
        // Each rotation maps to the Orientation of the same name, and a null rotation makes the
        // switch throw NullPointerException.
        switch(rotation) {
            case NORMAL:
                this.orientation = Orientation.NORMAL;
                break;
            case R90:
                this.orientation = Orientation.R90;
                break;
            case R180:
                this.orientation = Orientation.R180;
                break;
            case R270:
                this.orientation = Orientation.R270;
                break;
            case FLIP:
                this.orientation = Orientation.FLIP;
                break;
        }

    }

    @Override
    public GlyphType getType()
    {
        return GlyphType.HIEROGLYPH;
    }

    public enum Orientation { NORMAL , FLIP , R90 , R180 , R270 };
    public Orientation orientation;

    public String code;
    /**
     * LigatureGlyph reads count as the value it minimizes.
     */
    public int count;

}
