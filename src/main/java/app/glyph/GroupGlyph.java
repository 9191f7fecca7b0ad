/*
 * Glyph node tagged GROUP whose constructor copies the given list, so later changes to the
 * caller's list do not reach items.
 */
package app.glyph;

import java.util.ArrayList;
import java.util.List;

public class GroupGlyph extends Glyph {
    public List<Glyph> items;
    public GroupGlyph(List<Glyph> list) {
        this.items = new ArrayList<Glyph>(list);
    }
    @Override
    public GlyphType getType() {
        return GlyphType.GROUP;
    }
}
