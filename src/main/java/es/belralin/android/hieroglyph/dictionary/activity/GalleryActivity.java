/*
 * Shows the 3D hieroglyph models on a GLES 2 surface. An ObjectRenderer draws the current object
 * and holds its index, spin, lighting and rotation angle. onCreate applies the theme, builds the
 * renderer and, when a saved bundle exists, restores that state, which onSaveInstanceState writes
 * under the same keys. The five action bar items drive the renderer through onOptionsItemSelected,
 * and onIndexSelected links those items to tutorial steps by position. onResume checks for a theme
 * change, and onStop stops the renderer's animation.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.menu.ActionMenuItemView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.WindowManager;

import app.dictionary.ThemeHelper;
import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.activity.themed.TutorialActivity;
import es.belralin.android.hieroglyph.dictionary.opengl.AnimationSurfaceView;
import es.belralin.android.hieroglyph.dictionary.opengl.ObjectRenderer;
import es.belralin.android.hieroglyph.dictionary.tutorial.PositionListener;
import es.belralin.android.hieroglyph.dictionary.tutorial.TutorialHelper;
import es.belralin.android.hieroglyph.dictionary.tutorial.TutorialHelper.TutorialItem;
import es.belralin.android.hieroglyphs.opengl.GlCapabilities;
import es.belralin.android.hieroglyphs.opengl.TextureManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity displays a gallery of 3D hieroglyph models.
 * 
 */
public class GalleryActivity extends TutorialActivity implements PositionListener {

    /** The renderer that draws the 3D models */
    private ObjectRenderer galleryRenderer;

    /** The index of the theme we are using */
    protected int themeIndex;

    /**
     * Builds the tutorial steps: one general text, then one step per action bar item in menu order
     * (lighting, rotate, previous, next, more), matching the order used in onCreateOptionsMenu.
     * TutorialHelper then shows the list starting at index.
     */
    @Override
    public void onIndexSelected(int index) {
        List<TutorialItem> items = new ArrayList<TutorialItem>();
        items.add(new TutorialItem(getResources().getString(R.string.tutorial_gallery_1)));
        List<ActionMenuItemView> menuItems = getMenuItems();
        // If the menu items are not available yet, only the first text step is shown.
        if (menuItems.size() > 0) {
            ActionMenuItemView lighting = menuItems.get(0);
            items.add(new TutorialItem(lighting, getResources().getString(R.string.tutorial_gallery_2)));
            ActionMenuItemView rotate = menuItems.get(1);
            items.add(new TutorialItem(rotate, getResources().getString(R.string.tutorial_gallery_3)));
            ActionMenuItemView prev = menuItems.get(2);
            items.add(new TutorialItem(prev, getResources().getString(R.string.tutorial_gallery_4)));
            ActionMenuItemView next = menuItems.get(3);
            items.add(new TutorialItem(next, getResources().getString(R.string.tutorial_gallery_5)));
            ActionMenuItemView more = menuItems.get(4);
            items.add(new TutorialItem(more, getResources().getString(R.string.tutorial_menu)));
        }
        TutorialHelper.showTutorial(this, items, index);
    }

