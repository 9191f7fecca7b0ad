/*
 * Hit-tests touches on the search target against its drawn glyph decorations. On touch-down it
 * records the glyph under the finger in the view's dragHieroglyph, which
 * SearchTargetLongClickListener then uses. On touch-up it clears that glyph and redraws. Every
 * event is still passed to the view's own onTouchEvent.
 */
package es.belralin.android.hieroglyph.dictionary.view;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.layout.decor.Decoration;
import lib.hieroglyphs.core.glyphs.decoration.GlyphDecoration;

import es.belralin.android.hieroglyphs.model.DragSearchHieroglyph;

class SearchTargetTouchListener implements View.OnTouchListener
{
  final SearchTargetDictionaryView view;

  SearchTargetTouchListener(SearchTargetDictionaryView searchTargetDictionaryView)
  {
    this.view = searchTargetDictionaryView;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    // With nothing drawn there is nothing to hit-test, so the event goes straight to the view's
    // own handling.
    if ((this.view.drawables == null) || (this.view.drawables.isEmpty()))
      return v.onTouchEvent(event);
    switch (event.getActionMasked())
    {
    default:
      return v.onTouchEvent(event);
    case MotionEvent.ACTION_DOWN:
      // This is reset first, so a press outside every glyph leaves no stale selection from an
      // earlier touch.
      this.view.dragHieroglyph = null;
      for (int j = 0; j < this.view.drawables.size(); j++)
      {
        Decoration decoration = this.view.drawables.get(j);
        if (!(decoration instanceof GlyphDecoration))
          continue;
        GlyphDecoration glyphDecoration = (GlyphDecoration)decoration;
        // The bounds are copied, so scaling does not alter the decoration's own rectangle. All
        // four edges use dpiX; for example, bounds 10..20 with dpiX 2 become 20..40.
        RectF bounds = new RectF(glyphDecoration.getBounds());
        bounds.left *= this.view.dpiX;
        bounds.right *= this.view.dpiX;
        bounds.top *= this.view.dpiX;
        bounds.bottom *= this.view.dpiX;
        if (!bounds.contains(event.getX(), event.getY()))
          continue;
        this.view.dragHieroglyph = new DragSearchHieroglyph(glyphDecoration);
        // The first matching glyph in drawing order wins.
        break;
      }
      break;
    case MotionEvent.ACTION_UP:
      // Lifting the finger ends the drag, and the view is redrawn.
      this.view.dragHieroglyph = null;
      this.view.postInvalidate();
      break;
    }
    // Passing the event on keeps the view's click and long-click detection working, and that
    // detection is what triggers the long-click popup.
    return v.onTouchEvent(event);
  }
}
