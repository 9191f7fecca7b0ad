/*
 * Runs a dictionary search screen: the user builds a query by dragging hieroglyphs onto a target
 * view, and matching entries are listed below. DragHieroglyphManager sends drag events for the
 * target view to TargetDragListener, which updates the view and calls runSearch. runSearch starts
 * a DictionaryLookupTask with the target's Gardiner codes and the current shuffleOrder, exactMatch
 * and tutorialActive flags. Menu actions change those flags and search again. Static help is built
 * by onIndexSelected. The interactive tutorial goes from startTutorial to showNextHelpStep to
 * layoutTutorialItems, and tutorialMore, advanceTutorial, NotifyingThread and onThreadEnded step
 * through it while sharing the tutorial* fields.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources.Theme;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.menu.ActionMenuItemView;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.drag.DragHieroglyphManager;
import app.dictionary.lookup.DictionaryLookupTask;
import app.dictionary.lookup.ProgressListener;
import app.dictionary.lookup.ResultCallback;
import app.dictionary.ThemeHelper;
import app.util.ToastHelper;
import app.charmap.DictionaryManager;
import app.glyph.GlyphCodes;
import app.text.wrap.DictionaryData;
import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.activity.themed.TutorialActivity;
import es.belralin.android.hieroglyph.dictionary.tutorial.PositionListener;
import es.belralin.android.hieroglyph.dictionary.tutorial.SearchTutorialData;
import es.belralin.android.hieroglyph.dictionary.tutorial.TutorialHelper;
import es.belralin.android.hieroglyph.dictionary.view.DictionaryListView;
import es.belralin.android.hieroglyph.dictionary.view.OverlayView;
import es.belralin.android.hieroglyph.dictionary.view.SearchHieroglyphListView;
import es.belralin.android.hieroglyph.dictionary.view.SearchTargetDictionaryView;
import es.belralin.android.hieroglyphs.model.DragSearchHieroglyph;
import es.belralin.android.hieroglyphs.model.SearchHieroglyph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the PositionListener through onIndexSelected and as the ThreadEndListener through
 * onThreadEnded, so both the tutorial helper and the worker threads call back into this instance.
 */
public class SearchDictionaryActivity extends TutorialActivity implements PositionListener, ThreadEndListener {
  
  /**
   * View fields are set by findViewById in onCreate after setContentView and stay null before
   * that.
   */
  DictionaryListView          dictionaryList;
  SearchTargetDictionaryView  targetDictionaryView;
  SearchHieroglyphListView    searchHieroglyphList;
  OverlayView                 overlay;
  View                        tutorialView;
  
  /**
   * Holds the value that ThemeHelper.applyTheme returned before super.onCreate; onResume compares
   * it against the preferences to decide whether to restart.
   */
  protected int               theme;
  /**
   * Passed to every DictionaryLookupTask, saved under "lock", and reset to false by clearSearch,
   * so clearing a search also unlocks the match mode.
   */
  boolean                     exactMatch = false;
  /**
   * Passed to every lookup and saved under "sorder"; showNextHelpStep forces it off before each
   * tutorial screen.
   */
  boolean                     shuffleOrder = false;
  /**
   * Toggled by action_sort, saved under "order", passed to searchAllEntries in restoreState, and
   * forced off by showNextHelpStep.
   */
  boolean                     sortByGardiner = false;
  /**
   * Set to true by tutorialGotIt when an interactive tutorial ends and reset to false by
   * startTutorial.
   */
  boolean                     tutorialFinished;
  /**
   * True while the interactive tutorial runs. It greys out the menu, removes the progress bar from
   * runSearch, and chooses the active branch in tutorialMore and tutorialRun.
   */
  boolean                     tutorialActive = false;
  /**
   * Re-entry guard for tutorialMore: while it is set, that method returns at once.
   */
  boolean                     tutorialAdvancing = false;
  /**
   * Copy of showAllOnStart for the current screen. When true, tutorialMore shifts its glyph window
   * and its pass-through index up by one.
   */
  private boolean             tutorialReverse;
  /**
   * Set to true by runSearch before each lookup; while it is true, onPrepareOptionsMenu disables
   * the action items.
   */
  boolean                     searching = false;
  
  /**
   * Keeps the menu disabled until restoreState has filled the lists for the first time.
   */
  private boolean             initialLoad = true;
  /**
   * Position in tutorialOrder of the next tutorial screen. It wraps modulo
   * SearchTutorialData.imageIds.length.
   */
  private int                 tutorialIndex;
  /**
   * Size of the last item list built, by onIndexSelected or layoutTutorialItems; tutorialMore
   * measures its index ranges from it.
   */
  private int                 tutorialStepCount;
  /**
   * Index into the glyphs of the current hiero panel used by advanceTutorial. It is reset to 0 per
   * screen.
   */
  private int                 tutorialStep;
  /**
   * Shuffled permutation of 0..imageIds.length-1 built in onCreate, so the screens come in a
   * random order that repeats after a full cycle.
   */
  private List<Integer>       tutorialOrder;
  /**
   * The listener registered with DragHieroglyphManager for targetDictionaryView in onCreate.
   */
  private DragHieroglyphManager.DragListener dragListener;
  /**
   * Result of populateHelpItems for the current screen. When true, an extra lock-icon item sits
   * before the final list item, which moves tutorialMore's thresholds by one.
   */
  private boolean             hasInteractiveStep;
  
