/*
 * Long-pressing a search hieroglyph opens the drag manager's popup for that view's hieroglyph.
 */
package es.belralin.android.hieroglyph.dictionary.view;

import android.view.View;

import app.drag.DragHieroglyphManager;

class SearchHieroglyphLongClickListener implements View.OnLongClickListener
{
  final SearchHieroglyphListView view;

  SearchHieroglyphLongClickListener(SearchHieroglyphListView searchHieroglyphListView)
  {
    this.view = searchHieroglyphListView;
  }

  @Override
  public boolean onLongClick(View v)
  {
    SearchHieroglyphView searchHieroglyphView = (SearchHieroglyphView)v;
    DragHieroglyphManager.getInstance().showPopup(v, searchHieroglyphView.getSearchHieroglyph());
    // Returning false leaves the long click unconsumed.
    return false;
  }
}
