/*
 * Process-wide holder of the regular and bold app typefaces, each created from assets on first
 * request and then reused. All access goes through the single instance.
 */
package app.charmap;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's font (assets/fonts), loaded once per style.
 */
public final class TypefaceManager {
    private static final TypefaceManager instance = new TypefaceManager();
    private Typeface regular;
    private Typeface bold;

    private TypefaceManager() {
    }

    public static TypefaceManager getInstance() {
        return instance;
    }

    public Typeface getTypeface(Context context) {
        return getTypeface(context, false);
    }

    /**
     * Synchronized so that two threads asking at once cannot both create the same typeface; the
     * context is used only for the first load of each style.
     */
    public synchronized Typeface getTypeface(Context context, boolean isBold) {
        if (isBold) {
            if (bold == null) {
                bold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
            }
            return bold;
        }
        if (regular == null) {
            regular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        }
        return regular;
    }
}
