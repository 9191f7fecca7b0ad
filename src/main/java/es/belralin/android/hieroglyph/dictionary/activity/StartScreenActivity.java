/*
 * Splash activity that, depending on saved preferences and on whether OpenGL ES rendering is
 * available, shows either an animated GL glyph scene or a zooming fallback view, then hands over
 * to DictionaryActivity. onCreate reads the preferences and picks the path. It schedules an
 * automatic finish and a delayed worker launch, and asks for the dictionary to be loaded. If the
 * splash is turned off or the activity is being recreated, it finishes at once. Every route out
 * goes through the overridden finish, which stops any background glyph prerendering and the GL
 * animation before starting the dictionary screen. GlyphPrerenderTask walks the four sign lists of
 * the chosen set and renders a bitmap for each sign, with a short pause between signs.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import lib.hieroglyph.common.app.activity.base.BaseActivity;
import app.graphics.HieroglyphBitmaps;
import app.charmap.DictionaryManager;
import app.charmap.TypefaceManager;
import app.charmap.HieroglyphTable;
import app.charmap.HieroglyphTables;
import app.glyph.GlyphCodes;
import app.dictionary.ThemeHelper;
import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.opengl.Glyphs;
import es.belralin.android.hieroglyph.dictionary.opengl.ObjectRenderer;
import es.belralin.android.hieroglyphs.model.Literal;
import es.belralin.android.hieroglyphs.opengl.AnimationSurfaceStartView;
import es.belralin.android.hieroglyphs.opengl.GlCapabilities;
import es.belralin.android.hieroglyphs.opengl.TextureManager;
import es.belralin.android.hieroglyphs.view.DynamicZoomView;

import java.lang.reflect.Field;
import java.util.List;

public class StartScreenActivity extends BaseActivity {
    
    /**
     * Only created on the GL splash path, so it stays null on the fallback and no-splash paths,
     * which is why finish checks it first.
     */
    private ObjectRenderer glyphRenderer;
    /**
     * Package-visible and never assigned in this class; finish stops it whenever it has been set.
     */
    GlyphPrerenderTask prerenderTask;

    /**
     * Background job that renders glyph bitmaps for one sign set. For each literal it maps the
     * Gardiner name to a character, the character to an image entry, and renders that entry with
     * the given resources. It sleeps 25 ms before each sign, so a list of 400 signs takes at least
     * 10 s.
     */
    static class GlyphPrerenderTask implements Runnable {
        
        private Resources resources;
        /**
         * Volatile so that a stop() call from the UI thread is seen by the worker thread at its
         * next check.
         */
        private volatile boolean stopped = false;
        private int hieroSet;
        
        public GlyphPrerenderTask(Resources resources, int hieroSet) {
            this.resources = resources;
            this.hieroSet = hieroSet;
        }
        
        public void stop() {
            stopped = true;
        }

        @Override
        public void run() {
            List<Literal> literals = HieroglyphTable.loadStandardSigns(hieroSet);
            for (Literal literal: literals) {
                // Break only leaves the current list. Each later loop sees the flag on its first
                // pass and renders nothing more, though its list is still loaded.
                if (stopped) {
                    break;
                }
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    // An interrupt becomes a stop request, and the sign already picked in this
                    // pass is still rendered before the next check.
                    stopped = true;
                }
                HieroglyphBitmaps.render(HieroglyphTables.imageMap.get(GlyphCodes.charByName.get(literal.getGardiner())), resources);
            }
            // Same pass over the next list; the four lists are handled in the order standard, sign
            // set, extended, extra.
            literals = HieroglyphTable.loadSignSet(hieroSet);
            for (Literal literal: literals) {
                if (stopped) {
                    break;
                }
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    stopped = true;
                }
                HieroglyphBitmaps.render(HieroglyphTables.imageMap.get(GlyphCodes.charByName.get(literal.getGardiner())), resources);
            }
            literals = HieroglyphTable.loadExtendedSigns(hieroSet);
            for (Literal literal: literals) {
                if (stopped) {
                    break;
                }
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    stopped = true;
                }
                HieroglyphBitmaps.render(HieroglyphTables.imageMap.get(GlyphCodes.charByName.get(literal.getGardiner())), resources);
            }
            literals = HieroglyphTable.loadExtraSigns(hieroSet);
            for (Literal literal: literals) {
                if (stopped) {
                    break;
                }
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    stopped = true;
                }
                HieroglyphBitmaps.render(HieroglyphTables.imageMap.get(GlyphCodes.charByName.get(literal.getGardiner())), resources);
            }
        }
    
    }
    
    /**
     * Overwrites the static Typeface.DEFAULT field by reflection, so later uses of the default
     * typeface get the app's font. Any failure, such as the field being absent, is only logged and
     * the stock font stays in place.
     */
    private void replaceSystemDefaultFont(final Typeface newTypeface) {
        try {
            final Field staticField = Typeface.class.getDeclaredField("DEFAULT");
            staticField.setAccessible(true);
            staticField.set(null, newTypeface);
            staticField.setAccessible(false);
        } catch (Exception e) {
            Log.e("TypefaceUtil", "Can not set custom DEFAULT font " + newTypeface.toString());
        }
    }

    /**
     * Every exit from the splash passes here. It stops prerendering and the GL animation, then
     * starts DictionaryActivity before the normal finish, so even an early finish from onCreate
     * moves on to the dictionary.
     */
    @Override
    public void finish() {
        if (prerenderTask != null) {
            prerenderTask.stop();
        }
        if (glyphRenderer != null) {
            glyphRenderer.stopAnimation();
        }
        startActivity(new Intent(this, DictionaryActivity.class));
        super.finish();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate; the only theme applied in this method is the one below,
        // for the non-GL splash.
        setApplyTheme(false);
        // A saved state means the activity is being recreated, for example after a configuration
        // change, so the splash is skipped and control goes straight to the dictionary.
        if (savedInstanceState != null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        replaceSystemDefaultFont(TypefaceManager.getInstance().getTypeface(this));
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean showSplashScreen = sharedPreferences.getBoolean("prefSplashScreen", true);
        // Stored as a string, so it is parsed here; the default "0" selects set 0.
        String hieroSetText = sharedPreferences.getString("prefHieroSet", "0");
        int hieroSet = Integer.valueOf(hieroSetText);
        // Decides between the GL animation and the zoom fallback.
        boolean eglSupport = GlCapabilities.queryEglSupport(this, Glyphs.foundLibrary());
        int userWordCount = sharedPreferences.getInt("numUser", 0);
        // The theme is applied before super.onCreate, and only on the fallback splash path.
        if (showSplashScreen && !eglSupport) {
            ThemeHelper.applyTheme(this, sharedPreferences);
        }
        super.onCreate(savedInstanceState);
        if (showSplashScreen) {
            try {
                if (eglSupport) {
                    TextureManager.getInstance().invalidateAll();
                    setContentView(R.layout.start_animation);
                    AnimationSurfaceStartView glSurfaceView = (AnimationSurfaceStartView) findViewById(R.id.gl_surface_view);
                    glSurfaceView.setEGLContextClientVersion(2);
                    // Passes the first entry of each of the six rows of
                    // GlCapabilities.configAttributes as the six config sizes. The client version
                    // and the config are both set before the renderer is attached.
                    glSurfaceView.setEGLConfigChooser(GlCapabilities.configAttributes[0][0],
                                                      GlCapabilities.configAttributes[1][0],
                                                      GlCapabilities.configAttributes[2][0],
                                                      GlCapabilities.configAttributes[3][0],
                                                      GlCapabilities.configAttributes[4][0],
                                                      GlCapabilities.configAttributes[5][0]);
                    glyphRenderer = new ObjectRenderer(getResources(), false, false);
                    glyphRenderer.setDiffusionEnabled(true);
                    glSurfaceView.setRenderer(glyphRenderer);
                    Handler mHandler = new Handler();
                    StartScreenFinisher finisher = new StartScreenFinisher(this);
                    // Ends the splash automatically after 10000 ms (10 s); the click listener is
                    // given the same handler and finisher.
                    mHandler.postDelayed(finisher, 10000);
                    glSurfaceView.setOnClickListener(new SkipButtonListener(this, mHandler, finisher));
                } else {
                    setContentView(R.layout.dynamic_zoom);
                    DynamicZoomView dynamicZoomView = (DynamicZoomView) findViewById(R.id.dynamicZoomView);
                    Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
                    fadeOut.setAnimationListener(new ZoomAnimationEndListener(this, dynamicZoomView));
                    dynamicZoomView.setFadeAnimation(fadeOut);
                    dynamicZoomView.setOnClickListener(new FinishOnClickListener(this));
                }
            } catch (Throwable e) {
                // Any error while building either splash view ends the splash, but the code after
                // the try still runs.
                finish();
            }
            // The launcher is posted 250 ms later only when more than one processor is available;
            // on a single core nothing is scheduled here.
            boolean multicore = Runtime.getRuntime().availableProcessors() > 1;
            if (multicore) {
                Handler handler = new Handler();
                Runnable launcher = new ThreadLauncherRunnable(this, hieroSet);
                handler.postDelayed(launcher, 250);
            }
            // Dictionary loading is requested on both branches, with the user word count taken
            // from the "numUser" preference (default 0).
            DictionaryManager.getInstance().getDictionaryOrLoad(this, userWordCount);
        } else {
            DictionaryManager.getInstance().getDictionaryOrLoad(this, userWordCount);
            finish();
        }
    }
}
