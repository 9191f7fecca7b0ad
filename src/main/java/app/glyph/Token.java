/*
 * Plain data holder for one parsed unit of Manuel de Codage text; which fields matter depends on
 * the token type.
 */
package app.glyph;

/**
 * One unit of Manuel de Codage text, as MdcParser.parse reads it. count is the size in percent.
 */
public class Token {

    public enum TokenType { NONE, RESET, NEW_SECTION, LIGATURE, OVER, BESIDE, GARDINER, GROUP_START, GROUP_END,
        CARTOUCHE_START, CARTOUCHE_END, SEREKH_START, SEREKH_END, SHADING_HORIZ, SHADING_VERT, SHADING_BEGIN,
        SHADING_END, SHADING_ALL, SHADING_Q1, SHADING_Q2, SHADING_Q3, SHADING_Q4, SHADING_Q12, SHADING_Q13,
        SHADING_Q24, SHADING_Q34, SPACE };

    public enum Rotation { NORMAL, R90, R180, R270, FLIP };

    public enum Orientation { HORIZONTAL, VERTICAL };

    public enum Justification { TOP, CENTER, BOTTOM, JUSTIFIED };

    public TokenType type;
    public String text;
    /**
     * Starts unrotated; a token is NORMAL unless set otherwise.
     */
    public Rotation rotation = Rotation.NORMAL;
    /**
     * 100 means full size, so 50 would draw the sign at half size.
     */
    public int count = 100;
    public Orientation orientation;
    public Justification justification;
    public int offset;
    public int padding;
    public int height;

    public Token(TokenType type) {
        this.type = type;
    }
}
