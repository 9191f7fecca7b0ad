/*
 * Builds, tints and dispatches the shared navigation menu that screens place in an overflow
 * submenu. A screen calls inflateMenu from onPrepareOptionsMenu to refill the submenu, then
 * tintMenuIcons to recolour it, and passes clicks it does not handle itself to handleMenuItem. The
 * helpers keep no state of their own; each call works only on the menu and activity passed in.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import common.android.lib.app.activity.base.HostActivity;
import app.graphics.HieroglyphBitmaps;
import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.opengl.Glyphs;
import es.belralin.android.hieroglyph.dictionary.prefs.PreferencesActivity;
import es.belralin.android.hieroglyph.dictionary.tutorial.PositionListener;
import es.belralin.android.hieroglyphs.opengl.GlCapabilities;

public class ActivityMenuHelper {

  /**
   * Clearing before inflating keeps repeated calls, such as one per onPrepareOptionsMenu, from
   * stacking duplicate items. Each id in omissions is removed after inflation; a null or empty
   * array removes nothing.
   */
  public static void inflateMenu(Context ctx, MenuInflater inflater, Menu menu, int[] omissions) {
    menu.clear();
    inflater.inflate(R.menu.activities, menu);
    if (omissions != null && omissions.length > 0) {
      for (int i = 0; i < omissions.length; i++) {
        menu.removeItem(omissions[i]);
      }
    }
    // The gallery entry is dropped whenever the EGL support query fails for the loaded glyph
    // library, so the GalleryActivity branch of handleMenuItem cannot then be reached from this
    // menu.
    if (!GlCapabilities.queryEglSupport(ctx, Glyphs.foundLibrary())) {
      menu.removeItem(R.id.action_gallery);
    }
  }

  /**
   * Each known item gets a freshly loaded drawable tinted with SRC_ATOP, which keeps the icon's
   * shape and paints its opaque pixels in color; about and help share the help icon.
   */
  public static void tintMenuIcons(Menu menu, Activity act, int color) {
    for (int i = 0; i < menu.size(); i++) {
      MenuItem item = menu.getItem(i);
      Drawable dr = null;
      switch (item.getItemId()) {
        case R.id.action_about:
        case R.id.action_help:
          dr = ContextCompat.getDrawable(act, R.drawable.ic_action_help);
          break;
        case R.id.action_dictionary:
          dr = ContextCompat.getDrawable(act, R.drawable.ic_action_dictionary);
          break;
        case R.id.action_user:
          dr = ContextCompat.getDrawable(act, R.drawable.ic_action_user);
          break;
        case R.id.action_prefs:
          dr = ContextCompat.getDrawable(act, R.drawable.ic_action_settings);
          break;
        case R.id.action_tutorial:
          dr = ContextCompat.getDrawable(act, R.drawable.ic_action_info);
          break;
        case R.id.action_gallery:
          dr = ContextCompat.getDrawable(act, R.drawable.ic_action_gallery);
          break;
        case R.id.action_search_dictionary:
          dr = ContextCompat.getDrawable(act, R.drawable.ic_action_hieroglyph);
          break;
        case R.id.action_text_search_dictionary:
          dr = ContextCompat.getDrawable(act, R.drawable.ic_action_transliteration);
          break;
        // Unknown ids keep their existing icon; continue skips the tint step, so dr is never used
        // while still null.
        default:
          continue;
      }
      dr.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
      item.setIcon(dr);
    }
  }

  /**
   * Handles clicks on any of the activity selection items
   *
   * @param item The MenuItem that is clicked
   * @param itemId The menu item ID of the current activity
   * @param activity The Activity
   * @param helpListener the help listener
   * @return Whether the item was handled
   */
  public static boolean handleMenuItem(
      MenuItem item, int itemId, HostActivity activity, PositionListener helpListener) {
    // Choosing the entry for the screen already shown counts as handled and does nothing, not even
    // clearing the bitmap cache.
    boolean showingItem = item.getItemId() == itemId;
    if (showingItem) {
      return true;
    }
    // The cache is cleared for every other id, including ids that end up unhandled and return
    // false.
    HieroglyphBitmaps.clearCache();
    switch (item.getItemId()) {
      case R.id.action_about:
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
        return true;

      // Dictionary, user, search and text search replace the current screen by finishing it;
      // about, gallery and preferences open on top of it.
      case R.id.action_dictionary:
        intent = new Intent(activity, DictionaryActivity.class);
        activity.startActivity(intent);
        activity.finish();
        return true;

      case R.id.action_user:
        intent = new Intent(activity, UserDictionaryActivity.class);
        activity.startActivity(intent);
        activity.finish();
        return true;

      case R.id.action_gallery:
        intent = new Intent(activity, GalleryActivity.class);
        activity.startActivity(intent);
        return true;

      case R.id.action_prefs:
        intent = new Intent(activity, PreferencesActivity.class);
        activity.startActivityForResult(intent, HostActivity.REQUEST_PREFERENCES);
        return true;

      case R.id.action_search_dictionary:
        // When the caller is SelectHieroglyphActivity, no new screen starts and the caller only
        // finishes.
        if (!(activity instanceof SelectHieroglyphActivity)) {
          intent = new Intent(activity, SearchDictionaryActivity.class);
          activity.startActivity(intent);
        }
        activity.finish();
        return true;

      case R.id.action_text_search_dictionary:
        intent = new Intent(activity, SearchTextDictionaryActivity.class);
        activity.startActivity(intent);
        activity.finish();
        return true;

      case R.id.action_help:
        // Help restarts the caller's tutorial at step 0, but only when a listener is given.
        if (helpListener != null) {
          helpListener.onIndexSelected(0);
        }
        return true;
    }
    return false;
  }
}
