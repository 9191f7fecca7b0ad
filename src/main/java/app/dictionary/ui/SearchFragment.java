/*
 * Runs a three-page text search screen for transliteration, translation and Gardiner-code queries,
 * each page with its own text field, keyboard, search button and result list. Search buttons and
 * keyboard callbacks all lead to search(), which records the query, clears the list and starts a
 * background lookup task. Most public methods find the current page by matching each pager child's
 * tag, "Slide" plus its position, against currentTag. The keyboards exist only once their pages
 * are built, and the current page's text is saved as "tag:text" and restored into the matching
 * page.
 */
package app.dictionary.ui;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.ActionMenuItemView;
import android.text.Editable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.charmap.Transliterator;
import app.dictionary.SearchMode;
import app.dictionary.lookup.DictionaryLookupTask;
import app.dictionary.lookup.ProgressListener;
import app.dictionary.lookup.WordSearchTask;
import app.glyph.GlyphCodes;
import app.keyboard.BackspaceKeyboard;
import app.keyboard.KeyboardHelper;
import app.keyboard.SimpleHieroglyphKeyboard;
import app.keyboard.TransliterationKeyboard;
import app.tutorial.TutorialFragment;
import app.util.ToastHelper;

import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.activity.SearchTextDictionaryActivity;
import es.belralin.android.hieroglyph.dictionary.activity.themed.TutorialActivity;
import es.belralin.android.hieroglyph.dictionary.tutorial.TutorialHelper;
import es.belralin.android.hieroglyph.dictionary.tutorial.TutorialHelper.TutorialItem;
import es.belralin.android.hieroglyph.dictionary.view.DictionaryListView;
import es.belralin.android.hieroglyphs.fragments.tabs.SlidingTabLayout;
import es.belralin.android.hieroglyphs.fragments.tabs.SlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Text search screen with transliteration, translation and Gardiner tabs; also shows its tutorial.
 */
public class SearchFragment extends TutorialFragment {

	/**
	 * Null until onViewCreated, which is why most methods check it and its adapter before walking
	 * the pages.
	 */
	ViewPager viewPager;
	/**
	 * These three keyboards are assigned by instantiateItem for positions 2, 1 and 0, and stay
	 * null until that page is built.
	 */
	SimpleHieroglyphKeyboard gardinerKeyboard;
	TransliterationKeyboard transliterationKeyboard;
	BackspaceKeyboard translationKeyboard;
	/**
	 * Saved "tag:text" value; the first page built with a matching tag takes the text and sets
	 * this back to null.
	 */
	private String savedText;
	private SlidingTabLayout tabLayout;
	/**
	 * Compared with page tags to find the current page; it starts on the transliteration page.
	 */
	String currentTag = "Slide0";
	private boolean showTranslation = false;
	/**
	 * Passed to the Gardiner lookup task.
	 */
	boolean shuffleOrder = false;
	/**
	 * Passed to both lookup task types.
	 */
	boolean autoSearch = true;
    /**
     * Last query for each mode, indexed by SearchMode ordinal.
     */
    String[] searchTexts = new String[SearchMode.values().length];