  @Override
  public void onThreadEnded(Thread thread) {
    // Posted to the UI thread by NotifyingThread after its runnable ends. The step is bumped so the
    // next advanceTutorial picks the following glyph.
    tutorialStep++;
    // The more button comes back, then the parent's tutorialMore moves to the next item; that
    // bypasses this class's override with its tutorialAdvancing guard and index checks.
    runOnUiThread(new ShowMoreButtonRunnable(this));
    super.tutorialMore(null);  
  }
  
  /**
   * Worker thread that runs one Runnable and then reports its end to a ThreadEndListener on the UI
   * thread.
   */
  private class NotifyingThread extends Thread {

    private ThreadEndListener listener;
    private Runnable runnable;
    
    public NotifyingThread(ThreadEndListener listener, Runnable runnable) {
      this.runnable = runnable;
      this.listener = listener;
    }

    /**
     * A null listener means the thread ends silently; otherwise the callback is posted with
     * runOnUiThread, so onThreadEnded never runs on the worker thread.
     */
    private final void notifyListener() {

      if (this.listener != null)
        runOnUiThread(() -> this.listener.onThreadEnded(this));
    }

    @Override
    public final void run() {

      // The finally block notifies even if the runnable throws, so the tutorial still gets its
      // callback while the exception goes on to end the thread.
      try {
        this.runnable.run();
      }
      finally {
        this.notifyListener();
      }
    }
  }

  /**
   * Reacts to drags only when the source view has the targetDictionaryView id; events for any
   * other source are ignored in every callback.
   */
  class TargetDragListener implements DragHieroglyphManager.DragListener {

    SearchHieroglyphListView  hieroglyphList;
    DictionaryListView        dictionaryList;
    SearchDictionaryActivity  activity = SearchDictionaryActivity.this;

    public TargetDragListener(SearchHieroglyphListView hieroglyphList, DictionaryListView dictionaryList) {
      this.hieroglyphList = hieroglyphList;
      this.dictionaryList = dictionaryList;
    }
    
    @Override
    public void onDragExit(View source, Object target) {
      if (source.getId() == R.id.targetDictionaryView) {
        SearchTargetDictionaryView targetDictionary = (SearchTargetDictionaryView) source;
        targetDictionary.onDragExit();
        targetDictionary.postInvalidate();
      }
    }

    @Override
    public void onDragMove(View source, Object target, RectF dragTarget) {
      if (source.getId() == R.id.targetDictionaryView) {
        SearchTargetDictionaryView targetDictionary = (SearchTargetDictionaryView) source;
        // Redraws only when canDrop accepts the current drag rectangle, so moves outside the drop
        // area cause no repaint.
        if (targetDictionary.canDrop(dragTarget)) {
          targetDictionary.postInvalidate();          
        }
      }
    }

    @Override
    public void onDragEnter(View source, Object target) {
      if (source.getId() == R.id.targetDictionaryView) {
        SearchTargetDictionaryView targetDictionary = (SearchTargetDictionaryView) source;
        targetDictionary.onDragStart();
        targetDictionary.postInvalidate();
      }
    }
    
    /**
     * A SearchHieroglyph is added at the release rectangle, and a DragSearchHieroglyph is handed
     * to onDropHieroglyph with the release rectangle. The search runs again after any drop on the
     * target, whatever the payload type.
     */
    @Override
    public void onDrop(View source, Object target, RectF dragRelease) {
      if (source.getId() == R.id.targetDictionaryView) {
        SearchTargetDictionaryView targetDictionary = (SearchTargetDictionaryView) source;
        if (target instanceof SearchHieroglyph) {
          SearchHieroglyph hiero = (SearchHieroglyph) target;
          targetDictionary.addHieroglyph(hiero, dragRelease);
        } else if (target instanceof DragSearchHieroglyph) {
          targetDictionary.onDropHieroglyph((DragSearchHieroglyph) target, dragRelease);
        }
        runSearch(targetDictionary.getGardinerCodes(), new SearchResultCallback(this, targetDictionary));
      }
    }
    