    /**
     * Nothing is read from the preferences here; the theme preference is checked in onResume
     * instead.
     */
    @Override
    protected void applyPreferences(SharedPreferences prefs) {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // uses it, and its index is kept for the check in onResume.
        themeIndex = ThemeHelper.applyTheme(this);
        setTutorialShowing(false);
        super.onCreate(savedInstanceState);
        TextureManager.getInstance().invalidateAll();
        setContentView(R.layout.gallery);

        AnimationSurfaceView view = (AnimationSurfaceView) findViewById(R.id.gl_surface_view);
        // Configure the view to use GLES version 2
        view.setEGLContextClientVersion(2);
        // Request the EGL config from the configured attributes
        view.setEGLConfigChooser(GlCapabilities.configAttributes[0][0], GlCapabilities.configAttributes[1][0], GlCapabilities.configAttributes[2][0],
                GlCapabilities.configAttributes[3][0], GlCapabilities.configAttributes[4][0], GlCapabilities.configAttributes[5][0]);
        // Get the screen metrics
        DisplayMetrics metrics = new DisplayMetrics();
        // Of the display metrics, only the density is used; it is passed with the renderer to the
        // surface view.
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
        // Create the galleryRenderer
        galleryRenderer = new ObjectRenderer(getResources(), true, true);
        // Set the galleryRenderer to the AnimationSurfaceView
        view.setObjectRenderer(galleryRenderer, metrics.density);
        // A bundle exists when the activity is recreated, for example after a configuration
        // change. The keys read here are the ones written in onSaveInstanceState, so both must
        // change together.
        if (savedInstanceState != null) {
            // Restore object index
            this.galleryRenderer.setObjectIndex(savedInstanceState.getInt("galeryIndex"));
            // Restore rotation state
            this.galleryRenderer.setSpinning(savedInstanceState.getBoolean("galeryRotating"));
            // Restore lighting state
            this.galleryRenderer.setDiffusionEnabled(savedInstanceState.getBoolean("galeryLighting"));
            // Restore the rotation angle
            this.galleryRenderer.setRotationAngle(savedInstanceState.getFloat("galeryAngle"));
            // The tutorial is reopened through a runnable posted 250 ms later, after onCreate has
            // returned, rather than during creation.
            if (savedInstanceState.getBoolean("help")) {
                // Tutorial was showing, so restore tutorial showing state
                new Handler().postDelayed(new GalleryHelpRunnable(this, savedInstanceState), 250L);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.gallery, menu);
        // icon_color is resolved from the current theme, and its color tints every action icon
        // with SRC_ATOP so the icons follow the theme.
        TypedValue value = new TypedValue();
        this.getTheme().resolveAttribute(R.attr.icon_color, value, true);
        // Items are addressed by position: 0 lighting, 1 rotate, 2 previous, 3 next, 4 more;
        // onIndexSelected relies on the same order.
        MenuItem item = menu.getItem(0);
        Drawable resource = ContextCompat.getDrawable(this, R.drawable.ic_action_lighting);
        resource.setColorFilter(value.data, PorterDuff.Mode.SRC_ATOP);
        item.setIcon(resource);
        item = menu.getItem(1);
        // The rotate icon reflects the restored state: pause while spinning, play when stopped.
        resource = ContextCompat.getDrawable(this, this.galleryRenderer.isSpinning() ? R.drawable.ic_action_pause : R.drawable.ic_action_play);
        resource.setColorFilter(value.data, PorterDuff.Mode.SRC_ATOP);
        item.setIcon(resource);
        item = menu.getItem(2);
        resource = ContextCompat.getDrawable(this, R.drawable.ic_action_prev);
        resource.setColorFilter(value.data, PorterDuff.Mode.SRC_ATOP);
        item.setIcon(resource);
        item = menu.getItem(3);
        resource = ContextCompat.getDrawable(this, R.drawable.ic_action_next);
        resource.setColorFilter(value.data, PorterDuff.Mode.SRC_ATOP);
        item.setIcon(resource);
        item = menu.getItem(4);
        resource = ContextCompat.getDrawable(this, R.drawable.ic_action_more);
        resource.setColorFilter(value.data, PorterDuff.Mode.SRC_ATOP);
        item.setIcon(resource);
        // Configure main menu options
        SubMenu subMenu = item.getSubMenu();
        // The more item's submenu gets the shared activity menu entries, with R.id.action_tutorial
        // passed in, and is tinted with the same color.
        ActivityMenuHelper.inflateMenu(this, getMenuInflater(), subMenu, new int[]{R.id.action_tutorial});
        ActivityMenuHelper.tintMenuIcons(subMenu, this, value.data);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The icon color is resolved up front because the rotate branch re-tints its new icon.
        TypedValue value = new TypedValue();
        Drawable resource;
        this.getTheme().resolveAttribute(R.attr.icon_color, value, true);
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.action_lighting:
            // Lighting toggles only the renderer; its icon does not change.
            this.galleryRenderer.toggleDiffusion();
            return true;
        case R.id.action_rotate:
            this.galleryRenderer.toggleSpinning();
            // After the toggle, the icon shows the action the next tap performs: if spinning is
            // now true, the pause icon is set.
            resource = ContextCompat.getDrawable(this, this.galleryRenderer.isSpinning() ? R.drawable.ic_action_pause : R.drawable.ic_action_play);
            resource.setColorFilter(value.data, PorterDuff.Mode.SRC_ATOP);
            item.setIcon(resource);
            return true;
        case R.id.action_prev:
            this.galleryRenderer.previousObject();
            return true;
        case R.id.action_next:
            this.galleryRenderer.nextObject();
            return true;
        default:
            // Other items go to the shared handler, with R.id.action_gallery identifying this
            // screen; anything it does not handle falls through to the base class.
            if (ActivityMenuHelper.handleMenuItem(item, R.id.action_gallery, this, this)) {
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The theme index applied in onCreate is compared through restartIfThemeChanged, so a
        // theme changed while this activity was away can lead to a restart.
        this.restartIfThemeChanged(this.themeIndex, prefs, GalleryActivity.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Every value is read back under the same key in onCreate; help and helpIndex let the
        // tutorial be reopened at the step it was on.
        super.onSaveInstanceState(outState);
        // Store object index
        outState.putInt("galeryIndex", this.galleryRenderer.getObjectIndex());
        // Store rotation state
        outState.putBoolean("galeryRotating", this.galleryRenderer.isSpinning());
        // Store lighting state
        outState.putBoolean("galeryLighting", this.galleryRenderer.isDiffusionEnabled());
        // Store the rotation angle
        outState.putFloat("galeryAngle", this.galleryRenderer.getRotationAngle());
        // Store if we were showing the tutorial
        outState.putBoolean("help", tutorialShowing);
        // Store the index of the showing tutorial
        outState.putInt("helpIndex", TutorialHelper.getCurrentIndex());
    }

    @Override
    public void onStop() {
        super.onStop();
        // galleryRenderer is assigned partway through onCreate, so it is checked for null before
        // the animation is stopped.
        if (this.galleryRenderer != null) {
            this.galleryRenderer.stopAnimation();
        }
    }
}