	final void search (final DictionaryListView resultView,
				 final ProgressBar progressBar, final Editable text,
				 SearchMode mode) {
		// The query is trimmed, and a blank query returns before anything changes, so a field of
		// spaces keeps the old results.
		final String strQuery = text.toString().trim();
		if (strQuery.length() == 0) {
		    return;
        }
        // Only non-empty queries are stored here; clearSearch resets the slot to "".
        searchTexts[mode.ordinal()] = strQuery;
		// Old results are cleared now because the lookup fills the list asynchronously.
		resultView.setEntries(new ArrayList<>());

		switch (mode) {
		case TRANSLITERATION: {

			// The input is converted from the keyboard's current model into the computer scheme
			// before the substitution below.
			String searchString = Transliterator.transliterate(
					transliterationKeyboard.getModel(),
					Transliterator.Scheme.COMPUTER, strQuery);

			// the search expects "s" where the transliteration yields "z"
			searchString = searchString.replaceAll("z", "s");

            ((SearchTextDictionaryActivity)getActivity()).setBusy(true);
			// The fourth argument is true here and false for translation; apart from the query and
			// the callback, that is the only difference between the two word-search calls.
			new WordSearchTask(getContext(), searchString, autoSearch, true,
					new ProgressListener(progressBar, new SearchResultsCallback (SearchFragment.this, resultView))).execute();
			break;

		}

		case TRANSLATION: {
            ((SearchTextDictionaryActivity)getActivity()).setBusy(true);
			new WordSearchTask(getContext(), strQuery, autoSearch, false,
					new ProgressListener(progressBar, new FragmentResultCallback (SearchFragment.this, resultView))).execute();
			break;
		}

		// Codes are space-separated; for example "A1  G17" splits into "A1", "" and "G17", and the
		// empty piece from the double space is skipped.
		case GARDINER: {
			// we must parse out the gardiner code
			String gardinerQuery[] = strQuery.split(" ");

			List<Character> gcQuery = new ArrayList<Character>();
			for (int i = 0; i < gardinerQuery.length; i++) {
				if (gardinerQuery[i].length() != 0) {
					Character c = GlyphCodes.charByName.get(gardinerQuery[i]
							.trim());
					// A single unknown code shows a toast and returns before the busy flag is set,
					// so no task starts.
					if (c == null) {
                        ToastHelper.show(getActivity(),
                                        getString(R.string.unknown_gardiner, gardinerQuery[i].trim()));
						return;
					} else {
						gcQuery.add(c);
					}
				}
			}
            ((SearchTextDictionaryActivity)getActivity()).setBusy(true);
			new DictionaryLookupTask(getContext(), gcQuery, shuffleOrder,
					autoSearch, false, new ProgressListener(progressBar, new ListResultCallback(SearchFragment.this, resultView)))
					.execute();
			break;
		}
		}

	}

	/**
	 * The current page's field, stored query and result list are emptied, and that page's keyboard
	 * is shown with show(null).
	 */
	public void clearSearch () {
        if (viewPager == null || viewPager.getAdapter() == null)
            return;

		for (int i = 0; i < viewPager.getChildCount(); ++i) {
			View v = viewPager.getChildAt(i);
			if (v.getTag().equals(currentTag)) {
                EditText text = ( EditText )v.findViewById(R.id.editText);
                DictionaryListView listView = ( DictionaryListView )v.findViewById(R.id.dictionaryListView);

                // The mode comes from the tag: "Slide1" is translation, "Slide2" is Gardiner, and
                // anything else is transliteration.
                SearchMode mode = SearchMode.TRANSLITERATION;
                if ("Slide1".equals(v.getTag()))
                    mode = SearchMode.TRANSLATION;
                else if ("Slide2".equals(v.getTag()))
                    mode = SearchMode.GARDINER;

                text.setText("");
                searchTexts[mode.ordinal()] = "";
				listView.setEntries(new ArrayList<>());
				KeyboardHelper kh;
				switch (mode) {
				case GARDINER:
					kh = gardinerKeyboard;
					break;
				case TRANSLATION:
					kh = translationKeyboard;
					break;
				case TRANSLITERATION:
					kh = transliterationKeyboard;
					break;
				// The mode is always one of the three cases; this branch only lets kh count as
				// assigned.
				default:
					continue;
				}
				kh.show(null);
            }
        }
	}

