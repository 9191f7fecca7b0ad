/*
 * Shows the about screen. It applies the stored theme before the superclass creates the activity,
 * fills two text views with HTML links that respond to taps, and makes the icon clickable only
 * when the GL support check passes. The options menu is a single overflow item tinted with the
 * theme's icon color; its submenu holds the shared menu entries without the tutorial action.
 * onResume restarts the activity if the theme preference no longer matches the theme applied at
 * creation.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.ImageView;
import android.widget.TextView;

import app.dictionary.ThemeHelper;
import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.activity.themed.TutorialActivity;
import es.belralin.android.hieroglyph.dictionary.opengl.Glyphs;
import es.belralin.android.hieroglyph.dictionary.tutorial.PositionListener;
import es.belralin.android.hieroglyphs.opengl.GlCapabilities;

public class AboutActivity
extends TutorialActivity
implements PositionListener {
    /**
     * Holds the theme id returned by ThemeHelper.applyTheme in onCreate. onResume compares it with
     * the current preference.
     */
    protected int themeId;

    @Override
    protected void applyPreferences(SharedPreferences sharedPreferences) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The theme is set before super.onCreate and setContentView so that the inflated layout
        // uses its attributes. The tutorial is switched off before the superclass starts.
        this.themeId = ThemeHelper.applyTheme(this);
        this.setTutorialEnabled(false);
        super.onCreate(bundle);
        this.setContentView(R.layout.about);
        TextView textView = (TextView)this.findViewById(R.id.damien_web);
        textView.setText(Html.fromHtml(this.getString(R.string.about_hiero_site, new Object[]{"<a href='https://cards.example/home#dictionary'>Dictionary</a>"})));
        // Without LinkMovementMethod, the anchors built by Html.fromHtml would show as links but
        // would not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        TextView textView2 = (TextView)this.findViewById(R.id.luca_web);
        textView2.setText(Html.fromHtml(this.getString(R.string.about_luca_site, new Object[]{"<a href='http://words.example/'>Word list</a>"})));
        textView2.setMovementMethod(LinkMovementMethod.getInstance());
        if (GlCapabilities.queryEglSupport(this, Glyphs.foundLibrary())) {
            ImageView imageView = (ImageView)this.findViewById(R.id.icon);
            imageView.setOnClickListener(new TutankhamunListener(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.about, menu);
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, typedValue.data holds the resolved color value of the theme's
        // icon_color attribute.
        this.getTheme().resolveAttribute(R.attr.icon_color, typedValue, true);
        MenuItem menuItem = menu.getItem(0);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_action_more);
        // SRC_ATOP recolors only the drawable's painted pixels and keeps its transparency.
        drawable.setColorFilter(typedValue.data, PorterDuff.Mode.SRC_ATOP);
        menuItem.setIcon(drawable);
        SubMenu subMenu = menuItem.getSubMenu();
        // The tutorial action is left out of this screen's submenu.
        ActivityMenuHelper.inflateMenu(this, this.getMenuInflater(), subMenu, new int[]{R.id.action_tutorial});
        ActivityMenuHelper.tintMenuIcons(subMenu, this, typedValue.data);
        return true;
    }

    @Override
    public void onIndexSelected(int index) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        TypedValue typedValue = new TypedValue();
        this.getTheme().resolveAttribute(R.attr.icon_color, typedValue, true);
        // The helper gets this screen's own action id. If it consumed the item, true is returned;
        // otherwise the default handling runs.
        if (ActivityMenuHelper.handleMenuItem(menuItem, R.id.action_about, this, this)) {
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.restartIfThemeChanged(this.themeId, sharedPreferences, AboutActivity.class);
    }
}