    @Override
    public void onDragCancel(View source, Object target, RectF dragRelease) {
      // Only a DragSearchHieroglyph cancelled on the target is removed and searched again; a
      // cancelled drag of any other payload changes nothing.
      if (source.getId() == R.id.targetDictionaryView) {
        SearchTargetDictionaryView targetDictionary = (SearchTargetDictionaryView) source;
        if (target instanceof DragSearchHieroglyph) {
          DragSearchHieroglyph hiero = (DragSearchHieroglyph) target;
          targetDictionary.onDragRemoved(hiero, dragRelease);
          runSearch(targetDictionary.getGardinerCodes(), new SearchResultCallback(this, targetDictionary));
        }
      }
    }
  }

  /**
   * Builds the static help item list and shows it from the given index. Without menu items it has
   * 12 items: intro, target, list, eight list positions 0 to 7, and dictionary list. With menu
   * items it has 19, because the sixth menu item carries two texts.
   */
  @Override
  public void onIndexSelected(int index) {
    final List<TutorialHelper.TutorialItem> tutorialItems = new ArrayList<>();
    tutorialItems.add(new TutorialHelper.TutorialItem(getResources().getString(R.string.tutorial_search_1)));
    // One two-element array is reused as the out parameter for each getLocationOnScreen call, so
    // each Rect is built right after its call and is in screen coordinates.
    int[] location = new int[2];
    targetDictionaryView.getLocationOnScreen(location);
    Rect targetRect = new Rect(location[0], location[1], location[0] + targetDictionaryView.getWidth(), location[1] + targetDictionaryView.getHeight());
    tutorialItems.add(new TutorialHelper.TutorialItem(targetRect, getResources().getString(R.string.tutorial_search_2)));
    searchHieroglyphList.getLocationOnScreen(location);
    Rect hieroRect = new Rect(location[0], location[1], location[0] + searchHieroglyphList.getWidth(), location[1] + searchHieroglyphList.getHeight());
    tutorialItems.add(new TutorialHelper.TutorialItem(hieroRect, getResources().getString(R.string.tutorial_search_4)));
    tutorialItems.add(new TutorialHelper.TutorialItem(hieroRect, searchHieroglyphList, 0, getResources().getString(R.string.tutorial_search_4a)));
    tutorialItems.add(new TutorialHelper.TutorialItem(hieroRect, searchHieroglyphList, 1, getResources().getString(R.string.tutorial_search_4b)));
    tutorialItems.add(new TutorialHelper.TutorialItem(hieroRect, searchHieroglyphList, 2, getResources().getString(R.string.tutorial_search_4c)));
    tutorialItems.add(new TutorialHelper.TutorialItem(hieroRect, searchHieroglyphList, 3, getResources().getString(R.string.tutorial_search_4d)));
    tutorialItems.add(new TutorialHelper.TutorialItem(hieroRect, searchHieroglyphList, 4, getResources().getString(R.string.tutorial_search_4e)));
    tutorialItems.add(new TutorialHelper.TutorialItem(hieroRect, searchHieroglyphList, 5, getResources().getString(R.string.tutorial_search_4f)));
    tutorialItems.add(new TutorialHelper.TutorialItem(hieroRect, searchHieroglyphList, 6, getResources().getString(R.string.tutorial_search_4g)));
    tutorialItems.add(new TutorialHelper.TutorialItem(hieroRect, searchHieroglyphList, 7, getResources().getString(R.string.tutorial_search_4h)));
    dictionaryList.getLocationOnScreen(location);
    Rect listRect = new Rect(location[0], location[1], location[0] + dictionaryList.getWidth(), location[1] + dictionaryList.getHeight());
    tutorialItems.add(new TutorialHelper.TutorialItem(listRect, getResources().getString(R.string.tutorial_search_5)));
    // When the list is non-empty, entries 0 to 5 are read, so at least six action items are
    // expected.
    List<ActionMenuItemView> tutorialMenuItems = getMenuItems();
    if (tutorialMenuItems.size() > 0 ) {
      ActionMenuItemView item = tutorialMenuItems.get(0);
      tutorialItems.add(new TutorialHelper.TutorialItem(item, getResources().getString(R.string.tutorial_search_6)));
      item = tutorialMenuItems.get(1);
      tutorialItems.add(new TutorialHelper.TutorialItem(item, getResources().getString(R.string.tutorial_search_7)));
      item = tutorialMenuItems.get(2);
      tutorialItems.add(new TutorialHelper.TutorialItem(item, getResources().getString(R.string.tutorial_search_8)));
      item = tutorialMenuItems.get(3);
      tutorialItems.add(new TutorialHelper.TutorialItem(item, getResources().getString(R.string.tutorial_search_9)));
      item = tutorialMenuItems.get(4);
      tutorialItems.add(new TutorialHelper.TutorialItem(item, getResources().getString(R.string.tutorial_search_10)));
      item = tutorialMenuItems.get(5);
      tutorialItems.add(new TutorialHelper.TutorialItem(item, getResources().getString(R.string.tutorial_menu)));
      tutorialItems.add(new TutorialHelper.TutorialItem(item, getResources().getString(R.string.tutorial_search_11)));
    }
    // With 19 items, the static branch of tutorialMore shows the run button when more is pressed
    // at index 17.
    tutorialStepCount = tutorialItems.size();
    tutorialShowing = true;
    // Clearing tutorialActive makes tutorialMore and tutorialRun take their static-help branches.
    tutorialActive = false;
    tutorialAdvancing = false;
    tutorialView = TutorialHelper.showTutorial(this, tutorialItems, index);
    ((Button) tutorialView.findViewById(R.id.btn_run)).setText(R.string.tutorial);
  }