	@Override
	public void onIndexSelected (int index) {
		// The tutorial steps are an intro, one per tab, the search button, the result list, then
		// six menu items, shown from the given index.
		List<TutorialItem> tutorialItems = new ArrayList<TutorialItem>();
		tutorialItems.add(new TutorialItem(getResources().getString(R.string.tutorial_search_text_1)));

		// This array is reused by every getLocationOnScreen call below.
		int[] location = new int[2];
		for (int i = 0; i < tabLayout.getChildCount(); ++i) {
			View v = tabLayout.getChildAt(i);
			if (v instanceof SlidingTabStrip) {
				SlidingTabStrip t = (SlidingTabStrip)v;
				for (int j = 0; j < t.getChildCount(); ++j) {
					View tab = t.getChildAt(j);
					tab.getLocationOnScreen(location);
					// Each tab's highlight takes its height from the whole tab layout, not from
					// the tab.
					Rect rect = new Rect(location[0], location[1], location[0] + tab.getWidth(), location[1] + tabLayout.getHeight());

					int description;
					// The first tab gets 1a, the second 1b, and every later tab 1c.
					if (j == 0)
						description = R.string.tutorial_search_text_1a;
					else if (j == 1)
						description = R.string.tutorial_search_text_1b;
					else
						description = R.string.tutorial_search_text_1c;
					tutorialItems.add(new TutorialItem(rect, getResources().getString(description)));
				}
			}
		}

		// The search button of the current page is added only if that page is found.
		ImageButton button = null;
		for (int i = 0; i < viewPager.getChildCount(); ++i) {
			View v = viewPager.getChildAt(i);
			if (v.getTag().equals(currentTag)) {
				button = (ImageButton)v.findViewById(R.id.search_button);
				break;
			}
		}
        if (button != null) {
            button.getLocationOnScreen(location);
            Rect rect = new Rect (location[0], location[1], location[0] + button.getWidth(), location[1] + button.getHeight());
            tutorialItems.add(new TutorialItem(rect, getResources().getString(R.string.tutorial_search_text_2)));
        }

        DictionaryListView list = null;
        int[] pagerLocation = new int[2];
        int pagerHeight = 0;
        for (int i = 0; i < viewPager.getChildCount(); ++i) {
            View v = viewPager.getChildAt(i);
            if (v.getTag().equals(currentTag)) {
                list = (DictionaryListView) v.findViewById(R.id.dictionaryListView);
                v.getLocationOnScreen(pagerLocation);
                pagerHeight = v.getHeight();
                break;
            }
        }

        if (list != null) {
            list.getLocationOnScreen(location);
            int listHeight = list.getHeight();
            // when the list has no height yet, measure down to the bottom of the page instead
            if (listHeight == 0) {
                listHeight = pagerLocation[1] + pagerHeight - location[1];
            }
            // For example, a page at y=200 and 1000 tall with a list at y=400 of height 0 gives
            // listHeight 800, so the rect spans 400 to 1200.
            Rect rect = new Rect(location[0], location[1], location[0] + list.getWidth(), location[1] + listHeight);
            tutorialItems.add(new TutorialItem(rect,
                    getResources().getString(R.string.tutorial_search_text_3)));
        }

		// When the activity reports menu items, the first six are paired in order with texts 4 to
		// 8 and the menu text.
		List<ActionMenuItemView> views = ((TutorialActivity) getActivity()).getMenuItems();
		if (views.size() > 0) {
			ActionMenuItemView view = views.get(0);
			tutorialItems.add(new TutorialItem(view, getResources().getString(R.string.tutorial_search_text_4)));
			view = views.get(1);
			tutorialItems.add(new TutorialItem(view, getResources().getString(R.string.tutorial_search_text_5)));
			view = views.get(2);
            tutorialItems.add(new TutorialItem(view,
                    getResources().getString(R.string.tutorial_search_text_6)));
            view = views.get(3);
			tutorialItems.add(new TutorialItem(view, getResources().getString(R.string.tutorial_search_text_7)));
			view = views.get(4);
            tutorialItems.add(new TutorialItem(view, getResources().getString(R.string.tutorial_search_text_8)));
			view = views.get(5);
			tutorialItems.add(new TutorialItem(view, getResources().getString(R.string.tutorial_menu)));
		}

		TutorialHelper.showTutorial((TutorialActivity)getActivity(), tutorialItems, index);
	}

	/**
	 * Every page's list gets the fast-scroll preference, and the transliteration page's existing
	 * query is redrawn in the chosen scheme.
	 */
	public void applyPreferences(SharedPreferences sharedPref) {
        if (viewPager != null && viewPager.getAdapter() != null) {
			for (int i = 0; i < viewPager.getChildCount(); ++i) {
				View v = viewPager.getChildAt(i);
	            DictionaryListView listView = ( DictionaryListView )v.findViewById(R.id.dictionaryListView);
	            // This is read inside the loop, but every page gets the same value.
	            boolean fastScroll = sharedPref.getBoolean("prefFastScroll", false);
	            listView.setFastScrollEnabled(fastScroll);
	            listView.setFastScrollAlwaysVisible(fastScroll);

				// transliteration search tab
				if ("Slide0".equals(v.getTag())) {
					EditText queryView = (EditText)v.findViewById(R.id.editText);
					if (queryView == null)
						continue;
					String strQuery = queryView.getText().toString();

					// "0" selects British, "1" European and "2" Computer, and any other value
					// stays British.
					String scheme = sharedPref.getString ("prefTransliterationModel", "0");
					Transliterator.Scheme tbs = Transliterator.Scheme.BRITISH;
					if ("0".equals (scheme))
						tbs = Transliterator.Scheme.BRITISH;
					else if ("1".equals(scheme))
						tbs = Transliterator.Scheme.EUROPEAN;
					else if ("2".equals (scheme))
						tbs = Transliterator.Scheme.COMPUTER;

					if (strQuery.length() > 0) {
						// The conversion reads the keyboard's model before refreshModel runs after
						// the loop.
						String t = Transliterator.transliterate (transliterationKeyboard.getModel(), tbs, strQuery);
						queryView.setText(t);
						// This puts the cursor at the end of the rewritten text.
						queryView.setSelection(t.length());
						queryView.invalidate();
					}
				}
			}
        }

        // The keyboard model is refreshed even when no pages exist yet.
        if (transliterationKeyboard != null) {
            transliterationKeyboard.refreshModel();
        }
	}

