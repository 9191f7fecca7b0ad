/*
 * Shows the user's own dictionary as a list and lets the user add, open, import and export words.
 * The words live in the shared DictionaryManager, and the screens this one starts change them and
 * come back through onActivityResult with request code 102 (import), 103 (export) or 104 (word
 * detail). The options menu is read by item position, so onPrepareOptionsMenu and onIndexSelected
 * both depend on the item order in R.menu.user. Tutorial state is saved in onSaveInstanceState and
 * restored in onCreate through HelpRunnable.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.ActionMenuItemView;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;

import app.charmap.DictionaryManager;
import app.dictionary.DictionaryDialogs;
import app.dictionary.ThemeHelper;
import app.util.ToastHelper;
import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.activity.themed.TutorialActivity;
import es.belralin.android.hieroglyph.dictionary.tutorial.PositionListener;
import es.belralin.android.hieroglyph.dictionary.tutorial.TutorialHelper;
import es.belralin.android.hieroglyph.dictionary.view.DictionaryListView;
import es.belralin.android.hieroglyphs.model.Dictionary;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class UserDictionaryActivity extends TutorialActivity
    implements PositionListener {

  /**
   * Set in onCreate and refilled by ImportDoneCallback and on request 104; its hasEntries()
   * decides how the import and export menu items behave.
   */
  DictionaryListView wordList;
  /**
   * Theme id returned by ThemeHelper.applyTheme in onCreate, passed to restartIfThemeChanged in
   * onResume.
   */
  protected int themeId;

  /**
   * Opens a chooser for an openable XML document, and the picked file comes back as request 102.
   * If no app can handle the intent, a toast is shown instead.
   */
  final void chooseFile() {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("text/xml");
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType("text/xml");
    intent.putExtra(Intent.EXTRA_TITLE, "UserDictionaryHieroglyphs.xml");
    try {
      startActivityForResult(
          Intent.createChooser(intent, getString(R.string.choose_user_file)), 102);
    } catch (ActivityNotFoundException e) {
      String msg = getString(R.string.no_file_manager);
      ToastHelper.show(this, msg);
    }
  }

  /**
   * Both fast-scroll flags follow the single "prefFastScroll" preference, which defaults to false.
   */
  @Override
  protected void applyPreferences(SharedPreferences prefs) {
    boolean fastScroll = prefs.getBoolean("prefFastScroll", false);
    wordList.setFastScrollEnabled(fastScroll);
    wordList.setFastScrollAlwaysVisible(fastScroll);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    String msg;
    switch (requestCode) {
      case 102:
        // A cancelled pick or missing data imports nothing. Otherwise DictionaryDialogs imports
        // from the URI and ImportDoneCallback refreshes the screen, while an exception thrown here
        // shows the load-fail toast.
        if (resultCode == RESULT_OK && data != null) {
          // Import user dictionary from file
          Uri selectedFile = data.getData();
          try {
            DictionaryDialogs.importDictionary(this, selectedFile, new ImportDoneCallback(this));
          } catch (Exception e) {
            msg = getString(R.string.user_dictionary_load_fail);
            ToastHelper.show(this, msg);
          }
        }
        break;
      case 103:
        // Export writes the whole user dictionary as XML with the Simple XML Persister into the
        // document the user created.
        if (resultCode == RESULT_OK && data != null) {
          Uri selectedFile = data.getData();
          ContentResolver resolver = getContentResolver();
          Serializer serializer = new Persister();
          OutputStream out = null;
          try {
            // The inner finally flushes and closes the stream even when writing throws, and close
            // still runs if flush throws; every failure, including openOutputStream, ends in the
            // save-fail toast.
            try {
              out = resolver.openOutputStream(selectedFile);
              Dictionary ud = DictionaryManager.getInstance().getUserDictionary(this);
              serializer.write(ud, out);
            } finally {
              if (out != null) {
                try {
                  out.flush();
                } finally {
                  out.close();
                }
              }
            }
          } catch (Exception e) {
            msg = getString(R.string.user_dictionary_save_fail);
            ToastHelper.show(this, msg);
          }
        }
        break;
      case 104:
        // Request 104 refreshes whatever the resultCode is, because the detail screen saves or
        // deletes through the shared dictionary before finishing. The menu is rebuilt so the
        // export item matches the new count.
        wordList.setEntries(DictionaryManager.getInstance().getUserDictionary(this).getWords());
        supportInvalidateOptionsMenu();
        DictionaryDialogs.broadcastDictionaryChange(this);
        // fall through
      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The theme is applied before super.onCreate and setContentView so the layout inflates with
    // it.
    themeId = ThemeHelper.applyTheme(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_dictionary);
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    boolean fastScroll = prefs.getBoolean("prefFastScroll", false);
    wordList = (DictionaryListView) findViewById(R.id.dictionaryListView);
    wordList.setFastScrollEnabled(fastScroll);
    wordList.setFastScrollAlwaysVisible(fastScroll);
    wordList.setOnItemClickListener(new WordClickListener(this));
    Dictionary ud = DictionaryManager.getInstance().getUserDictionary(this);
    wordList.setShowTranslation(true);
    wordList.setEntries(ud.getWords());
    // If a tutorial was showing when state was saved, it is reopened at its saved step through a
    // Handler 250 ms later rather than inside onCreate.
    if (savedInstanceState != null) {
      boolean help = savedInstanceState.getBoolean("help");
      if (help) {
        Handler h = new Handler();
        h.postDelayed(new HelpRunnable(this, savedInstanceState), 250);
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.user, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Adding a word opens the detail screen with no index extra, under the same request 104 as
      // editing.
      case R.id.action_add_word:
        Intent intent = new Intent(this, UserDetailDictionaryActivity.class);
        startActivityForResult(intent, 104);
        break;
      case R.id.action_import:
        // When the list already holds words, import first asks for confirmation in a dialog themed
        // by the alertDialogHieroglyphs attribute; with an empty list the picker opens at once.
        if (wordList.hasEntries()) {
          TypedValue typedValue = new TypedValue();
          Resources.Theme theme = getTheme();
          theme.resolveAttribute(R.attr.alertDialogHieroglyphs, typedValue, true);
          new AlertDialog.Builder(new ContextThemeWrapper(this, typedValue.resourceId))
              .setIcon(android.R.drawable.ic_dialog_alert)
              .setTitle(R.string.import_user)
              .setMessage(R.string.import_user_question)
              .setPositiveButton(android.R.string.yes, new ImportConfirmListener(this))
              .setNegativeButton(android.R.string.no, new ImportCancelListener(this))
              .show();
        } else {
          chooseFile();
        }
        break;
      case R.id.action_export:
        // ACTION_CREATE_DOCUMENT needs KitKat or later. On older systems the click does nothing,
        // and onPrepareOptionsMenu removes the item there anyway.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          String title = "UserDictionaryHieroglyphs.xml";
          Intent i = new Intent(Intent.ACTION_CREATE_DOCUMENT);
          i.addCategory(Intent.CATEGORY_OPENABLE);
          i.setType("text/xml");
          i.putExtra(Intent.EXTRA_TITLE, title);
          try {
            startActivityForResult(i, 103);
          } catch (ActivityNotFoundException e) {
            String msg = getString(R.string.no_file_manager);
            ToastHelper.show(this, msg);
          }
        }
        break;
      default:
        // Remaining items go to the shared navigation helper with R.id.action_user as the current
        // screen. This activity is passed as the help listener, so help restarts its tutorial at
        // step 0.
        if (!ActivityMenuHelper.handleMenuItem(item, R.id.action_user, this, this)) {
          return super.onOptionsItemSelected(item);
        }
        break;
    }
    return true;
  }

  /**
   * Icons are tinted with the theme's icon_color and items are found by position. On KitKat and
   * later, positions 1 and 2 get the import and export icons and position 3 the more icon; below
   * KitKat, import and export are removed by id, so the more item moves to position 1.
   */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    TypedValue typedValue = new TypedValue();
    Resources.Theme theme = getTheme();
    theme.resolveAttribute(R.attr.icon_color, typedValue, true);
    int color = typedValue.data;
    MenuItem item = menu.getItem(0);
    Drawable dr = ContextCompat.getDrawable(this, R.drawable.ic_more_details);
    dr.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    item.setIcon(dr);
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      menu.removeItem(R.id.action_import);
      menu.removeItem(R.id.action_export);
      item = menu.getItem(1);
    } else {
      item = menu.getItem(1);
      dr = ContextCompat.getDrawable(this, R.drawable.ic_action_import);
      dr.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
      item.setIcon(dr);
      item = menu.getItem(2);
      dr = ContextCompat.getDrawable(this, R.drawable.ic_action_export);
      // Export is greyed and disabled while the list is empty, for example after the last word is
      // deleted and the menu is rebuilt.
      dr.setColorFilter(wordList.hasEntries() ? color : Color.GRAY, PorterDuff.Mode.SRC_ATOP);
      item.setEnabled(wordList.hasEntries());
      item.setIcon(dr);
      item = menu.getItem(3);
    }
    dr = ContextCompat.getDrawable(this, R.drawable.ic_action_more);
    dr.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    item.setIcon(dr);
    // The more item's submenu is refilled with the shared navigation entries except the tutorial
    // item, then tinted with the same color.
    SubMenu subMenu = item.getSubMenu();
    ActivityMenuHelper.inflateMenu(
        this, getMenuInflater(), subMenu, new int[] {R.id.action_tutorial});
    ActivityMenuHelper.tintMenuIcons(subMenu, this, typedValue.data);
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public void onResume() {
    // The theme id recorded in onCreate and this class go to the inherited restartIfThemeChanged
    // check each time the screen comes back to the foreground.
    super.onResume();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    restartIfThemeChanged(themeId, prefs, UserDictionaryActivity.class);
  }

  /**
   * Builds the tutorial steps: an introduction, then one step per action bar view in menu order.
   * On KitKat and later that makes five steps (intro, first item, import, export, more menu);
   * below KitKat it makes three. If no action views are found, only the introduction is shown, and
   * index picks the starting step.
   */
  @Override
  public void onIndexSelected(int index) {
    List<TutorialHelper.TutorialItem> items = new ArrayList<TutorialHelper.TutorialItem>();
    items.add(new TutorialHelper.TutorialItem(getResources().getString(R.string.tutorial_user_1)));
    List<ActionMenuItemView> menuItems = getMenuItems();
    if (menuItems.size() > 0) {
      ActionMenuItemView item = menuItems.get(0);
      items.add(
          new TutorialHelper.TutorialItem(item, getResources().getString(R.string.tutorial_user_2)));
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        item = menuItems.get(1);
        items.add(
            new TutorialHelper.TutorialItem(
                item, getResources().getString(R.string.tutorial_user_3)));
        item = menuItems.get(2);
        items.add(
            new TutorialHelper.TutorialItem(
                item, getResources().getString(R.string.tutorial_user_4)));
        item = menuItems.get(3);
      } else {
        item = menuItems.get(1);
      }
      items.add(
          new TutorialHelper.TutorialItem(item, getResources().getString(R.string.tutorial_menu)));
    }
    TutorialHelper.showTutorial(this, items, index);
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    // The "help" and "helpIndex" keys are read back in onCreate and by HelpRunnable to resume the
    // tutorial after recreation.
    super.onSaveInstanceState(savedInstanceState);
    savedInstanceState.putBoolean("help", tutorialShowing);
    savedInstanceState.putInt("helpIndex", TutorialHelper.getCurrentIndex());
  }
}