  /**
   * One preference, default false, drives both fast scroll and its always-visible thumb, so the
   * two never differ.
   */
  @Override
  protected void applyPreferences(SharedPreferences preferences) {
    boolean fastScroll = preferences.getBoolean("prefFastScroll", false);
    dictionaryList.setFastScrollEnabled(fastScroll);
    dictionaryList.setFastScrollAlwaysVisible(fastScroll);    
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    switch (requestCode) {
      // Request code 101 is the one action_search_add uses. The chosen code comes back as the
      // intent action and is mapped to its character through GlyphCodes.charByName.
      case 101:
        if (resultCode == RESULT_OK && intent != null) {
          String code = intent.getAction();
          if (code != null) {
            SearchHieroglyph result = new SearchHieroglyph(GlyphCodes.charByName.get(code), code, 1);
            // A null rectangle is passed here, unlike drops, which pass their release rectangle.
            targetDictionaryView.addHieroglyph(result, null);
            runSearch(targetDictionaryView.getGardinerCodes(), new ResultMessageCallback(this));
          }
        }
        break;

      default:
        super.onActivityResult(requestCode, resultCode, intent);
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The theme is applied before super.onCreate and setContentView, so the inflated views use it.
    theme = ThemeHelper.applyTheme(this);
    super.onCreate(savedInstanceState);
    DragHieroglyphManager.getInstance().setHost(this);
    setContentView(R.layout.search_dictionary);
    tutorialIndex = 0;

    // Builds an identity list and shuffles it; with three images it might end up as [2, 0, 1],
    // which sets the screen order.
    tutorialOrder = new ArrayList<>(SearchTutorialData.imageIds.length);
    for (int i = 0; i < SearchTutorialData.imageIds.length; i++) {
      tutorialOrder.add(i);
    }
    Collections.shuffle(tutorialOrder);

    targetDictionaryView = (SearchTargetDictionaryView) findViewById(R.id.targetDictionaryView);
    dictionaryList = (DictionaryListView) findViewById(R.id.dictionaryListView);
    searchHieroglyphList = (SearchHieroglyphListView) findViewById(R.id.searchHieroglyphListView);
    overlay = (OverlayView) findViewById(R.id.overlay);

    dragListener = new TargetDragListener(searchHieroglyphList, dictionaryList);
    DragHieroglyphManager.getInstance().register(targetDictionaryView, dragListener);
    
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    
    // Both text scales default to 1f when the preferences are unset.
    dictionaryList.setTextSize(preferences.getFloat("prefTextSize", 1f), preferences.getFloat("prefHieroSize", 1f));

    ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
    progressBar.setProgress(0);
    
    SearchProgressListener progressListener = new SearchProgressListener(this, progressBar, savedInstanceState);
    // When attachListener returns false, the progress bar is hidden and the state is restored at
    // once. Otherwise restoring is left to SearchProgressListener, which holds the saved bundle.
    if (! DictionaryManager.getInstance().attachListener(progressListener)) {
      progressBar.setVisibility(View.GONE);
      progressBar.setProgress(0);
      restoreState(savedInstanceState);      
    }
    
    dictionaryList.setOnItemClickListener(new SearchResultClickListener(this));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.search, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Resolves the icon_color theme attribute so that re-drawn icons match the tint
    // onPrepareOptionsMenu uses for enabled items.
    TypedValue highlighted = new TypedValue();
    Theme theme = getTheme();
    theme.resolveAttribute(R.attr.icon_color, highlighted, true);
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    switch (item.getItemId()) {
      case R.id.action_clear:
        // Clearing runs only when the target has a non-empty MDC string, so an empty target does
        // not start a search.
        if (targetDictionaryView.getHieroglyphsMDC() != null && ! "".equals(targetDictionaryView.getHieroglyphsMDC()))
          clearSearch();
        return true;
      case R.id.action_help:
        // Static help always opens at its first item. The first time, helpShown is stored and the
        // menu is rebuilt so the tutorial entry, hidden until then, appears.
        onIndexSelected(0);
        final boolean helpShown = preferences.getBoolean("helpShown", false);
        if (! helpShown) {
          Editor editor = preferences.edit();
          editor.putBoolean("helpShown", true);
          editor.commit();
          supportInvalidateOptionsMenu();
        }
        return true;
      case R.id.action_lock:
        // Each toggle redraws its own icon here, and the toast shows only when prefToast is on,
        // which is the default.
        toggleExactMatch();
        Drawable drawable = ContextCompat.getDrawable(this, exactMatch ? R.drawable.ic_lock_closed : R.drawable.ic_lock_open);
        drawable.setColorFilter(highlighted.data, PorterDuff.Mode.SRC_ATOP);
        item.setIcon(drawable);
        if (preferences.getBoolean("prefToast", true))
          ToastHelper.show(this, getString(exactMatch ? R.string.match_exact1 : R.string.match_exact2));
        return true;
      case R.id.action_sort:
        // Unlike lock and order, sort always searches again, even with an empty target.
        sortByGardiner = ! sortByGardiner;
        drawable = ContextCompat.getDrawable(this, sortByGardiner ? R.drawable.ic_action_sort : R.drawable.ic_action_frequency);
        drawable.setColorFilter(highlighted.data, PorterDuff.Mode.SRC_ATOP);
        item.setIcon(drawable);
        if (preferences.getBoolean("prefToast", true))
          ToastHelper.show(this, getString(sortByGardiner ? R.string.gardiner_order2 : R.string.gardiner_order1));
        runSearch(targetDictionaryView.getGardinerCodes(), new SearchUpdateCallback(this));
        return true;
      case R.id.action_order:
        toggleOrder();
        drawable = ContextCompat.getDrawable(this, shuffleOrder ? R.drawable.ic_action_unshuffle : R.drawable.ic_action_shuffle);
        drawable.setColorFilter(highlighted.data, PorterDuff.Mode.SRC_ATOP);
        item.setIcon(drawable);
        if (preferences.getBoolean("prefToast", true))
          ToastHelper.show(this, getString(shuffleOrder ? R.string.match_order1 : R.string.match_order2));
        return true;
      case R.id.action_search_add:
        Intent intent = new Intent(this, SelectHieroglyphActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        Bundle bundle = new Bundle();
        final List<SearchHieroglyph> hieros = searchHieroglyphList.getHieroglyphs();
        StringBuilder hiero = new StringBuilder();
        // Joins MDC codes with '-' and drops the trailing dash; for codes A1 and G17 the parameter
        // becomes "A1-G17".
        for (SearchHieroglyph hiero1 : hieros) {
          hiero.append(hiero1.getMdc()).append('-');
        }
        bundle.putString("paramSearchHieros", hiero.substring(0, hiero.length() - 1));
        intent.putExtras(bundle);
        // The result comes back in onActivityResult under request code 101.
        startActivityForResult(intent, 101);
        return true;
      case R.id.action_tutorial:
        startTutorial(false);
        return true;
      default:
        // Other items go to ActivityMenuHelper first, with this screen's own action id; only
        // unhandled items reach the superclass.
        if (ActivityMenuHelper.handleMenuItem(item, R.id.action_search_dictionary, this, this))
          return true;
        return super.onOptionsItemSelected(item);
    }
  }

  boolean animationDone;

  /**
   * Items are addressed by position, so the menu resource must keep this order: clear, add,
   * shuffle, lock, sort, more. layoutTutorialItems also relies on position 3 being the lock.
   */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    TypedValue highlighted = new TypedValue();
    Theme theme = getTheme();
    theme.resolveAttribute(R.attr.icon_color, highlighted, true);
    
    boolean disabled = initialLoad || tutorialActive || searching;
    int color = disabled ? Color.GRAY : highlighted.data;
    MenuItem menuItem = menu.getItem(0);
    Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_action_clear);
    icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    menuItem.setIcon(icon);
    menuItem.setEnabled(! disabled);
    
    menuItem = menu.getItem(1);
    icon = ContextCompat.getDrawable(this, R.drawable.ic_action_search_add);
    // Adding is also blocked when the hieroglyph list already holds 7 glyphs or the dictionary
    // list has no entries.
    boolean addDisabled = disabled || searchHieroglyphList.getHieroglyphs().size() == 7 || !dictionaryList.hasEntries();
    icon.setColorFilter(addDisabled ? Color.GRAY : highlighted.data, PorterDuff.Mode.SRC_ATOP);
    menuItem.setIcon(icon);
    menuItem.setEnabled(! addDisabled);
    
    menuItem = menu.getItem(2);
    icon = ContextCompat.getDrawable(this, shuffleOrder ? R.drawable.ic_action_unshuffle : R.drawable.ic_action_shuffle);
    icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    menuItem.setIcon(icon);
    menuItem.setEnabled(! disabled);
    
    menuItem = menu.getItem(3);
    icon = ContextCompat.getDrawable(this, exactMatch ? R.drawable.ic_lock_closed : R.drawable.ic_lock_open);
    icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    menuItem.setIcon(icon);
    menuItem.setEnabled(! disabled);
    
    menuItem = menu.getItem(4);
    icon = ContextCompat.getDrawable(this, sortByGardiner ? R.drawable.ic_action_sort : R.drawable.ic_action_frequency);
    icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    menuItem.setIcon(icon);
    menuItem.setEnabled(! disabled);
    
    menuItem = menu.getItem(5);
    icon = ContextCompat.getDrawable(this, R.drawable.ic_action_more);
    icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    menuItem.setIcon(icon);
    menuItem.setEnabled(! disabled);
    
    SubMenu subMenu = menuItem.getSubMenu();
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    // The submenu is re-inflated on every prepare, with the tutorial entry hidden until helpShown
    // is true.
    int[] hiddenItems = preferences.getBoolean("helpShown", false) ? new int[] { } : new int[] { R.id.action_tutorial };
    ActivityMenuHelper.inflateMenu(this, getMenuInflater(), subMenu, hiddenItems);
    // The submenu is tinted only when enabled; disabled submenu icons keep their untinted look.
    if (! disabled)
      ActivityMenuHelper.tintMenuIcons(subMenu, this, color);
    
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public void onResume() {
    super.onResume();
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    // The theme value saved in onCreate is handed over, so a changed theme preference restarts
    // this screen.
    restartIfThemeChanged(theme, preferences, SearchDictionaryActivity.class);
  }

  @Override
  protected void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    // These keys are read back in restoreState; helpIndex comes from TutorialHelper's current
    // position.
    bundle.putString("hieros", targetDictionaryView.getHieroglyphsMDC());
    bundle.putBoolean("order", sortByGardiner);
    bundle.putBoolean("lock", exactMatch);
    bundle.putBoolean("sorder", shuffleOrder);
    bundle.putBoolean("help", tutorialShowing);
    bundle.putInt("helpIndex", TutorialHelper.getCurrentIndex());
  }

