package lib.hieroglyphs.core.glyphs.adapter;

/**
 * Views of a row kept for reuse by a ViewBinder; the binders here keep none.
 */
public class ViewHolder {
}
