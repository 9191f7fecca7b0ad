/*
 * Runs after a list has had time to scroll. It finds the visible child whose tag equals the item's
 * list position and stores that child's screen rectangle, or the whole list's, as the owner's
 * target. It then clears awaitingScroll and asks for a fresh label layout and redraw.
 */
package es.belralin.android.hieroglyph.dictionary.tutorial;

import android.graphics.Rect;
import android.view.View;

class ItemLocator implements Runnable 
{
	final TutorialInfoView owner;
	final TutorialHelper.TutorialItem item;
	final int[] location;
	ItemLocator(TutorialInfoView owner, TutorialHelper.TutorialItem item, int[] location)
	{
		this.owner = owner;
		this.item = item;
		this.location = location;
	}
	@Override
	public void run() 
	{
		// Look for the selected item
		// From list position 7 on, mark the entire list location instead
		for(int i = 0; i < item.listView.getChildCount(); i++)
		{
			View child = item.listView.getChildAt(i);
			if (child == null) continue;
			
			if (Integer.valueOf(item.listPosition).equals(child.getTag()))
			{
				if (item.listPosition < 7)
				{
					child.getLocationOnScreen(location);
					owner.targetRect = new Rect(location[0], 
												location[1], 
												location[0] + child.getWidth(), 
												location[1] + child.getHeight());
				}
				else
				{
					item.listView.getLocationOnScreen(location);
					owner.targetRect = new Rect(location[0], 
												location[1], 
												location[0] + item.listView.getWidth(), 
												location[1] + item.listView.getHeight());
				}
				break;
			}
		}
		// Cleared even when no child matched, so onDraw stops painting the plain backdrop and uses
		// whatever targetRect setTutorialItem left.
		owner.awaitingScroll = false;
		owner.needsLayout = true;
		owner.postInvalidate();
	}
}