	/**
	 * Inserts a glyph name at the cursor on the Gardiner page only, padding it so it stays a
	 * separate space-separated code for search().
	 */
	public void insertText (String text) {

		if (currentTag == null || !currentTag.equals("Slide2"))
			return;

		// at this point, we are always working with a gardiner keyboard
		if (viewPager == null || viewPager.getAdapter() == null)
			return;

		for (int i = 0; i < viewPager.getChildCount(); ++i) {
			View v = viewPager.getChildAt(i);
			if (v.getTag().equals(currentTag)) {
				// this is the one, insert the character
				EditText t = ( EditText )v.findViewById(R.id.editText);

				Editable ed = t.getText();
				int cursor = t.getSelectionStart();
				if (cursor < ed.length() || cursor == ed.length()) {
					// A leading space is added only when the previous character is not a space,
					// and a trailing space only when text follows and is not a space; for example
					// "A1G17" with the cursor after A1 and "D21" becomes "A1 D21 G17".
					if (cursor > 0 && ed.charAt(cursor - 1) != ' ') {
						text = " " + text;
					}
					if (cursor < ed.length() && ed.charAt(cursor) != ' ') {
						text = text + " ";
					}
				}
				// The text goes in at the selection start, and the method returns after the first
				// matching page.
				ed.insert(t.getSelectionStart(), text);
				return;
			}
		}
	}

    /**
     * The flag is stored, then the current page's search is rerun with it; with no pages the flag
     * is only stored.
     */
    public void setAutoSearch (boolean autoSearch) {
        this.autoSearch = autoSearch;
        ProgressBar progressBar = ( ProgressBar ) getActivity().findViewById(R.id.progressBar);
        if (viewPager == null || viewPager.getAdapter() == null) {
        } else {
            for (int i = 0; i < viewPager.getChildCount(); ++i) {
                View v = viewPager.getChildAt(i);
                if (v.getTag().equals (currentTag)) {

                    EditText text = ( EditText ) v.findViewById(R.id.editText);
                    DictionaryListView resultView = (DictionaryListView) v.findViewById(
                            R.id.dictionaryListView);
                    SearchMode mode = SearchMode.TRANSLITERATION;
                    if ("Slide1".equals(v.getTag()))
                        mode = SearchMode.TRANSLATION;
                    else if ("Slide2".equals(v.getTag()))
                        mode = SearchMode.GARDINER;

                    // The keyboard is hidden only when there is text; search() itself returns on a
                    // blank query.
                    if (text.getText().length() > 0) {
                        switch (mode) {
                            case GARDINER:
                                gardinerKeyboard.hide();
                                break;
                            case TRANSLATION:
                                translationKeyboard.hide();
                                break;
                            case TRANSLITERATION:
                                transliterationKeyboard.hide();
                                break;
                            default:
                                break;
                        }
                    }

                    // The progress bar comes from the activity's layout, not from the page.
                    search(resultView, progressBar, text.getText(), mode);
                }
            }
        }
    }

	/**
	 * Same steps as setAutoSearch, but for the shuffle flag, which only the Gardiner lookup uses.
	 */
	public void setShuffleOrder (boolean shuffleOrder) {
		this.shuffleOrder = shuffleOrder;
		ProgressBar progressBar = ( ProgressBar ) getActivity().findViewById(R.id.progressBar);
		if (viewPager == null || viewPager.getAdapter() == null) {
		} else {
			for (int i = 0; i < viewPager.getChildCount(); ++i) {
				View v = viewPager.getChildAt(i);
				if (v.getTag().equals (currentTag)) {

					EditText text = ( EditText ) v.findViewById(R.id.editText);
					DictionaryListView resultView = (DictionaryListView) v.findViewById(
							R.id.dictionaryListView);
					SearchMode mode = SearchMode.TRANSLITERATION;
					if ("Slide1".equals(v.getTag()))
						mode = SearchMode.TRANSLATION;
					else if ("Slide2".equals(v.getTag()))
						mode = SearchMode.GARDINER;

					if (text.getText().length() > 0) {
						switch (mode) {
							case GARDINER:
								gardinerKeyboard.hide();
								break;
							case TRANSLATION:
								translationKeyboard.hide();
								break;
							case TRANSLITERATION:
								transliterationKeyboard.hide();
								break;
							default:
								break;

						}
					}

					search(resultView, progressBar, text.getText(), mode);
				}
			}
		}
	}


