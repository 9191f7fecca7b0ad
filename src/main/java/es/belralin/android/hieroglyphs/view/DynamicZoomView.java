/*
 * Draws a randomly chosen hieroglyph phrase whose glyphs fly in from random spots and settle into
 * place. On each measure pass, buildGlyphs picks a phrase by orientation and lays it out with
 * GlyphLayout. It then fits the layout to the view and gives every point pair of each decoration a
 * SpringAnimator aimed at that point. restartAnimation posts a ZoomFrameUpdater, which steps the
 * shared particles list and invalidates the view, while onDraw shifts each glyph by its particle's
 * distance from its target.
 */
package es.belralin.android.hieroglyphs.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import es.belralin.android.hieroglyph.dictionary.R;
import app.anim.SpringAnimator;
import app.layout.decor.Decoration;
import mdc.glyph.render.core.layout.GlyphLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DynamicZoomView extends TextView {

    // Used when the view is not wider than tall
    private static final String[] phrases = new String[]{
        "!{V}F39-J1-i*i-J1-r!{V}Q1*A41-M23*G39-Z1-n-V31-N37-Z4-N25!{V}U6-F31*s-A40",
        "!{V}d:a-(m*i):n-((N41:t)*B1)-n-st*(ib:f)-r:q-s*(a:n)",
        "!{V}I10-D46-M17-N35-G43*T19-A1-M17*(N29{X50}:D21)-Y1!{V}G43-O25*G1-Y1-F34A*Z1-V31-F4-D36-A1!{V}M17-D36-V31-F22-D54-N35-N35-Z2-F26-N35-W24*G43-O1",
        "!{V}O43-Q3-D36-J1-D21-Q3*Z7-M3-V28*A25-A24-Y5-N35-M17*X1*T14-M3!{V}F4-X1*X1-V1-D21-D36-X1-D2*Z1-N16-N23*Z1!{V}D21-D36-V28-V31-N35-W24*Z7-A2-R8*N14-G1-A30*A2",
        "!{V}O34-A1*Z1-V30-D2*Z1-V28*Q3:X1-D32-D36-T22*(N35:W24{X80Y50})-G43-A1*Z4A-I9!{V}M40*G43:X1-A1-Z2-V13-N35-Z2-M18*M17-X1-D54-V26-D46-X1-Y1!{V}D35-N35-N35-O4-G43-G37-N35-A12-A2-Z2-N35-Z2",
        "!{V}F22-D54-N35-N35-Z2-G43*Z4-V4-V4-X1-N25!{V}O34-N35-X5-D54-N35-N35-Z2-O34-N35-G14-X1-N25!{V}G17-D36-V31-D21-I9-N35-Z2-M18*M17-D54-N35-Z2-G17-R4-X1-Q3-Y2"
    };
    // Used when the view is wider than tall
    private static final String[] headlines = new String[]{
        "!{V}d:a-(m*i):n-((N41:t)*B1):n-st*(ib:f)-(r:q)-s*(a:n)"
    };

    /**
     * Display density in pixels per inch along each axis, read from the display metrics and passed
     * to GlyphLayout.
     */
    protected float dpiX;
    protected float dpiY;
    protected float textSize = 48.0f;

    protected Paint paint;

    protected int themeColor;

    /**
     * Decorations from the last layout; null until the first measure, which onDraw checks before
     * drawing.
     */
    private List<Decoration> glyphs;
    /**
     * ZoomFrameUpdater reads this list directly on every frame.
     */
    protected List<SpringAnimator> particles;

    protected Animation fadeAnimation;

    /**
     * Centering offsets in unscaled units, because onDraw applies the canvas scale before adding
     * them.
     */
    protected float offsetX, offsetY;
    protected int viewWidth, viewHeight;
    protected float scale = 1.0f;
    protected int paddingX = 10;
    protected int paddingY = 10;

    /**
     * One reusable callback, so restartAnimation can remove any pending post before posting it
     * again.
     */
    private Runnable frameRunnable = new ZoomFrameUpdater(this);

    public DynamicZoomView(Context context) {
        super(context);
        initResources(context.getResources());
    }

    public DynamicZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context.getResources());
    }

    public DynamicZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context.getResources());
    }

    private void buildGlyphs() {
        Random rand = new Random();
        // With a single headline, a landscape view always shows the same text; portrait views draw
        // from six phrases.
        String phrase = viewWidth > viewHeight ? headlines[rand.nextInt(headlines.length)] : phrases[rand.nextInt(phrases.length)];

        final float textCharsPerLine = 12.0f;
        GlyphLayout layout = new GlyphLayout(phrase,
                                             paddingX, paddingY,
                                             textCharsPerLine, textSize,
                                             dpiX, dpiY,
                                             textSize
        );
        glyphs = layout.getDecorations();
        particles = new ArrayList<>();

        // The full image is the layout plus padding on both sides, which is the size that must fit
        // the view.
        float estimatedImageWidth = layout.getWidth() + 2 * paddingX;
        float estimatedImageHeight = layout.getHeight() + 2 * paddingY;

        // Scale the image to fit the view width/height, preserving aspect ratio
        float widthRatio = viewWidth / estimatedImageWidth;
        float heightRatio = viewHeight / estimatedImageHeight;
        // For a 600x800 view and a 300x200 image, the ratios are 2 and 4, so scale is 2.
        scale = Math.min(widthRatio, heightRatio);
        // Only the axis with spare room is centered; in the example, offsetX stays 0 and offsetY
        // is (800 - 400) / 2 / 2 = 100.
        offsetX = (scale != widthRatio) ? (viewWidth - estimatedImageWidth * scale) / 2.0f / scale : 0.0f;
        offsetY = (scale != heightRatio) ? (viewHeight - estimatedImageHeight * scale) / 2.0f / scale : 0.0f;

        long time = AnimationUtils.currentAnimationTimeMillis();
        for (Decoration glyph : glyphs) {
            float[] points = glyph.getPoints();
            for (int i = 0; i < points.length / 2; i++) {
                // Random frequency in [0, 20), raised to at least 5 below, so every spring has a
                // frequency in [5, 20).
                float frequency = (float) Math.random() * 20;
                SpringAnimator anim = new SpringAnimator(Math.max(frequency, 5), 1.0f);
                // Initialize position
                anim.setPosition(new PointF((float) Math.random() * viewWidth, (float) Math.random() * viewHeight), time);
                // Each particle starts at a random spot in the view with zero velocity and springs
                // toward its glyph point.
                anim.setTarget(new PointF(points[i * 2 + 0], points[i * 2 + 1]), time); // Target is the glyph point
                anim.setVelocity(new PointF(0.0f, 0.0f), time);
                particles.add(anim);
            }
        }
        restartAnimation();
    }

    private void initResources(Resources res) {
        this.paint = new Paint();

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        dpiX = metrics.xdpi;
        dpiY = metrics.ydpi;

        TypedValue field = new TypedValue();
        // Resolves the desert attribute of the current theme; field.data holds the color used to
        // draw the glyphs.
        getContext().getTheme().resolveAttribute(R.attr.desert, field, true);
        themeColor = field.data;
    }

    private void restartAnimation() {
        // Initialize position of each particle
        long time = AnimationUtils.currentAnimationTimeMillis();
        for (SpringAnimator anim : particles) {
            anim.setPosition(new PointF((float) Math.random() * viewWidth, (float) Math.random() * viewHeight), time);
        }
        // Without the removal, each remeasure would queue another update loop, and the particles
        // would be stepped several times per frame.
        removeCallbacks(frameRunnable);
        post(frameRunnable);
        startAnimation(fadeAnimation);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Nothing is drawn before the first measure has built the glyphs.
        if (glyphs == null || particles == null) {
            return;
        }
        canvas.scale(scale, scale);
        for (int i = 0; i < particles.size(); i++) {
            // The glyph is shifted by position minus target, so it lands in place once the spring
            // rests; position x 120, target 100, offsetX 0 and paddingX 10 draw it at x 30.
            glyphs.get(i).draw(canvas, paint, getResources(), paddingX + (int) (offsetX + particles.get(i).getPosition().x - particles.get(i).getTarget().x),
                            paddingY + (int) (offsetY + particles.get(i).getPosition().y - particles.get(i).getTarget().y), 1.0f, 1.0f, themeColor, ContextCompat.getColor(getContext(), R.color.pitch_black));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // Every measure pass rebuilds the layout, picks a new random phrase and restarts the
        // animation.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Proceed to build the glyphs that make up the image
        buildGlyphs();
    }

    /**
     * Animation started on the view each time the glyphs are rebuilt.
     */
    public void setFadeAnimation(Animation fadeAnimation) {
        this.fadeAnimation = fadeAnimation;
    }
}
