/*
 * Long-pressing the search target opens a popup for the hieroglyph picked up on touch-down.
 */
package es.belralin.android.hieroglyph.dictionary.view;

import android.view.View;

import app.drag.DragHieroglyphManager;

class SearchTargetLongClickListener implements View.OnLongClickListener
{
  final SearchTargetDictionaryView view;

  SearchTargetLongClickListener(SearchTargetDictionaryView searchTargetDictionaryView)
  {
    this.view = searchTargetDictionaryView;
  }

  @Override
  public boolean onLongClick(View v)
  {
    // dragHieroglyph is set by SearchTargetTouchListener on ACTION_DOWN; it stays null when the
    // press missed every glyph, and then no popup appears.
    if (this.view.dragHieroglyph != null)
    {
      this.view.showTrash();
      DragHieroglyphManager.getInstance().showHieroglyphPopup(v, this.view.dragHieroglyph);
    }
    return false;
  }
}