	/**
	 * Back hides the keyboard of the current page if it is showing and returns true; false leaves
	 * the back press to the caller.
	 */
	public boolean handleBack () {
		KeyboardHelper kh = null;
		if ("Slide0".equals(currentTag) && transliterationKeyboard != null && transliterationKeyboard.isVisible())
			kh = transliterationKeyboard;
		else if ("Slide1".equals(currentTag) && translationKeyboard != null && translationKeyboard.isVisible())
			kh = translationKeyboard;
		else if ("Slide2".equals(currentTag) && gardinerKeyboard != null && gardinerKeyboard.isVisible())
			kh = gardinerKeyboard;
		if (kh != null) {
			kh.hide();
			return true;
		} else
			return false;
	}

	/**
	 * The value goes to the fragment for new adapters, to the adapter for pages built later, and
	 * to every existing page's list.
	 */
	public void setShowTranslation (boolean showTranslation) {
		this.showTranslation = showTranslation;
		if (viewPager == null || viewPager.getAdapter() == null) {
		} else {
			((SearchPagerAdapter)viewPager.getAdapter()).showTranslation = showTranslation;
			for (int i = 0; i < viewPager.getChildCount(); ++i) {
				View v = viewPager.getChildAt(i);
				DictionaryListView resultView = (DictionaryListView) v.findViewById(
							R.id.dictionaryListView);
				resultView.setShowTranslation (showTranslation);
			}
		}
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dictionary_fragment, container, false);
	}

	@Override
	public void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
		if (viewPager == null || viewPager.getAdapter() == null) {
		} else {
			for (int i = 0; i < viewPager.getChildCount(); ++i) {
				View v = viewPager.getChildAt(i);
				if (v.getTag().equals (currentTag)) {
                    TextView text = (TextView)v.findViewById(R.id.editText);
                    // Only the current page is saved, as for example "Slide2:A1 G17" under the key
                    // "text".
                    outState.putString("text", currentTag + ':' + text.getText().toString());
                }
			}
		}
	}

	@Override
	public void onViewCreated (View view, Bundle savedInstanceState) {
		viewPager = ( ViewPager )view.findViewById(R.id.viewpager);
		viewPager.setAdapter(new SearchPagerAdapter(showTranslation));
		// A limit of 3 keeps all three pages alive, so loops over pager children can find every
		// page.
		viewPager.setOffscreenPageLimit(3);
		tabLayout = ( SlidingTabLayout )view.findViewById(R.id.sliding_tabs);
		tabLayout.setViewPager(viewPager);
		tabLayout.setOnPageChangeListener(new PageChangeListener(this));

		// Reset on each view creation, then taken from the state that onSaveInstanceState wrote.
		savedText = null;
		if (savedInstanceState != null) {
			savedText = savedInstanceState.getString("text");
		}
	}

	/**
	 * Builds the three search pages and wires each one to its keyboard, search button and result
	 * list.
	 */
	class SearchPagerAdapter extends PagerAdapter {
		// the owning fragment, for the click listeners created here
		final SearchFragment outer = SearchFragment.this;
		private boolean showTranslation;

		public SearchPagerAdapter (boolean showTranslation) {
			this.showTranslation = showTranslation;
		}

		@Override
		public void destroyItem (ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public int getCount () {
			// Fixed at three pages, with positions 0 to 2 mapping to transliteration, translation
			// and Gardiner.
			return 3;
		}

		@Override
		public boolean isViewFromObject (View view, Object object) {
			// Each page's view is itself the key object returned by instantiateItem.
			return object == view;
		}

		@Override
		public CharSequence getPageTitle (int position) {
			switch (position) {
				case 0:
					return getString (R.string.transliteration);
				case 1:
					return getString (R.string.translation);
				case 2:
					return getString (R.string.gardiner);
				default:
					return "";
			}
		}

		@Override
		public Object instantiateItem (ViewGroup container, int position) {
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View v = inflater.inflate (R.layout.search_text_dictionary,
					container, false);

			final ImageButton button = ( ImageButton )v.findViewById (R.id.search_button);

			// This TypedValue is reused for the text color below.
			TypedValue tv = new TypedValue();
			getContext().getTheme().resolveAttribute(R.attr.icon_color, tv, true);
			Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_action_search);
			// The search icon is tinted with the theme's icon_color using SRC_ATOP.
			drawable.setColorFilter(tv.data, PorterDuff.Mode.SRC_ATOP);
			button.setBackgroundDrawable(drawable);

            SharedPreferences	sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

            final DictionaryListView resultView = (DictionaryListView) v.findViewById(
					R.id.dictionaryListView);
            // The text and glyph size factors default to 1.0.
            resultView.setTextSize(
					sharedPref.getFloat("prefTextSize", 1.0f),
					sharedPref.getFloat("prefHieroSize", 1.0f));

            final EditText textField = ( EditText )v.findViewById(R.id.editText);

			getContext().getTheme().resolveAttribute(R.attr.text_color, tv, true);
			textField.setTextColor(tv.data);

			final ProgressBar progressBar = ( ProgressBar ) getActivity().findViewById(R.id.progressBar);
			switch (position) {
				case 0: {
					// Transliteration
					 SearchInputCallback callback = new SearchInputCallback (SearchFragment.this, textField, SearchMode.TRANSLITERATION, resultView, progressBar);
					transliterationKeyboard = new TransliterationKeyboard(
							getActivity(), v, R.id.keyboardView,
							R.xml.transliteration_kbd, callback);

					// The model is refreshed before the keyboard is attached to the field.
					transliterationKeyboard.refreshModel();
					Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");
					textField.setTypeface(font);
					transliterationKeyboard.attachTo(textField);

					button.setOnClickListener (new TransliterationClickListener (this, textField, resultView, progressBar));

					break;
				}
				case 1: {
					// Translation
					 SearchInputCallback callback = new SearchInputCallback (SearchFragment.this, textField, SearchMode.TRANSLATION, resultView, progressBar);
					translationKeyboard = new BackspaceKeyboard(
							getActivity(), v, R.id.keyboardView,
							R.xml.normal_kbd, callback);
					translationKeyboard.attachTo(textField);

					button.setOnClickListener (new TranslationClickListener (this, textField, resultView, progressBar));
					break;
				}
				case 2: {
					// Gardiner
					 SearchInputCallback callback = new SearchInputCallback (SearchFragment.this, textField, SearchMode.GARDINER, resultView, progressBar);
					gardinerKeyboard = new SimpleHieroglyphKeyboard(
							getActivity(), v, R.id.keyboardView,
							R.xml.gardiner_kbd, callback);
					gardinerKeyboard.attachTo(textField);

					button.setOnClickListener (new GardinerClickListener (this, textField, resultView, progressBar));
				}
			}

			resultView.setShowTranslation(showTranslation);
			// The page position goes to the item click listener.
			resultView.setOnItemClickListener(new SearchItemClickListener(this, position, resultView));

            // The tag must be set before the saved-text check, because that check compares against
            // it.
            v.setTag ("Slide" + position);

			// For example, a saved "Slide2:A1 G17" puts "A1 G17" into page 2 and makes it current;
			// clearing savedText stops any other page from taking it.
			if (savedText != null && v.getTag().equals(savedText.substring(0, savedText.indexOf(':')))) {
				textField.setText (savedText.substring(savedText.indexOf(':') + 1));
				savedText = null;
				currentTag = "Slide" + position;
			}

			container.addView(v);
			return (v);
		}
	}

	/**
	 * Tied to one page's field, mode, list and progress bar; the keyboard's search key hides the
	 * keyboard when there is text, then searches.
	 */
	public static class SearchInputCallback {

		private SearchFragment fragment;
        private EditText textField;
        private SearchMode mode;
        private DictionaryListView resultView;
        private ProgressBar progressBar;

        public SearchInputCallback (SearchFragment fragment, EditText textField, SearchMode mode,
								   DictionaryListView resultView, ProgressBar progressBar) {
			this.fragment = fragment;
            this.textField = textField;
            this.mode = mode;
            this.resultView = resultView;
            this.progressBar = progressBar;
        }

		public void searchFromKeyboard (KeyboardHelper keyboard) {
			if (textField.getText().length() > 0) {
				keyboard.hide();
			}
			fragment.search(resultView, progressBar, textField.getText(), mode);

		}
	};
}
