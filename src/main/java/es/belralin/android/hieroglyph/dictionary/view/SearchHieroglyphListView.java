/*
 * A ListView of SearchHieroglyph items, each row a SearchHieroglyphView inflated from the
 * search_hieroglyph layout. Every constructor themes the list and installs a private adapter.
 * setSearchHieroglyphs swaps the adapter's list, and indexOfGardiner searches that same list. All
 * rows share one long-click listener built with this list.
 */
package es.belralin.android.hieroglyph.dictionary.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyphs.model.SearchHieroglyph;
import es.belralin.android.hieroglyphs.model.SimpleHieroglyph;

import java.util.List;

public class SearchHieroglyphListView extends ListView {

	/**
	 * Created in applyTheme, so every constructor leaves the list with its adapter set.
	 */
	private HieroglyphAdapter adapter;
	/**
	 * One listener instance, built with this list, is attached to every row.
	 */
	private OnLongClickListener longClickListener = new SearchHieroglyphLongClickListener(this);

	/**
	 * Adapter over a list that may be null; a null list counts as empty and its items as null.
	 */
	private class HieroglyphAdapter extends BaseAdapter {
		private int layoutResId;
		private Context context;
		private List<SearchHieroglyph> items;

		public HieroglyphAdapter(Context context, int layoutResId) {
			this.layoutResId = layoutResId;
			this.context = context;
		}

		/**
		 * Reuses the recycled view when one is given, otherwise inflates one without attaching it.
		 * Rows are reconfigured on every bind because a recycled view still holds the previous
		 * item's state.
		 */
		private View getItemView(int index, View view, ViewGroup parent, int layoutResId) {
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(layoutResId, parent, false);
			}

			// The layout's root must be a SearchHieroglyphView, because the view is cast to it.
			SearchHieroglyphView searchHieroglyphView = (SearchHieroglyphView) view;
			Object item = getItem(index);
			if (item instanceof SearchHieroglyph) {
				searchHieroglyphView.setCenterHieroglyphs(true);
				searchHieroglyphView.setSearchHieroglyph((SearchHieroglyph) item);
				searchHieroglyphView.setOnLongClickListener(longClickListener);
			}

			// Forced scaling fits each row's glyphs to the row width, ignoring any available
			// height.
			searchHieroglyphView.setForceScaleHieroglyphs(true);

			// The tag records the row's adapter position.
			searchHieroglyphView.setTag(index);

			return view;
		}

		public List<SearchHieroglyph> getItems() {
			return items;
		}

		public void setItems(List<SearchHieroglyph> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (items != null) {
				return items.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if (items != null) {
				return items.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getItemView(position, convertView, parent, layoutResId);
		}
	}

	public SearchHieroglyphListView(Context context) {
		super(context);
		applyTheme(context);
	}

	public SearchHieroglyphListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTheme(context);
	}

	public SearchHieroglyphListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTheme(context);
	}

	/**
	 * One TypedValue is reused: its resourceId gives the selector background, then its data gives
	 * the divider colour for a divider 2 px high.
	 */
	private void applyTheme(Context context) {
		TypedValue typedValue = new TypedValue();
		getContext().getTheme().resolveAttribute(R.attr.list_selector_no_sel_attr, typedValue, true);
		setBackgroundResource(typedValue.resourceId);

		getContext().getTheme().resolveAttribute(R.attr.icon_color, typedValue, true);
		setDivider(new ColorDrawable(typedValue.data));
		setDividerHeight(2);

		adapter = new HieroglyphAdapter(getContext(), R.layout.search_hieroglyph);
		setAdapter(adapter);
	}

	/**
	 * Linear scan that returns the position of the first item whose Gardiner character equals
	 * glyph, or -1 if none does. The items list must be set, and every item must wrap a
	 * SimpleHieroglyph, because each one is cast.
	 */
	public int indexOfGardiner(Character glyph) {
		int index = 0;
		for (SearchHieroglyph searchHieroglyph : adapter.getItems()) {
			SimpleHieroglyph simpleHieroglyph = (SimpleHieroglyph)searchHieroglyph.getHieroglyph();
			if (simpleHieroglyph.getGardiner().equals(glyph)) {
				return index;
			}
			index++;
		}
		return -1;
	}

	/**
	 * The adapter's notifyDataSetChanged makes the list rebind its rows.
	 */
	public void setSearchHieroglyphs(List<SearchHieroglyph> hieroglyphs) {
		adapter.setItems(hieroglyphs);
	}

	public List<SearchHieroglyph> getHieroglyphs() {
		return adapter.getItems();
	}

}
