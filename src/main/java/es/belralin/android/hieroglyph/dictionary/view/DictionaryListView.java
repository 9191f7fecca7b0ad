/*
 * Shows a flat list of dictionary entries through a single adapter created during construction.
 * setEntries and updateEntries both replace the adapter's list, and updateEntries also records a
 * dictionary number that decides how fast-scroll sections are built. With -1 the sections come
 * from the first letters of the entries' codes; with a dictionary number they come from index
 * tables loaded through DictionaryData. When translations are shown, each row's entry is mapped
 * back to its position in the main dictionary to look up its translation text.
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

import app.charmap.DictionaryManager;
import app.charmap.Transliterator;
import app.dictionary.ui.DictionaryFragment;
import app.prefs.TranslitPrefs;
import app.text.wrap.DictionaryData;

import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyphs.model.DictionaryBase;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;
import es.belralin.android.hieroglyphs.model.DictionarySearchEntry;
import es.belralin.android.hieroglyphs.model.DictionaryWord;
import es.belralin.android.hieroglyphs.model.DictionaryWords;
import es.belralin.android.hieroglyphs.model.UserDictionaryWord;

import java.util.ArrayList;
import java.util.List;

public class DictionaryListView extends ListView {

	protected DictionaryEntryAdapter adapter;
	protected float textSize = 1;
	protected float hieroSize = 1;

	public DictionaryListView(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public DictionaryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public DictionaryListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	/**
	 * The text scale is assigned before setHieroSize because that call notifies the adapter, so
	 * the redraw picks up both values.
	 */
	public void setTextSize(float textSize, float hieroSize) {
		this.hieroSize = hieroSize;
		this.textSize = textSize;

		if (adapter != null) {
			adapter.textSize = textSize;
			adapter.setHieroSize(hieroSize);
		}
	}

	/**
	 * Passes the dictionary number through so that getSections and getPositionForSection use that
	 * dictionary's index tables; synchronized on this view like setEntries.
	 */
	public synchronized void updateEntries(int dictionary, List<DictionaryEntry> entries) {
		adapter.setEntries(dictionary, entries);
	}

	protected void initAttributes(Context context, AttributeSet attrs) {
		TypedValue tv = new TypedValue();
		getContext().getTheme().resolveAttribute(R.attr.list_selector_no_sel_attr, tv, true);

		setBackgroundResource(tv.resourceId);

		getContext().getTheme().resolveAttribute(R.attr.icon_color, tv, true);
		setDivider(new ColorDrawable(tv.data));
		setDividerHeight(2);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		textSize = prefs.getFloat("prefTextSize", 1);
		hieroSize = prefs.getFloat("prefHieroSize", 1);

		boolean showFastScroll = prefs.getBoolean("prefFastScroll", false);

		setFastScrollEnabled(showFastScroll);
		setFastScrollAlwaysVisible(showFastScroll);

		// The adapter exists from construction on, so the other methods use it without a null
		// check.
		adapter = new DictionaryEntryAdapter(getContext(), R.layout.dictionary, textSize, hieroSize);

		setAdapter(adapter);
	}

	public synchronized void setEntries(List<DictionaryEntry> entries) {
		// -1 marks the entries as not belonging to one dictionary, so sections are derived from
		// the entries themselves.
		adapter.setEntries(-1, entries);
	}

	public boolean hasEntries() {
		// An adapter with no list yet reports a count of 0, so this is false before any entries
		// are set.
		return adapter.getCount() != 0;
	}

	public List<DictionaryEntry> getWords() {
		return adapter.getEntries();
	}

	public void setShowTranslation(boolean showTranslation) {
		adapter.showTranslation = showTranslation;
		// Notifies so that visible rows are rebound with or without translations.
		adapter.notifyDataSetChanged();
	}

	public static class DictionaryEntryAdapter extends BaseAdapter implements SectionIndexer {
		private float hieroSize = 1;
		private float textSize = 1;

		private Context context;
		private int layoutId;
		private List<DictionaryEntry> entries;
		private boolean showTranslation;

		// for listing sections
		private int dictionary = -1;
		/**
		 * Start position of each letter section. getSections fills it when dictionary is -1, and
		 * getPositionForSection reads it; it stays empty until getSections has run.
		 */
		private List<Integer> positions = new ArrayList<>();

		public DictionaryEntryAdapter(Context context, int layoutId, float textSize, float hieroSize) {
			this.layoutId = layoutId;
			this.context = context;
			this.hieroSize = hieroSize;
			this.textSize = textSize;
		}

		/**
		 * Reuses the row if one is given, otherwise inflates layoutId; the inflated root is cast
		 * to HieroglyphView. Scale settings are applied on every bind, since a recycled row may
		 * hold older ones.
		 */
		private View bindView(int position, View convertView, ViewGroup parent, int layoutId) {
			HieroglyphView result;

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(layoutId, parent, false);
			}
			result = (HieroglyphView) convertView;
			result.setScaleHieroglyphs(true);
			result.setForceScaleHieroglyphs(true);
			result.setTextScale(textSize, hieroSize);

			Object item = this.getItem(position);

			if (item instanceof DictionaryEntry) {
				String translation = null;
				DictionaryEntry e = (DictionaryEntry) item;

				// Finds the entry's index in the main dictionary. Search entries carry it, a
				// DictionaryWords takes it from its first word cast to DictionarySearchEntry, and
				// other entries are located with indexOf. The full entry at that index is then
				// fetched, and its words' translations are joined.
				if (showTranslation) {
					if (!(item instanceof UserDictionaryWord)) {
						List<DictionaryEntry> entries = DictionaryManager.getInstance().getDictionary(context).getWords();

						int index;
						if (!(item instanceof DictionarySearchEntry)) {
							if (!(item instanceof DictionaryWords)) {
								index = entries.indexOf(item);
							} else {
								index = ((DictionarySearchEntry) ((DictionaryWords) item).getWords().get(0)).getDictionaryIndex();
							}
						} else {
							index = ((DictionarySearchEntry) item).getDictionaryIndex();
						}

						e = DictionaryData.getDictionaryEntry(context, index, entries.get(index));
					} else {
						// User words carry their own translations and skip the lookup.
						e = (UserDictionaryWord) item;
					}
					List<DictionaryBase> words = e.getWords();

					// A single word gives its translation as is. Several are joined with " / ", so
					// a, b and c become "a / b / c". No words gives an empty string.
					if (words.size() == 1) {
						translation = ((DictionaryWord) words.get(0)).getTranslation();
					} else {
						translation = "";
						for (int i = 0; i < words.size(); i++) {
							translation += ((DictionaryWord) words.get(i)).getTranslation();

							if (i < words.size() - 1) {
								translation += " / ";
							}
						}
					}
					// The looked-up entry only supplies the translation; the row still shows the
					// item itself.
					e = (DictionaryEntry) item;
				} else {
					e = (DictionaryEntry) item;
				}
				result.setEntry(e, translation);
			}
			return convertView;
		}

		public List<DictionaryEntry> getEntries() {
			return entries;
		}

		public void setHieroSize(float hieroSize) {
			this.hieroSize = hieroSize;
			this.notifyDataSetChanged();
		}

		public void setEntries(int dictionary, List<DictionaryEntry> entries) {
			this.entries = entries;
			this.dictionary = dictionary;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return entries != null ? entries.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return entries != null ? entries.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getPositionForSection(int section) {
			// For letter sections, a section past the last maps to the last section's start.
			// Otherwise the dictionary's position table gives the row, and a section beyond that
			// table returns the section number.
			if (dictionary == -1) {
				return section >= positions.size() ? positions.get(positions.size() - 1) : positions.get(section);
			} else {
				short[] index = DictionaryData.getTransliterationShorts(context, dictionary);

				if (section >= index.length) {
					return section;
				} else {
					return index[section];
				}
			}
		}

		@Override
		public int getSectionForPosition(int position) {
			// Each position reports its own number as its section.
			return position;
		}

		@Override
		public String[] getSections() {
			String[] result;
			if (dictionary == -1) {
				// A new section starts wherever the first character of the first word's code
				// differs from the previous entry's. 'A' is labelled "Aa" when the second
				// character is 'a', else "A". For example, codes A1, A2, Aa1 and B1 give section A
				// at 0 and B at 3, since Aa1 also starts with 'A'. Each entry needs at least one
				// word with a non-empty code.
				ArrayList<String> sections = new ArrayList<String>();

				positions.clear();
				int index = 0;
				char last = 0;
				for (DictionaryEntry entry : entries) {
					char current = entry.getWords().get(0).getManuelDeCodage().charAt(0);

					if (current != last) {
						positions.add(index);
						sections.add(current == 'A' ? entry.getWords().get(0).getManuelDeCodage().charAt(1) == 'a' ? "Aa" : "A" : current + "");
						last = current;
					}
					index++;
				}
				result = sections.toArray(new String[sections.size()]);
			} else {
				// The byte table is read up to its first 0xFF byte, which ends the list. Each
				// earlier byte names a second code that is appended to this dictionary's own code
				// before transliteration.
				byte[] index = DictionaryData.getTransliterationBytes(context, dictionary);

				int k = 0;
				for (; k < index.length; k++) {
					if (index[k] == (byte) 0xFF) {
						break;
					}
				}
				result = new String[k];
				for (k = 0; k < result.length; k++) {
					// 127 marks a section for the dictionary's own code alone
					if (index[k] == 127) {
						result[k] = TranslitPrefs.transliterate(Transliterator.Scheme.COMPUTER, DictionaryFragment.computerCodes[dictionary], context);
					} else {
						result[k] = TranslitPrefs.transliterate(Transliterator.Scheme.COMPUTER, DictionaryFragment.computerCodes[dictionary] + DictionaryFragment.computerCodes[index[k]], context);
					}
				}
			}
			return result;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return this.bindView(position, convertView, parent, layoutId);
		}
	}
}