  /**
   * A fresh start reads paramSearchHieros from the launching intent, the same key
   * action_search_add sends. A recreation reads the saved bundle instead and also restores the
   * three flags.
   */
  void restoreState(Bundle savedInstanceState) {
    String searchHieros = null;
    if (savedInstanceState == null) {
      Bundle extra = getIntent().getExtras();
      if (extra != null) {
        searchHieros = extra.getString("paramSearchHieros");
      }
    } else {
      searchHieros = savedInstanceState.getString("hieros");
      sortByGardiner = savedInstanceState.getBoolean("order");
      exactMatch = savedInstanceState.getBoolean("lock");
      shuffleOrder = savedInstanceState.getBoolean("sorder");
      // Reopens the help at its saved step once the restored layout has settled, as the other screens do.
      if (savedInstanceState.getBoolean("help")) {
        new Handler().postDelayed(() -> onIndexSelected(savedInstanceState.getInt("helpIndex")), 250);
      }
    }
    
    // A non-empty query is loaded into the target and searched. Otherwise the list shows all
    // dictionary words, and the glyph list gets all entries ordered by sortByGardiner.
    if (searchHieros != null && ! "".equals(searchHieros)) {
      targetDictionaryView.setHieroglyphs(searchHieros);
      runSearch(targetDictionaryView.getGardinerCodes(), new InitialSearchCallback(this));
    } else {
      dictionaryList.setEntries(DictionaryManager.getInstance().getDictionary(this).getWords());
      searchHieroglyphList.setSearchHieroglyphs(DictionaryManager.getInstance().searchAllEntries(this, sortByGardiner, tutorialActive));
    }
    // Only after this does the menu leave its initial disabled state.
    initialLoad = false;
    supportInvalidateOptionsMenu();
  }
  
