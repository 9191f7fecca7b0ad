/*
 * Lists code strings in one of two row styles, chosen when setCodes is called. Ligature rows draw
 * the string as hieroglyphs in a HieroglyphView, and other rows show a single sign with its code
 * in a GardinerView. setCodes creates a fresh adapter each time, using the scales read from
 * preferences at construction, and until it is called the list has no adapter. Each row is its own
 * fast-scroll section, labelled by its code.
 */
package es.belralin.android.hieroglyph.dictionary.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import es.belralin.android.hieroglyph.dictionary.R;

import java.util.List;

public class GardinerListView extends ListView {
	private GardinerCodeAdapter adapter;
	protected float textSize = 1;
	protected float hieroSize = 1;

	/**
	 * Holds the code list and the ligature flag that decides which row type every position binds
	 * to.
	 */
	protected static class GardinerCodeAdapter extends BaseAdapter implements SectionIndexer {
		private float textSize = 1;
		private float hieroSize = 1;

		private Context context;
		private int layoutId;
		private List<String> codes;
		private boolean ligature;

		public GardinerCodeAdapter(Context context, int layoutId, List<String> codes, boolean ligature, float textSize, float hieroSize) {
			this.codes = codes;
			this.layoutId = layoutId;
			this.context = context;
			this.ligature = ligature;
			this.textSize = textSize;
			this.hieroSize = hieroSize;
		}

		private View bindView(int position, View convertView, ViewGroup parent, int layoutId) {
			// don't reuse a view of the other kind
			if (convertView == null || (ligature && convertView instanceof GardinerView) || (!ligature && convertView instanceof HieroglyphView)) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(layoutId, parent, false);
			}
			// Only string items are bound; the view is cast to the type its layout is expected to
			// produce for this mode.
			if (ligature) {
				HieroglyphView hieroView = (HieroglyphView) convertView;
				Object item = this.getItem(position);

				if (item instanceof String) {
					hieroView.setHieroglyphs((String) item);
				}
				// Centering and scale are applied on each bind so that recycled rows match.
				hieroView.setCenterHieroglyphs(true);
				hieroView.setTextScale(textSize, hieroSize);
			} else {
				GardinerView gardinerView = (GardinerView) convertView;
				Object item = this.getItem(position);

				if (item instanceof String) {
					gardinerView.setGardiner((String) item);
				}
			}
			return convertView;
		}

		@Override
		public int getCount() {
			return codes.size();
		}

		@Override
		public Object getItem(int position) {
			return codes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getPositionForSection(int section) {
			// Each row is its own section, so positions and sections map one to one.
			return section;
		}

		@Override
		public int getSectionForPosition(int position) {
			return position;
		}

		@Override
		public String[] getSections() {
			// Labels match the row text: a leading 'J' is shown as "Aa", so J15 becomes Aa15, as
			// GardinerView.setGardiner does.
			String[] result = new String[codes.size()];
			for (int i = 0; i < codes.size(); i++) {
				String code = codes.get(i);
				if (code.startsWith("J")) {
					result[i] = "Aa" + code.substring(1);
				} else {
					result[i] = code;
				}
			}
			return result;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return this.bindView(position, convertView, parent, layoutId);
		}
	}

	public GardinerListView(Context context) {
		super(context);
		initAttributes(context);
	}

	public GardinerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context);
	}

	public GardinerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context);
	}

	/**
	 * Only the scales, the fast-scroll setting, the background and focusability are set here; the
	 * divider and the background used with rows are set later by setCodes.
	 */
	private void initAttributes(Context context) {
		TypedValue tv = new TypedValue();
		getContext().getTheme().resolveAttribute(R.attr.list_selector_attr, tv, true);

		setBackgroundResource(tv.resourceId);
		setFocusable(false);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		textSize = prefs.getFloat("prefTextSize", 1);
		hieroSize = prefs.getFloat("prefHieroSize", 1);

		boolean showFastScroll = prefs.getBoolean("prefFastScroll", false);

		setFastScrollEnabled(showFastScroll);
		setFastScrollAlwaysVisible(showFastScroll);
	}

	/**
	 * Replaces the adapter on each call, so switching between ligature and single-sign mode also
	 * swaps the row layout. The background resolved here overrides the one set in initAttributes.
	 */
	public void setCodes(List<String> codes, boolean ligatures) {
		TypedValue tv = new TypedValue();
		getContext().getTheme().resolveAttribute(R.attr.list_selector_no_sel_attr, tv, true);

		setBackgroundResource(tv.resourceId);

		getContext().getTheme().resolveAttribute(R.attr.icon_color, tv, true);
		setDivider(new ColorDrawable(tv.data));
		setDividerHeight(2);

		adapter = new GardinerCodeAdapter(getContext(), ligatures ? R.layout.gardiner_ligature : R.layout.gardiner, codes, ligatures, textSize, hieroSize);
		setAdapter(adapter);
	}
}
