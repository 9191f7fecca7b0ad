/*
 * Shows one letter's words from the main dictionary as a list split into sections, each section a
 * header row followed by its entry rows. loadEntries fetches the full word list and the word index
 * for the letter, creates the inner adapter on the first call, and then hands both lists to
 * setData. setData cuts each section's entries out of the full list by the section's start and end
 * and rebuilds the flat item list. The adapter answers fast-scroll queries by walking that flat
 * list, counting rows whose header is null as section headers.
 */
package es.belralin.android.hieroglyph.dictionary.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.SectionIndexer;

import app.charmap.DictionaryManager;
import app.list.ItemListAdapter;
import app.list.ListItem;
import app.text.wrap.DictionaryData;
import app.text.wrap.DictionaryData.IndexEntry;

import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;

import java.util.ArrayList;
import java.util.List;

public class DictionaryGardinerListView extends ListView {

	/**
	 * Text and hieroglyph scale factors, defaulting to 1 and read from preferences by
	 * initAttributes; they reach the adapter only through its constructor.
	 */
	protected float textSize = 1;
	protected float hieroSize = 1;
	protected Context context;
	protected SectionedDictionaryAdapter adapter;

	public DictionaryGardinerListView(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public DictionaryGardinerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public DictionaryGardinerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	/**
	 * The adapter is kept across calls. The first call builds it, and its constructor already
	 * builds the items. Every call then passes the fresh index and entries to setData, which
	 * clears the section cache and rebuilds. The activity argument is used only on the first call.
	 */
	public void loadEntries(Activity activity, int letter) {
		List<DictionaryEntry> entries = DictionaryManager.getInstance().getDictionary(getContext()).getWords();

		List<IndexEntry> wordIndex = DictionaryData.getWordIndexForLetter(getContext(), letter);

		if (adapter == null) {
			adapter = new SectionedDictionaryAdapter(activity, wordIndex, entries, textSize, hieroSize);
			setAdapter(adapter);
		}
		adapter.setData(wordIndex, entries);
	}

	protected void initAttributes(Context context, AttributeSet attrs) {
		this.context = context;

		TypedValue tv = new TypedValue();
		// Background and divider colour come from theme attributes resolved into one reused
		// TypedValue: resourceId is read for the selector and data for the colour.
		getContext().getTheme().resolveAttribute(R.attr.list_selector_no_sel_attr, tv, true);

		setBackgroundResource(tv.resourceId);

		getContext().getTheme().resolveAttribute(R.attr.icon_color, tv, true);
		setDivider(new ColorDrawable(tv.data));
		setDividerHeight(2);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		textSize = prefs.getFloat("prefTextSize", 1);
		hieroSize = prefs.getFloat("prefHieroSize", 1);

		// The same preference both enables the fast-scroll thumb and keeps it always visible.
		boolean showFastScroll = prefs.getBoolean("prefFastScroll", false);

		setFastScrollEnabled(showFastScroll);
		setFastScrollAlwaysVisible(showFastScroll);
	}

	public SectionedDictionaryAdapter getDictionaryAdapter() {
		return adapter;
	}

	/**
	 * Does nothing until loadEntries has created the adapter; no change notification is sent here.
	 */
	public void setShowTranslation(boolean showTranslation) {
		if (adapter != null) {
			adapter.showTranslation = showTranslation;
		}
	}

	/**
	 * Flattens the sections into a list of ListItem rows. A header row carries its IndexEntry and
	 * a null header, and each entry row points back at its header row. The section lookups below
	 * rely on that null header to tell the two kinds apart.
	 */
	public class SectionedDictionaryAdapter extends ItemListAdapter implements SectionIndexer {
		Activity activity;
		final DictionaryGardinerListView listView = DictionaryGardinerListView.this;
		/**
		 * Per-section slices of entries, keyed by section number; setData clears it whenever the
		 * lists change, since the keys refer to the old index.
		 */
		private SparseArray<List<DictionaryEntry>> entryCache = new SparseArray<List<DictionaryEntry>>();

		public List<IndexEntry> sections = null;
		boolean showTranslation;
		float textSize = 1;
		float hieroSize = 1;
		private List<DictionaryEntry> entries;

		public SectionedDictionaryAdapter(Activity activity, List<IndexEntry> sections, List<DictionaryEntry> entries, float textSize, float hieroSize) {
			this.activity = activity;
			this.sections = sections;
			this.entries = entries;
			this.textSize = textSize;
			this.hieroSize = hieroSize;

			buildItems();
		}

		/**
		 * Copies entries from start up to but not including end into a new list and caches it; for
		 * example, start 10 and end 13 gives entries 10, 11 and 12. An empty range, where start
		 * equals end, yields an empty list, so the section gets a header and no rows.
		 */
		private List<DictionaryEntry> getSectionEntries(int sectionIndex) {
			List<DictionaryEntry> result = entryCache.get(sectionIndex);
			if (result == null) {
				int start = sections.get(sectionIndex).start;
				int end = sections.get(sectionIndex).end;

				result = new ArrayList<DictionaryEntry>(end - start);

				for (int j = start; j < end; j++) {
					result.add(entries.get(j));
				}

				entryCache.put(sectionIndex, result);
			}
			return result;
		}

		/**
		 * Rows come out in section order: a header, then that section's entries. Each binder gets
		 * the section number, and each entry binder also gets its position j inside the section
		 * list.
		 */
		private void buildItems() {
			List<ListItem> result = new ArrayList<ListItem>();

			int sectionIndex = 0;

			for (IndexEntry e : sections) {
				GardinerHeaderBinder binder = new GardinerHeaderBinder(this, sectionIndex);

				ListItem header = new ListItem(e, null, binder);
				result.add(header);

				List<DictionaryEntry> entries = getSectionEntries(sectionIndex);

				for (int j = 0; j < entries.size(); j++) {
					DictionaryEntry entry = entries.get(j);
					DictionaryEntryBinder entryBinder = new DictionaryEntryBinder(this, entry, entries, j, sectionIndex);
					result.add(new ListItem(entry, header, entryBinder));
				}

				sectionIndex++;
			}
			setItems(result);
		}

		/**
		 * Rebuilds every item, from section lists cut afresh, before notifying, so the list never
		 * sees the old items with new sections.
		 */
		public void setData(List<IndexEntry> sections, List<DictionaryEntry> entries) {
			this.sections = sections;
			this.entries = entries;
			entryCache.clear();
			buildItems();
			notifyDataSetChanged();
		}

		@Override
		public int getItemViewType(int position) {
			// Walks the items up to the requested position. A header row (null header) gives type
			// 0, an entry row gives type 1, and a position past the end also gives 0.
			int index = 0;
			if (items != null) {
				for (ListItem item : items) {
					if (index == position) {
						return item.getHeader() == null ? 0 : 1;
					}
					index++;
				}
			}
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types, matching the 0 and 1 returned by getItemViewType.
			return 2;
		}

		@Override
		public int getPositionForSection(int section) {
			// Returns the flat position of the section's header row by counting header rows; with
			// headers at 0 and 4, section 1 maps to position 4. A section past the last one
			// returns the section number itself.
			if (items != null) {
				int index = 0;
				int currentSection = 0;
				for (ListItem item : items) {
					if (item.getHeader() == null) {
						if (section == currentSection) {
							return index;
						}
						currentSection++;
					}
					index++;
				}
			}
			return section;
		}

		/**
		 * A header row maps to its section number and an entry row to its header's; a position past
		 * the last item is returned unchanged.
		 */
		@Override
		public int getSectionForPosition(int position) {
			if (items != null) {
				int index = 0;
				int currentSection = 0;
				for (ListItem item : items) {
					if (item.getHeader() == null) {
						if (position == index) {
							return currentSection;
						}
						currentSection++;
					} else if (position == index) {
						return currentSection - 1;
					}
					index++;
				}
			}
			return position;
		}

		@Override
		public String[] getSections() {
			// Labels come from each IndexEntry's word, one per header row; the first pass counts
			// headers to size the array.
			String[] s = null;

			if (items != null) {
				int j = 0;
				for (ListItem item : items) {
					if (item.getHeader() == null) {
						j++;
					}
				}
				s = new String[j];
				j = 0;
				for (ListItem item : items) {
					if (item.getHeader() == null) {
						s[j] = sections.get(j).word;
						j++;
					}
				}
			} else {
				s = new String[0];
			}
			return s;
		}
	}
}