  void removeGlobalLayoutListener(View view, OnGlobalLayoutListener listener) {
    view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
  }

  void removeLayoutListener(View view, OnLayoutChangeListener listener) {
    // removeOnLayoutChangeListener exists only from API 11, matching the version check that adds
    // the listener in showNextHelpStep.
    if (Build.VERSION.SDK_INT >= 11) {
      view.removeOnLayoutChangeListener(listener);
    }
  }

  /**
   * Each call starts a new DictionaryLookupTask. During the tutorial the ProgressListener gets a
   * null bar, so no progress is drawn. The callback passed in is handed to that ProgressListener.
   */
  private void runSearch(List<Character> hieros, ResultCallback callback) {
    searching = true;
    supportInvalidateOptionsMenu();
    ProgressBar progressBar = tutorialActive ? null : (ProgressBar) findViewById(R.id.progressBar);
    ProgressListener progressListener = new ProgressListener(progressBar, callback);
    DictionaryLookupTask searchLookup = new DictionaryLookupTask(this, hieros, shuffleOrder, exactMatch, tutorialActive, progressListener);
    searchLookup.execute();
  }
  
  final void clearSearch() {
    // Resets the match lock too, then searches with the emptied code list.
    exactMatch = false;
    targetDictionaryView.clearHieroglyphs();
    runSearch(targetDictionaryView.getGardinerCodes(), new DirectSearchCallback(this));
  }

