/*
 * Handles a tap in a glyph list: it marks the tapped view selected, reads the code according to
 * the view's type, and hands it to the hosting activity as the action string of a RESULT_OK Intent
 * before closing that activity.
 */
package app.dictionary.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.glyph.GlyphCodes;
import es.belralin.android.hieroglyph.dictionary.view.GardinerView;
import es.belralin.android.hieroglyph.dictionary.view.HieroglyphView;

class GlyphPickListener implements AdapterView.OnItemClickListener {
    final SelectHieroFragment.GlyphPagerAdapter adapter;

    GlyphPickListener(SelectHieroFragment.GlyphPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        view.setSelected(true);
        String code;
        // Gardiner views hold a character that is mapped back to its code name; any other view
        // type yields an empty code.
        if (view instanceof GardinerView) {
            code = GlyphCodes.nameByChar.get(((GardinerView)view).getGardinerCode());
        } else if (view instanceof HieroglyphView) {
            code = ((HieroglyphView)view).getHieroglyphsMDC();
        } else  {
            code = "";
        }
        Intent intent = new Intent(code);
        this.adapter.fragment.getActivity().setResult(Activity.RESULT_OK, intent);
        this.adapter.fragment.getActivity().finish();
    }
}
