/*
 * Static entry points that attach one shared tutorial overlay to an activity's window and drive
 * the TutorialInfoView inside it. The overlay is inflated once and added to the decor view, then
 * found by id on later calls, so every call works on the same view. The item list and current
 * index live in static fields shared by showTutorialItems, showItem and nextItem. nextItem needs
 * an earlier call that stored a list.
 */
package es.belralin.android.hieroglyph.dictionary.tutorial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.activity.themed.TutorialActivity;

import java.util.List;

@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public class TutorialHelper
{
	// One tutorial step: its text plus a way to locate the target. setTutorialItem prefers
	// anchorView over bounds, and a listView makes it scroll and locate the row later.
	public static class TutorialItem
	{
		public TutorialItem(String text)
		{
			this.text = text;
		}

		public TutorialItem(String text, boolean useHImage)
		{
			this.text = text;
			showBitmap = useHImage;
		}

		public TutorialItem(View view, String text)
		{
			anchorView = view;
			this.text = text;
		}

		public TutorialItem(Rect r, String text)
		{
			bounds = r;
			this.text = text;
		}

		public TutorialItem(Rect r, String text, boolean useHImage, int hIndex)
		{
			bounds = r;
			this.text = text;
			showBitmap = useHImage;
			hieroIndex = hIndex;
		}

		public TutorialItem(Rect r, ListView l, int index, String text)
		{
			bounds = r;
			this.text = text;
			listView = l;
			listPosition = index;
		}

		public TutorialItem()
		{
		}

		public String text;
		public ListView listView;
		public View anchorView;
		public int listPosition;
		public Rect bounds;
		public boolean showBitmap;
		/**
		 * -1 means no highlight, Integer.MAX_VALUE highlights the panel outline, and other values
		 * index into strokes.
		 */
		public int hieroIndex = -1;
		/**
		 * Only an explicit false forbids placing the label above the target; null leaves the
		 * choice to the layout.
		 */
		public Boolean allowAbove = null;
	}

	// Has null text, so onDraw paints only the backdrop and returns before drawing any label.
	static private TutorialItem defaultItem = new TutorialItem();
	static private List<TutorialItem> items;
	static private int currentIndex; 
	static private SearchTutorialData.TutorialImage hieroPanelInfo;

	static public View getTutorialView(Activity host)
	{
		View tutorialView = host.findViewById(R.id.tutorialView);
		if (tutorialView == null)
		{
			ViewGroup parent = (ViewGroup)host.getWindow().getDecorView();
			LayoutInflater inflater = host.getLayoutInflater();
			tutorialView = inflater.inflate(R.layout.tutorial, null);
			tutorialView.setVisibility(View.GONE);
			// On Lollipop and later, pads the overlay so its content stays inside the window's
			// visible display frame.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				Resources resources = host.getResources();
				int bottomPadding = 0;
		        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		        if (resourceId > 0) 
		        {
		        	bottomPadding = resources.getDimensionPixelSize(resourceId);
		        }
				
				Rect visible = new Rect(); 
				int[] outerLoc = new int[2];
				parent.getLocationOnScreen(outerLoc);
				parent.getWindowVisibleDisplayFrame(visible);
				
				// Insets smaller than the navigation bar height count as zero; e.g. with a 126 px
				// bar, a top of 63 becomes 0.
				if (visible.top < bottomPadding) visible.top = 0;
				if (visible.left < bottomPadding) visible.left = 0;
				Rect viewRect = new Rect(outerLoc[0], 
											outerLoc[1], 
											outerLoc[0] + parent.getWidth(), 
											outerLoc[1] + parent.getHeight());
				
				// Each padding is the gap between the decor view's screen rectangle and the
				// visible frame; e.g. a decor bottom of 1920 and a frame bottom of 1794 give
				// bottom padding 126.
				tutorialView.setPadding(visible.left - viewRect.left, 
										visible.top - viewRect.top, 
										viewRect.right - visible.right, 
										viewRect.bottom - visible.bottom);
			}

			parent.addView(tutorialView);
		}
		return tutorialView;
	}

	static public View showTutorial(TutorialActivity host, List<TutorialItem> items, int position)
	{
		return showTutorialItems(host, items, true, position);
	}
	
	static public View showTutorialItems(TutorialActivity host, List<TutorialItem> items, boolean modal, int position)
	{
		// A null list keeps the stored list and sets no new item, only re-showing the overlay,
		// while currentIndex still takes position.
		if (items != null) TutorialHelper.items = items;
		currentIndex = position;
		TutorialItem item = items == null ? null : TutorialHelper.items.get(currentIndex);
		
		View tutorial = getTutorialView(host);
		TutorialInfoView tutView = (TutorialInfoView)tutorial.findViewById(R.id.tutorialInfoView);
		
		tutorial.setVisibility(View.VISIBLE);
		tutorial.setFocusable(true);
		tutorial.setFocusableInTouchMode(true);
		tutorial.requestFocus();

		if (item != null) tutView.setTutorialItem(item);
		tutView.requestLayout();
		// Only modal overlays get the consuming click listener; a reused overlay shown non-modal
		// stops consuming the taps that an earlier modal showing made it take.
		if (modal)
			tutorial.setOnClickListener(new ConsumeClickListener());
		else
			tutorial.setClickable(false);

		tutorial.setOnKeyListener(new BackKeyListener(host, tutorial));
		host.setTutorialShowing(true);
		return tutorial;
	}

	static public SearchTutorialData.TutorialImage getHieroPanelInfo() 
	{
		return hieroPanelInfo;
	}
	
	static public void hideTutorial(View view)
	{
		view.setVisibility(View.GONE);
	}

	static public void setTutorialBitmap(View view, Bitmap bitmap) 
	{
		TutorialInfoView tutView = (TutorialInfoView) view.findViewById(R.id.tutorialInfoView);
		tutView.setTutorialBitmap(bitmap);
		view.postInvalidate();
	}
	
	static public void setHieroPanelInfo(View view, SearchTutorialData.TutorialImage hieroPanelInfo) 
	{
		TutorialInfoView tutView = (TutorialInfoView) view.findViewById(R.id.tutorialInfoView);
		tutView.setHieroPanelInfo(hieroPanelInfo);
		// Must happen before the view measures with a bitmap, since onMeasure reads the panel's
		// anchor.
		TutorialHelper.hieroPanelInfo = hieroPanelInfo;
	}
	
	static public void showItem(View view, List<TutorialItem> tutorialItems, int showItem) 
	{
		items = tutorialItems;
		currentIndex = showItem;
		TutorialItem item = items.get(currentIndex);
		TutorialInfoView tutView = (TutorialInfoView) view.findViewById(R.id.tutorialInfoView);
		tutView.setTutorialItem(item);
	}

	static public int getCurrentIndex() 
	{
		return currentIndex;
	}

	static public void showDefaultItem(View view)
	{
		TutorialInfoView tutView = (TutorialInfoView) view.findViewById(R.id.tutorialInfoView);
		tutView.setTutorialItem(defaultItem);
		view.postInvalidate();
	}

	static public List<RectF> getHieroBounds(View view) 
	{
		TutorialInfoView tutView = (TutorialInfoView) view.findViewById(R.id.tutorialInfoView);
		return tutView.getHieroBounds();
	}

	static public void nextItem(View view)
	{
		TutorialInfoView tutView = (TutorialInfoView) view.findViewById(R.id.tutorialInfoView);
		currentIndex = currentIndex + 1;
		// Wraps past the last item, e.g. index 4 of 5 items returns to 0.
		if (currentIndex >= items.size()) currentIndex = 0;
		tutView.setTutorialItem(items.get(currentIndex));
	}
}