  // Builds the interactive tutorial items once the tutorial view has been laid out.
  void layoutTutorialItems(int screenIndex, boolean showAllOnStart, boolean silent) {
    // Bounds are truncated to int before the margin is applied: a second bound of (40.5, 20, 80,
    // 60) becomes Rect(30, 10, 90, 70).
    List<RectF> highlightRects = TutorialHelper.getHieroBounds(tutorialView);
    List<Rect> targetRects = new ArrayList<>();
    boolean first = true;
    for (RectF bounds : highlightRects) {
      // only the first highlight is kept tight, the others get a margin
      int margin;
      if (first) {
        margin = 0;
      } else {
        margin = 10;
      }
      targetRects.add(new Rect((int) bounds.left - margin, (int) bounds.top - margin, (int) bounds.right + margin, (int) bounds.bottom + margin));
      first = false;
    }
    List<TutorialHelper.TutorialItem> tutorialItems = new ArrayList<>();
    // The screen index is mapped through tutorialOrder to the image id, and the return value
    // records whether an interactive step was added.
    hasInteractiveStep = SearchTutorialData.populateHelpItems(getResources(), tutorialOrder.get(screenIndex), tutorialItems, targetRects, showAllOnStart, silent);
    if (hasInteractiveStep) {
      TextView lockItem = getMenuItems().get(3);
      lockItem.getDrawingRect(new Rect());
      // The lock icon at menu position 3 is highlighted for the interactive step.
      tutorialItems.add(new TutorialHelper.TutorialItem(lockItem, getResources().getString(R.string.tutorial_search_interactive_3)));
    }
    int[] location = { 0, 0 };
    dictionaryList.getLocationOnScreen(location);
    Rect listRect = new Rect(location[0], location[1], location[0] + dictionaryList.getWidth(), location[1] + dictionaryList.getHeight());
    // The closing item always points at the dictionary list with this image's hint text.
    tutorialItems.add(new TutorialHelper.TutorialItem(listRect, SearchTutorialData.getHintText(getResources(), tutorialOrder.get(screenIndex))));
    // Display starts at item 0, and the count is stored for tutorialMore's range checks.
    TutorialHelper.showItem(tutorialView, tutorialItems, 0);
    tutorialStepCount = tutorialItems.size();
  }

