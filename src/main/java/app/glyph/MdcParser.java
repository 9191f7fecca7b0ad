/*
 * Turns a Manuel-de-Codage-style hieroglyph string into a tree of Glyph objects for layout. parse
 * scans the text once and builds a flat Token list. It keeps one "current" token open so that
 * later modifiers can still change it, and appends that token only when the next token starts.
 * buildLayout then walks the token list, collecting glyphs in a pending list. Operators (ligature,
 * over, beside) take pending glyphs as their left side and build their right side by calling
 * buildLayout recursively on a slice of the following tokens. Per-level scratch lists are reused
 * across calls, so parse is not reentrant and each result stays valid only until the next parse on
 * the same instance.
 */
package app.glyph;

import android.util.Log;

import es.belralin.android.hieroglyphs.model.Transliteration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MdcParser {

    /**
     * Flat token list written by parse and read by buildLayout at level 0; it is cleared at the
     * start of every parse.
     */
    private final List<Token> tokens = new ArrayList<Token>(128);
    /**
     * Scratch lists indexed by recursion level and reused on every call. A list returned by
     * buildLayout (including the level-0 result of parse) is cleared by the next call at the same
     * level, so it must be copied if it is kept longer.
     */
    private List<List<Glyph>> levelOutputs = new ArrayList<List<Glyph>>(4);
    private List<List<Glyph>> levelPending = new ArrayList<List<Glyph>>(4);
    private List<List<Token>> levelTokens = new ArrayList<List<Token>>(4);
    /**
     * When true, any code missing from GlyphCodes.charByName throws at once instead of going
     * through resolveGardinerCode.
     */
    private boolean strictMode = false;

    public MdcParser() {}

    /**
     * Selects strict handling of unknown codes; the no-argument constructor leaves it false.
     */
    public MdcParser(boolean strictMode) {
        this.strictMode = strictMode;
    }

    /**
     * Returns the mapped value with every "Aa" replaced by "J". An unknown code is split in two,
     * longest prefix first, and the first split where both halves resolve wins, giving
     * "left-right". It never returns an empty string: an unresolvable part gives null to the split
     * that tried it, and an unresolvable whole code ends in a RuntimeException.
     */
    private String resolveGardinerCode(String gardiner, String originalCode) {
        String value = Transliteration.transliterationReverseMap.get(gardiner);
        if(value == null) {
            // Not a known code: split it into two resolvable parts
            value = "";
            // Split points run from length-1 down to 1, so a four-character code tries prefixes of
            // three, two, then one character. Both halves are resolved on every split tried, even
            // when the left one fails.
            for(int i = gardiner.length() - 1; i > 0; i--) {
                String prefix = gardiner.substring(0, i);
                String suffix = gardiner.substring(i);
                String left = resolveGardinerCode(prefix, originalCode);
                // Each half passes the whole code as originalCode. A half is always shorter than
                // the whole, so it returns null instead of throwing, and the outer loop simply
                // moves to the next split point.
                String right = resolveGardinerCode(suffix, originalCode);
                if(left != null && right != null) {
                    // A half may itself have been split, so the result can hold several dashes,
                    // e.g. "p-q-r". parse later splits on every dash.
                    value = left.replace("Aa", "J") + "-" + right.replace("Aa", "J");
                    break;
                }
            }
        }
        else {
            value = value.replace("Aa", "J");
        }
        // An empty value here means no split worked, because the map lookup failed and the loop
        // found no pair.
        if("".equals(value)) {
            if(!gardiner.equals(originalCode)) {
                return null;
            }
            throw new RuntimeException("Unknown gardiner code: " + gardiner + " " + originalCode);
        }
        return value;
    }

    /**
     * Walks tokens left to right. Glyphs go into pending while an operator that follows can still
     * claim them, and move to output on a reset, a section, a group or a cartouche. Each operator
     * collects the tokens of its right side into nested, lays them out one level deeper, and
     * advances i past them. The list returned is this level's reused output list.
     */
    private List<Glyph> buildLayout(List<Token> tokens, int level) {

        // Parse the token stream into output
        if(levelOutputs.size() <= level) {
            levelOutputs.add(new ArrayList<Glyph>(64));
        }
        if(levelPending.size() <= level) {
            levelPending.add(new ArrayList<Glyph>(32));
        }
        if(levelTokens.size() <= level) {
            levelTokens.add(new ArrayList<Token>(32));
        }
        final List<Glyph> output = levelOutputs.get(level);
        final List<Glyph> pending = levelPending.get(level);
        final List<Token> nested = levelTokens.get(level);

        // Clearing empties whatever the previous call at this level returned.
        output.clear();
        pending.clear();
        nested.clear();

        Token t, next;
        for(int i = 0; i < tokens.size(); i++) {
            t = tokens.get(i);
            switch(t.type) {
                // A space or '-' flushes pending, so a later operator cannot reach back past it.
                // In "P-Q:R" the OVER takes only Q as its upper part.
                case RESET:
                    output.addAll(pending);
                    pending.clear();
                    break;
                // The section marker goes straight into output after the flush, so it can never
                // become an operator's operand. Orientation is horizontal only when the token says
                // HORIZONTAL.
                case NEW_SECTION:
                    output.addAll(pending);
                    pending.clear();
                    SectionElement se = new SectionElement();
                    se.horizontal = t.orientation == Token.Orientation.HORIZONTAL;
                    se.justification = t.justification;
                    output.add(se);
                    break;
                case NONE:
                    break;
                // Left-operand rule, shared with OVER and BESIDE: several pending glyphs are
                // copied into one ShadingGroup; a single one is taken off pending; with none
                // pending, get(-1) throws IndexOutOfBoundsException.
                case LIGATURE:
                    LigatureGlyph lg = new LigatureGlyph(t.count);
                    lg.parts = new ArrayList<Glyph>();
                    if(pending.size() > 1) {
                        lg.parts.add(new ShadingGroup(new ArrayList<Glyph>(pending)));
                        pending.clear();
                    }
                    else {
                        lg.parts.add(pending.get(pending.size() - 1));
                        pending.remove(pending.size() - 1);
                    }
                    // The right side is the unbroken run of LIGATURE and GARDINER tokens that
                    // follows. For "P&Q&R" the tokens are P, LIG, Q, LIG, R; the first LIG takes
                    // Q, LIG, R, whose recursive layout yields one ligature of Q and R, so the
                    // outer parts become [P, that ligature].
                    nested.clear();
                    for(int j = i + 1; j < tokens.size(); j++) {
                        next = tokens.get(j);
                        if(next.type == Token.TokenType.LIGATURE || next.type == Token.TokenType.GARDINER) {
                            nested.add(next);
                        }
                        else {
                            break;
                        }
                    }
                    // addAll copies the element references, so when the level+1 list is reused
                    // later, parts is not affected.
                    lg.parts.addAll(buildLayout(nested, level + 1));
                    i += nested.size();
                    pending.add(lg);
                    break;
                // The lower side is every token up to the next RESET, with no group-depth
                // tracking.
                case OVER:
                    OverGlyph on = new OverGlyph(t.offset);

                    if(pending.size() > 1) {
                        on.upper = new ShadingGroup(new ArrayList<Glyph>(pending));
                        pending.clear();
                    }
                    else {
                        on.upper = pending.get(pending.size() - 1);
                        pending.remove(pending.size() - 1);
                    }
                    nested.clear();
                    for(int j = i + 1; j < tokens.size(); j++) {
                        next = tokens.get(j);
                        if(next.type == Token.TokenType.RESET) {
                            break;
                        }
                        nested.add(next);
                    }
                    // For "P:Q*R-S" the nested slice is Q, BESIDE, R. Its layout is one beside
                    // glyph, so ':' binds more loosely than '*', and i jumps to the RESET.
                    final List<Glyph> lower = buildLayout(nested, level + 1);

                    // Several lower glyphs are copied into a ShadingGroup because lower is the
                    // level+1 scratch list. If nothing comes before the next reset, get(0) throws
                    // IndexOutOfBoundsException.
                    if(lower.size() > 1) {
                        on.lower = new ShadingGroup(new ArrayList<Glyph>(lower));
                    }
                    else {
                        on.lower = lower.get(0);
                    }
                    i += nested.size();
                    pending.add(on);

                    break;

                // The right side runs until a RESET or OVER at group depth 0. So "P*Q:R" first
                // builds P*Q; then the OVER that follows takes that beside glyph as its upper part
                // and R as its lower part.
                case BESIDE:
                    BesideGlyph bc = new BesideGlyph();
                    bc.items = new ArrayList<Glyph>();

                    if(pending.size() > 1) {
                        bc.items.add(new ShadingGroup(new ArrayList<Glyph>(pending)));
                        pending.clear();
                    }
                    else {
                        bc.items.add(pending.get(pending.size() - 1));
                        pending.remove(pending.size() - 1);
                    }
                    nested.clear();
                    int depth = 0;
                    // Depth is updated before the stop check, so a ':' or space inside a
                    // parenthesised group on the right side does not end the scan.
                    for(int j = i + 1; j < tokens.size(); j++) {
                        next = tokens.get(j);
                        if(next.type == Token.TokenType.GROUP_START) {
                            depth++;
                        }
                        if(next.type == Token.TokenType.GROUP_END) {
                            depth--;
                        }
                        if(depth == 0 && (next.type == Token.TokenType.RESET || next.type == Token.TokenType.OVER)) {
                            break;
                        }
                        nested.add(next);
                    }

                    int jump = nested.size();

                    // nested belongs to this level and the call only touches level+1 lists, so
                    // jump still matches the number of tokens consumed.
                    List<Glyph> right = buildLayout(nested, level + 1);
                    if(right.size() > 1) {
                        // Several right-side glyphs become one ShadingGroup copy; a single one is
                        // added as it is.
                        bc.items.add(new ShadingGroup(new ArrayList<Glyph>(right)));

                        i += jump;
                        pending.add(bc);
                    }
                    else {
                        // Nothing after the '*' leaves the sign before it alone in the group.
                        if(!right.isEmpty()) {
                            bc.items.add(right.get(0));
                        }

                        i += jump;
                        pending.add(bc);
                    }
                    break;
                case GARDINER:
                    // Rotation and count come from any backslash modifiers that parse applied
                    // before the token was appended.
                    pending.add(new HieroglyphGlyph(t.text, t.rotation, t.count));
                    break;
                // Pending is flushed first, so the group is the only glyph a following operator
                // can take as its left side.
                case GROUP_START:
                    output.addAll(pending);
                    pending.clear();

                    // Scan within groups
                    nested.clear();
                    depth = 1;
                    for(int j = i + 1; j < tokens.size(); j++) {
                        if(tokens.get(j).type == Token.TokenType.GROUP_START) {
                            depth++;
                        }
                        if(tokens.get(j).type == Token.TokenType.GROUP_END) {
                            depth--;
                        }
                        nested.add(tokens.get(j));
                        if(depth == 0) {
                            break;
                        }
                    }
                    i += nested.size();
                    pending.add(new GroupGlyph(buildLayout(nested, level + 1)));
                    break;
                // The slice stops at the first CARTOUCHE_END or SEREKH_END of either kind, with no
                // nesting. The end token is not skipped, so the next iteration meets it and
                // default ignores it.
                case CARTOUCHE_START:
                case SEREKH_START:
                    output.addAll(pending);
                    pending.clear();

                    nested.clear();
                    for(int j = i + 1; j < tokens.size(); j++) {
                        if(tokens.get(j).type == Token.TokenType.CARTOUCHE_END ||
                                tokens.get(j).type == Token.TokenType.SEREKH_END) {
                            break;
                        }
                        nested.add(tokens.get(j));
                    }
                    CartoucheGlyph cg = new CartoucheGlyph(new ArrayList<Glyph>(buildLayout(nested, level + 1)));
                    // t.type can only be a start type here, so hasLeftEnd is true for a cartouche
                    // and false for a serekh. hasRightEnd depends only on an H orientation given
                    // in braces after '<'.
                    cg.hasLeftEnd = t.type == Token.TokenType.CARTOUCHE_START || t.type == Token.TokenType.CARTOUCHE_END;
                    cg.hasRightEnd = t.orientation == Token.Orientation.HORIZONTAL;
                    cg.padding = t.padding;
                    cg.height = t.height;
                    // The cartouche goes to output, not pending, so no operator can claim it.
                    output.add(cg);
                    i += nested.size();
                    break;
                // Shading marks and spaces sit in pending like signs, so an operator can pull them
                // into its left side. For "P#1:Q", pending holds P and a Q1 item, so upper becomes
                // a ShadingGroup of both.
                case SHADING_HORIZ:
                    pending.add(new Item(Item.ItemKind.HORIZ));
                    break;
                case SHADING_VERT:
                    pending.add(new Item(Item.ItemKind.VERT));
                    break;
                case SHADING_BEGIN:
                    pending.add(new Item(Item.ItemKind.BEGIN));
                    break;
                case SHADING_END:
                    pending.add(new Item(Item.ItemKind.END));
                    break;
                case SHADING_ALL:
                    pending.add(new Item(Item.ItemKind.ALL));
                    break;
                case SHADING_Q1:
                    pending.add(new Item(Item.ItemKind.Q1));
                    break;
                case SHADING_Q2:
                    pending.add(new Item(Item.ItemKind.Q2));
                    break;
                case SHADING_Q3:
                    pending.add(new Item(Item.ItemKind.Q3));
                    break;
                case SHADING_Q4:
                    pending.add(new Item(Item.ItemKind.Q4));
                    break;
                case SHADING_Q12:
                    pending.add(new Item(Item.ItemKind.Q12));
                    break;
                case SHADING_Q13:
                    pending.add(new Item(Item.ItemKind.Q13));
                    break;
                case SHADING_Q24:
                    pending.add(new Item(Item.ItemKind.Q24));
                    break;
                case SHADING_Q34:
                    pending.add(new Item(Item.ItemKind.Q34));
                    break;
                case SPACE:
                    pending.add(new Item(Item.ItemKind.SPACE));
                    break;
                // End markers and any other types without a case add nothing; they only mark where
                // the scans above stop.
                default:
                    break;
            }
        }
        if(!pending.isEmpty()) {
            output.addAll(pending);
        }
        // Normalization runs once from the top, after every nested structure has been built.
        if(level == 0) {
            normalizeGroups(output);
        }
        return output;
    }

    /**
     * Walks the glyph tree depth-first through cartouches, groups, beside and shading groups, and
     * both sides of an over. Each ligature it reaches gets computeMinValue and then resolveShapes,
     * in that order. It does not descend into a ligature's parts, and other kinds are left alone.
     */
    private static void normalizeGroups(List<Glyph> items) {
        for(Glyph item : items) {
            switch(item.getType()) {
                case CARTOUCHE:
                    normalizeGroups(((CartoucheGlyph) item).items);
                    break;
                case GROUP:
                    normalizeGroups(((GroupGlyph) item).items);
                    break;
                case BESIDE:
                    normalizeGroups(((BesideGlyph) item).items);
                    break;
                case LIGATURE:
                    LigatureGlyph lg = (LigatureGlyph) item;
                    lg.computeMinValue();
                    lg.resolveShapes();
                    break;
                case SHADING_GROUP:
                    normalizeGroups(((ShadingGroup) item).items);
                    break;
                case OVER:
                    // Each side of an over is a single glyph, so it is wrapped in a one-element
                    // list to reuse the same walk.
                    normalizeGroups(Arrays.asList(((OverGlyph) item).upper));
                    normalizeGroups(Arrays.asList(((OverGlyph) item).lower));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each recognised character either starts a new token or changes the current one. Starting a
     * token appends the previous current token unless it is NONE. Characters outside the delimiter
     * set are read as a sign code. The result is the level-0 scratch list, which the next parse
     * clears.
     */
    public List<Glyph> parse(String input) {

        // Modifiers that come before the first token change this dummy, which is never appended,
        // so they have no effect.
        final Token dummy = new Token(Token.TokenType.NONE);
        Token current = dummy;
        tokens.clear();

        for(int i = 0; i < input.length(); i++) {
            final char c = input.charAt(i);
            switch(c) {
                // Changes the current token in place. An optional second backslash is allowed,
                // then either R, r or t followed by digits for a rotation, or plain digits for a
                // count.
                case '\\': {
                    int k = i + 1;
                    if(k < input.length() && input.charAt(k) == '\\') {
                        k++;
                    }
                    if(k < input.length() && (input.charAt(k) == 'R' || input.charAt(k) == 'r' || input.charAt(k) == 't')) {
                        do {
                            k++;
                        }
                        while(k < input.length() && Character.isDigit(input.charAt(k)));
                        int start;
                        // The character at i+2 tells the forms apart: in "\R90" it is a digit, so
                        // digits start at i+2; in "\\R90" it is the R, so they start at i+3. An R
                        // with no digits after it makes parseInt throw NumberFormatException, and
                        // a lone "\R" at the end of the input throws
                        // StringIndexOutOfBoundsException.
                        if(input.charAt(i + 2) == 'R' || input.charAt(i + 2) == 'r' || input.charAt(i + 2) == 't') {
                            start = i + 3;
                        }
                        else {
                            start = i + 2;
                        }
                        int rot = Integer.parseInt(input.substring(start, k));
                        // Degrees and quarter turns map to the same value: 90 or 1 gives R90, and
                        // 2 or 180 gives R180. Any other number leaves the rotation unchanged.
                        switch(rot) {
                            case 90:
                            case 1:
                                current.rotation = Token.Rotation.R90;
                                break;
                            case 180:
                            case 2:
                                current.rotation = Token.Rotation.R180;
                                break;
                            case 270:
                            case 3:
                                current.rotation = Token.Rotation.R270;
                                break;
                        }
                    }
                    else {
                        // "\3" sets count to 3; a bare backslash or "\0" flips the token instead.
                        int v = 0;
                        while(k < input.length() && Character.isDigit(input.charAt(k))) {
                            v = v * 10 + input.charAt(k) - '0';
                            k++;
                        }
                        if(v != 0) {
                            current.count = v;
                        }
                        else {
                            current.rotation = Token.Rotation.FLIP;
                        }
                    }
                    // Moves i to the last character consumed, since the for loop adds one.
                    if(k > i + 1) {
                        i = k - 1;
                    }
                    break;
                }

                // GROUP_START stays current and is appended when the next token starts.
                case '(':
                    if(current.type != Token.TokenType.NONE) {
                        tokens.add(current);
                    }
                    current = new Token(Token.TokenType.GROUP_START);
                    break;
                case ')':
                    if(current.type != Token.TokenType.NONE) {
                        tokens.add(current);
                    }

                    // Put a brief token in the stream to set the end of the group
                    tokens.add(new Token(Token.TokenType.GROUP_END));
                    current = new Token(Token.TokenType.NONE);
                    break;

                // Each digit 1 to 4 appends the current token and opens a start or end token for a
                // cartouche or serekh. Other digits are consumed with no effect, and with no digit
                // at all the braces below change whatever token was current.
                case '<': {
                    int p = i + 1;
                    while(p < input.length() && Character.isDigit(input.charAt(p))) {
                        switch(input.charAt(p)) {
                            case '1':
                                if(current.type != Token.TokenType.NONE) {
                                    tokens.add(current);
                                }
                                current = new Token(Token.TokenType.CARTOUCHE_START);
                                break;
                            case '2':
                                if(current.type != Token.TokenType.NONE) {
                                    tokens.add(current);
                                }
                                current = new Token(Token.TokenType.CARTOUCHE_END);
                                break;
                            case '3':
                                if(current.type != Token.TokenType.NONE) {
                                    tokens.add(current);
                                }
                                current = new Token(Token.TokenType.SEREKH_START);
                                break;
                            case '4':
                                if(current.type != Token.TokenType.NONE) {
                                    tokens.add(current);
                                }
                                current = new Token(Token.TokenType.SEREKH_END);
                                break;
                        }
                        p++;
                    }

                    // In braces, V and H set orientation and X and Y read digits for padding and
                    // height, e.g. "<1{X5Y20}" gives padding 5 and height 20. An X or Y without
                    // digits throws NumberFormatException.
                    if(p < input.length() && input.charAt(p) == '{') {
                        p++;
                        while(p < input.length() && input.charAt(p) != '}') {
                            switch(input.charAt(p)) {
                                case 'V':
                                    current.orientation = Token.Orientation.VERTICAL;
                                    break;
                                case 'H':
                                    current.orientation = Token.Orientation.HORIZONTAL;
                                    break;
                                case 'X': {
                                    int k = p + 1;
                                    while(k < input.length() && Character.isDigit(input.charAt(k))) {
                                        k++;
                                    }
                                    current.padding = Integer.parseInt(input.substring(p + 1, k));
                                    p = k - 1;
                                    break;
                                }
                                case 'Y': {
                                    int k = p + 1;
                                    while(k < input.length() && Character.isDigit(input.charAt(k))) {
                                        k++;
                                    }
                                    current.height = Integer.parseInt(input.substring(p + 1, k));
                                    p = k - 1;
                                    break;
                                }
                                case 'L':
                                case 'R':
                                    throw new RuntimeException("Left/Right facing not supported");
                            }
                            p++;
                        }
                        // Steps past the closing brace.
                        p++;
                    }
                    if(p > i + 1) {
                        i = p - 1;
                    }
                    break;
                }
                case '*':
                    if(current.type != Token.TokenType.NONE) {
                        tokens.add(current);
                    }
                    current = new Token(Token.TokenType.BESIDE);
                    break;
                // Reads a run of digits, b and e. A b or e sets the shading type, the last one
                // winning, and then the digits are ignored. Otherwise digits 1 to 4 set the
                // quadrant bits.
                case '#': {
                    int k = i + 1;
                    Token.TokenType shadingType = null;
                    int v = 0;
                    while(k < input.length() && (Character.isDigit(input.charAt(k)) || input.charAt(k) == 'b' || input.charAt(k) == 'e')) {
                        switch(input.charAt(k)) {
                            case 'b':
                                shadingType = Token.TokenType.SHADING_BEGIN;
                                break;
                            case 'e':
                                shadingType = Token.TokenType.SHADING_END;
                                break;
                            case '1':
                                v |= 1;
                                break;
                            case '2':
                                v |= 2;
                                break;
                            case '3':
                                v |= 4;
                                break;
                            case '4':
                                v |= 8;
                                break;
                        }
                        k++;
                    }
                    if(k > i + 1) {
                        i = k - 1;
                    }
                    if(current.type != Token.TokenType.NONE) {
                        tokens.add(current);
                    }
                    if(shadingType == null) {
                        // Quadrant bits: 1 = top left, 2 = top right, 4 = bottom left, 8 = bottom right
                        if(v == 0) {
                            current = new Token(Token.TokenType.SHADING_ALL);
                        }
                        else if(v == 1) {
                            current = new Token(Token.TokenType.SHADING_Q1);
                        }
                        else if(v == 2) {
                            current = new Token(Token.TokenType.SHADING_Q2);
                        }
                        else if(v == 3) {
                            current = new Token(Token.TokenType.SHADING_Q12);
                        }
                        else if(v == 4) {
                            current = new Token(Token.TokenType.SHADING_Q3);
                        }
                        else if(v == 5) {
                            current = new Token(Token.TokenType.SHADING_Q13);
                        }
                        else if(v == 8) {
                            current = new Token(Token.TokenType.SHADING_Q4);
                        }
                        else if(v == 10) {
                            current = new Token(Token.TokenType.SHADING_Q24);
                        }
                        else if(v == 12) {
                            current = new Token(Token.TokenType.SHADING_Q34);
                        }
                        else {
                            // Any other bit combination, for example 15, is only logged and
                            // dropped; the token before it has already been emitted.
                            Log.d("Hieroglyphs", "Unknown # shading");
                            current = new Token(Token.TokenType.NONE);
                        }
                    }
                    else {
                        current = new Token(shadingType);
                    }
                    break;
                }
                // A whole run of '&' and '^' yields one LIGATURE token; "&^&" counts the same as
                // "&".
                case '&':
                case '^': {
                    int k = i + 1;
                    while(k < input.length() && (input.charAt(k) == '^' || input.charAt(k) == '&')) {
                        k++;
                    }
                    if(current.type != Token.TokenType.NONE) {
                        tokens.add(current);
                    }
                    current = new Token(Token.TokenType.LIGATURE);
                    if(k == i + 1) {
                        break;
                    }
                    i = k - 1;
                    break;
                }
                // 'h' followed by '/' is horizontal shading. Otherwise it is a GARDINER token with
                // text O4, added directly without the code lookup.
                case 'h': {
                    if(current.type != Token.TokenType.NONE) {
                        tokens.add(current);
                    }
                    int k = i + 1;
                    if(k < input.length() && input.charAt(k) == '/') {
                        current = new Token(Token.TokenType.SHADING_HORIZ);
                        i++;
                    }
                    else {
                        current = new Token(Token.TokenType.GARDINER);
                        current.text = "O4";
                    }
                    break;
                }
                // The character after 'v' is always skipped, whatever it is.
                case 'v':
                    if(current.type != Token.TokenType.NONE) {
                        tokens.add(current);
                    }
                    current = new Token(Token.TokenType.SHADING_VERT);
                    i++;
                    break;
                // "/" and "//" both give SHADING_ALL; the double form only consumes one more
                // character.
                case '/': {
                    int k = i + 1;
                    if(k < input.length() && input.charAt(k) == '/') {
                        if(current.type != Token.TokenType.NONE) {
                            tokens.add(current);
                        }
                        current = new Token(Token.TokenType.SHADING_ALL);
                        i++;
                    }
                    else {
                        if(current.type != Token.TokenType.NONE) {
                            tokens.add(current);
                        }
                        current = new Token(Token.TokenType.SHADING_ALL);
                    }
                    break;
                }
                case '[':
                    if(current.type != Token.TokenType.NONE) {
                        tokens.add(current);
                    }
                    current = new Token(Token.TokenType.SHADING_BEGIN);
                    break;
                case ']':
                    if(current.type != Token.TokenType.NONE) {
                        tokens.add(current);
                    }
                    current = new Token(Token.TokenType.SHADING_END);
                    break;
                // Without a closing brace, i reaches the input length and the scan ends.
                case '{': {
                    // Skip to the closing brace
                    int k = i + 1;
                    while(k < input.length() && input.charAt(k) != '}') {
                        k++;
                    }
                    i = k;
                    break;
                }
                // Nothing is done here; the number before '>' was already read as a boundary by
                // the default case.
                case '>':
                    break;
                // Inside braces only K followed by digits counts. The digits of several K entries
                // run together, so "{K1K2}" gives 12. With no braces the offset is 0.
                case ':': {
                    if(current.type != Token.TokenType.NONE) {
                        tokens.add(current);
                    }
                    current = new Token(Token.TokenType.OVER);
                    int k = i + 1;
                    int v = 0;
                    if(k < input.length() && input.charAt(k) == '{') {
                        k++;
                        while(k < input.length() && input.charAt(k) != '}') {
                            if(input.charAt(k) == 'K') {
                                k++;
                                while(k < input.length() && Character.isDigit(input.charAt(k))) {
                                    v = v * 10 + input.charAt(k) - '0';
                                    k++;
                                }
                            }
                            else {
                                k++;
                            }
                        }
                        k++;
                    }
                    current.offset = v;
                    if(k > i + 1) {
                        i = k - 1;
                    }
                    break;
                }
                // "." and ".." both produce one SPACE token.
                case '.': {
                    if(current.type != Token.TokenType.NONE) {
                        tokens.add(current);
                    }
                    int k = i + 1;
                    if(k < input.length() && input.charAt(k) == '.') {
                        k++;
                    }
                    current = new Token(Token.TokenType.SPACE);
                    if(k > i + 1) {
                        i = k - 1;
                    }
                    break;
                }
                // A section defaults to horizontal. Braces may set V or H, and A followed by t, c,
                // b or j sets justification; L or R throws.
                case '!': {
                    if(current.type != Token.TokenType.NONE) {
                        tokens.add(current);
                    }
                    current = new Token(Token.TokenType.NEW_SECTION);
                    current.orientation = Token.Orientation.HORIZONTAL;

                    int k = i + 1;
                    if(k < input.length() && input.charAt(k) == '{') {
                        k++;
                        while(k < input.length() && input.charAt(k) != '}') {
                            switch(input.charAt(k)) {
                                case 'V':
                                    current.orientation = Token.Orientation.VERTICAL;
                                    break;
                                case 'H':
                                    current.orientation = Token.Orientation.HORIZONTAL;
                                    break;
                                case 'L':
                                case 'R':
                                    throw new RuntimeException("Left Right facing not supported");
                                // A consumes the letter after it, so the outer k++ then lands
                                // after that letter. An unknown letter leaves justification
                                // unchanged.
                                case 'A':
                                    k++;
                                    if(k >= input.length()) {
                                        break;
                                    }
                                    switch(input.charAt(k)) {
                                        case 't':
                                            current.justification = Token.Justification.TOP;
                                            break;
                                        case 'c':
                                            current.justification = Token.Justification.CENTER;
                                            break;
                                        case 'b':
                                            current.justification = Token.Justification.BOTTOM;
                                            break;
                                        case 'j':
                                            current.justification = Token.Justification.JUSTIFIED;
                                            break;
                                    }
                            }
                            k++;
                        }
                        k++;
                    }
                    if(k > i + 1) {
                        i = k - 1;
                    }
                    break;
                }
                // Space and '-' both become a RESET, which flushes pending during layout.
                case ' ':
                case '-':
                    if(current.type != Token.TokenType.NONE) {
                        tokens.add(current);
                    }
                    current = new Token(Token.TokenType.RESET);
                    break;
                default: {
                    // Is hieroglyph
                    int k = i;
                    while(k <= input.length()) {
                        // The code runs until the next delimiter or the end of the input. The
                        // lowercase 'h' and 'v' are delimiters too, so a code never contains them.
                        if(k == input.length() || "!vh.\\/<>&#()[] -:*^{}".indexOf(input.charAt(k)) != -1) {
                            String code = input.substring(i, k);
                            Token.TokenType codeType = Token.TokenType.GARDINER;
                            if(k < input.length() && input.charAt(k) == '>') {
                                // A plain number before '>' marks a cartouche or serekh boundary
                                boolean allDigits = true;
                                for(int j = 0; j < code.length(); j++) {
                                    if(!Character.isDigit(code.charAt(j))) {
                                        allDigits = false;
                                        break;
                                    }
                                }
                                // "2>" gives CARTOUCHE_END and "0>" gives NONE, which is never
                                // appended. Other numbers stay GARDINER codes.
                                if(allDigits) {
                                    switch(Integer.parseInt(code)) {
                                        case 0:
                                            codeType = Token.TokenType.NONE;
                                            break;
                                        case 1:
                                            codeType = Token.TokenType.CARTOUCHE_START;
                                            break;
                                        case 2:
                                            codeType = Token.TokenType.CARTOUCHE_END;
                                            break;
                                        case 3:
                                            codeType = Token.TokenType.SEREKH_START;
                                            break;
                                        case 4:
                                            codeType = Token.TokenType.SEREKH_END;
                                            break;
                                    }
                                }
                            }
                            if(current.type != Token.TokenType.NONE) {
                                tokens.add(current);
                            }
                            // i stops before the delimiter, so the for loop handles that delimiter
                            // next.
                            i = k - 1;
                            current = new Token(codeType);
                            if(codeType == Token.TokenType.GARDINER) {
                                // A code known to GlyphCodes.charByName is kept as written.
                                // Otherwise strict mode throws, or resolveGardinerCode maps it,
                                // which throws if nothing resolves.
                                if(GlyphCodes.charByName.get(code) != null) {
                                    current.text = code;
                                }
                                else {
                                    if(strictMode) {
                                        throw new RuntimeException("Unknown gardiner code: " + code);
                                    }
                                    final String s = resolveGardinerCode(code, code);
                                    if(!"".equals(s)) {
                                        // Look for multiple gardiner codes
                                        String[] gardiners = s.split("\\-");
                                        for(int j = 0; j < gardiners.length; j++) {
                                            current.text = gardiners[j];
                                            // If not the last one, emit it followed by a reset
                                            if(gardiners.length > 1 && j < gardiners.length - 1) {
                                                tokens.add(current);
                                                tokens.add(new Token(Token.TokenType.RESET));
                                                current = new Token(Token.TokenType.GARDINER);
                                            }
                                        }
                                    }
                                    else {
                                        current.text = code;
                                    }
                                }
                            }
                            break;
                        }
                        k++;
                    }
                    break;
                }
            }
        }
        // The last open token has no later token to push it out, so it is appended here.
        if(current.type != Token.TokenType.NONE) {
            tokens.add(current);
        }

        // Parse the token stream into output
        return buildLayout(tokens, 0);
    }
}