  /**
   * Prepares one tutorial screen. Sorting and shuffling are turned off and the search is cleared
   * so that every screen starts from the same unsorted dictionary. Items are laid out only after
   * the view has a layout.
   */
  private void showNextHelpStep(final boolean showAllOnStart, final boolean silent) {
    this.tutorialStep = 0;
    this.tutorialReverse = showAllOnStart;
    if (sortByGardiner) {
      sortByGardiner = false;
    }
    if (shuffleOrder) {
      shuffleOrder = false;
    }
    clearSearch();
    tutorialView = TutorialHelper.showTutorialItems(this, null, false, 0);
    // The run button shows only on the first screen of a non-silent tutorial.
    if (showAllOnStart && !silent) {
      tutorialView.findViewById(R.id.btn_run).setVisibility(View.VISIBLE);
    } else {
      tutorialView.findViewById(R.id.btn_run).setVisibility(View.GONE);
    }
    ((Button) tutorialView.findViewById(R.id.btn_run)).setText(R.string.help);
    // The index is captured before the increment below, so the layout listener builds items for
    // the same image that is loaded here.
    final int screenIndex = tutorialIndex;
    if (Build.VERSION.SDK_INT >= 11) {
      tutorialView.addOnLayoutChangeListener(new LayoutChangeListener(this, screenIndex, showAllOnStart, silent));
    } else {
      ViewTreeObserver observer = tutorialView.getViewTreeObserver();
      OnGlobalLayoutListener listener = new SearchLayoutListener(this, screenIndex, showAllOnStart, silent);
      observer.addOnGlobalLayoutListener(listener);
    }
    SearchTutorialData.TutorialImage image = SearchTutorialData.createImage(this, tutorialOrder.get(tutorialIndex));
    TutorialHelper.setHieroPanelInfo(tutorialView, image);

    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), SearchTutorialData.imageIds[tutorialOrder.get(tutorialIndex)]);
    TutorialHelper.setTutorialBitmap(tutorialView, bitmap);
    overlay.setVisibility(View.VISIBLE);
    // The index advances and wraps; with 4 images, index 3 becomes 4 % 4 = 0.
    tutorialIndex++;
    tutorialIndex %= SearchTutorialData.imageIds.length;
  }

  /**
   * Flags are set and the menu refreshed before the tutorial selection is loaded, so the actions
   * are greyed out while the first screen opens with showAllOnStart true.
   */
  private void startTutorial(boolean silent) {
    tutorialActive = true;
    tutorialFinished = false;
    tutorialAdvancing = false;
    supportInvalidateOptionsMenu();
    DictionaryManager.getInstance().loadSelection(this, DictionaryData.getTutorialIndices(this));
    showNextHelpStep(true, silent);
  }
  
  private synchronized void advanceTutorial() {
    // The more button stays hidden until onThreadEnded posts it back.
    tutorialView.findViewById(R.id.btn_more).setVisibility(View.INVISIBLE);
    TutorialHelper.showDefaultItem(tutorialView);
    // tutorialStep selects the glyph shown. onThreadEnded bumps it once the worker thread ends.
    Character hiero = TutorialHelper.getHieroPanelInfo().glyphs[tutorialStep];
    // The glyph's display runs on a worker thread, and NotifyingThread calls onThreadEnded on the
    // UI thread when it ends.
    Thread thread = new NotifyingThread(this, new TutorialDisplayRunnable(this, hiero));
    thread.start();
  }

  /**
   * The flag flips even with an empty target; then only the icon changes and no lookup runs.
   */
  private void toggleExactMatch() {
    exactMatch = ! exactMatch;
    List<Character> searchGardinerCodes = targetDictionaryView.getGardinerCodes();
    if (searchGardinerCodes.isEmpty())
      return;
    runSearch(searchGardinerCodes, new GardinerSearchCallback(this));
  }
  
  /**
   * Same pattern as toggleExactMatch: flip first, and search only when the target holds codes.
   */
  private void toggleOrder() {
    shuffleOrder = ! shuffleOrder;
    List<Character> searchGardinerCodes = targetDictionaryView.getGardinerCodes();
    if (searchGardinerCodes.isEmpty())
      return;
    runSearch(searchGardinerCodes, new GardinerSearchCallback(this));
  }

  @Override
  public void tutorialGotIt(View view) {
    super.tutorialGotIt(view);
    if (tutorialActive) {
      // Ending the tutorial also hides the overlay and clears its search, which then runs over
      // the whole dictionary again. Ending static help only marks it hidden.
      tutorialFinished = true;
      overlay.setVisibility(View.INVISIBLE);
      tutorialActive = false;
      clearSearch();
    } else {
      tutorialShowing = false;
    }
    // The run button is hidden on both paths.
    tutorialView.findViewById(R.id.btn_run).setVisibility(View.GONE);
  }

  @Override
  public void tutorialMore(View view) {
    // With tutorialReverse and hasInteractiveStep true and 8 items, the glyph window is indexes 3
    // to 5. Index 4 just moves on through the parent, while 3 and 5 call advanceTutorial. Without
    // either flag and with 6 items, the window is 2 to 4 and index 3 passes through.
    if (tutorialAdvancing)
      return;
    if (tutorialActive) {
      tutorialAdvancing = true;
      tutorialView.findViewById(R.id.btn_run).setVisibility(View.GONE);
      if ((TutorialHelper.getCurrentIndex() >= (tutorialReverse ? 3 : 2) && TutorialHelper.getCurrentIndex() < (hasInteractiveStep ? tutorialStepCount - 2 : tutorialStepCount - 1))) {
        if ((tutorialReverse && TutorialHelper.getCurrentIndex() == 4) || (! tutorialReverse && TutorialHelper.getCurrentIndex() == 3)) {
          super.tutorialMore(view);
        } else {
          // Returns without clearing tutorialAdvancing, so this method ignores presses until a
          // path that resets the flag runs; the next item is shown by onThreadEnded.
          advanceTutorial();
          return;
        }
      } else {
        // On the second-to-last item of an interactive screen, the match lock is toggled, the menu
        // is redrawn and the list is scrolled to the panel's count.
        if (TutorialHelper.getCurrentIndex() == tutorialStepCount - 2 && hasInteractiveStep) {
          toggleExactMatch();
          supportInvalidateOptionsMenu();
          dictionaryList.setSelection(TutorialHelper.getHieroPanelInfo().count);
        }
        super.tutorialMore(view);
        // An index of 0 after moving on means the screen wrapped past its last item, so the next
        // screen opens without the run button.
        if (TutorialHelper.getCurrentIndex() == 0) {
          tutorialStep = 0;
          clearSearch();
          showNextHelpStep(false, false);
        }
      }
      tutorialAdvancing = false;
    } else {
      // In static help, the run button appears only when more is pressed on the second-to-last
      // item.
      if (TutorialHelper.getCurrentIndex() == tutorialStepCount - 2) {
        tutorialView.findViewById(R.id.btn_run).setVisibility(View.VISIBLE);
      } else {
        tutorialView.findViewById(R.id.btn_run).setVisibility(View.GONE);
      }
      super.tutorialMore(view);
    }
  }

  @Override
  public void tutorialRun(View view) {
    // During the tutorial, run ends it and opens static help at its start; otherwise it closes the
    // help and starts a silent tutorial, whose first screen hides the run button.
    if (tutorialActive) {
      tutorialGotIt(view);
      onIndexSelected(0);
    } else {
      tutorialGotIt(view);
      startTutorial(true);        
    }
  }
}
