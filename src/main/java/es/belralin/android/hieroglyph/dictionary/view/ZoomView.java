/*
 * Draws a hieroglyph string scaled to fill the view. setHieroglyphs lays out the string with
 * GlyphLayout, stores its size and decorations, and requests layout. onMeasure then computes a
 * uniform scale and centring offsets from the measured size. onDraw scales the canvas and draws
 * each decoration at those offsets. Until setHieroglyphs is called, glyphList is null and nothing
 * is drawn.
 */
package es.belralin.android.hieroglyph.dictionary.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import app.layout.decor.Decoration;

import mdc.glyph.render.core.layout.GlyphLayout;

import es.belralin.android.hieroglyph.dictionary.R;

import java.util.List;

public class ZoomView extends TextView
{
    /**
     * Decorations produced by the last GlyphLayout; drawn in list order.
     */
    protected List<Decoration> glyphList;
    protected String hieroglyphs;
    protected Paint paint;
    protected int width;
    protected int height;
    /**
     * Natural size of the laid-out glyphs, used by onMeasure to derive scale.
     */
    protected float glyphsWidth;
    protected float glyphsHeight;
    /**
     * Centring offsets in unscaled units, since they are applied after the canvas is scaled.
     */
    protected float offsetX;
    protected float offsetY;
    protected float scale;
    protected int marginX;
    protected int marginY;
    protected float textSize;
    protected float xDpi;
    protected float yDpi;
    /**
     * Theme colour resolved from R.attr.desert in initDisplay.
     */
    protected int desertColor;
    
    public ZoomView(Context context)
    {
        super(context);
        
        this.textSize = 48;
        this.scale = 1.0f;
        this.marginX = 10;
        this.marginY = 10;
        
        // All three constructors set the same defaults before initDisplay, so a view built from
        // XML or from code starts identically.
        initDisplay(context.getResources());
    }

    public ZoomView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        this.textSize = 48;
        this.scale = 1.0f;
        this.marginX = 10;
        this.marginY = 10;
        
        initDisplay(context.getResources());
    }
    
    public ZoomView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        this.textSize = 48;
        this.scale = 1.0f;
        this.marginX = 10;
        this.marginY = 10;
        
        initDisplay(context.getResources());
    }
    
    private void initDisplay(Resources res)
    {
        this.paint = new Paint();
        
        // The display's physical dpi is passed to GlyphLayout in setHieroglyphs.
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        this.xDpi = metrics.xdpi;
        this.yDpi = metrics.ydpi;
        
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getContext().getTheme();
        theme.resolveAttribute(R.attr.desert, typedValue, true);
        this.desertColor = typedValue.data;
    }

    @Override
    protected void onDraw(Canvas c)
    {
        if(this.glyphList == null)
        {
            return;
        }
        // Scaling before drawing lets the decorations draw at scale 1 with unscaled offsets.
        c.scale(this.scale, this.scale);
        try
        {
            for(Decoration d : this.glyphList)
            {
                d.draw(c, this.paint, getResources(), (int)offsetX,(int)offsetY,1.0f,1.0f,
                        ContextCompat.getColor(getContext(),R.color.cartouche), ContextCompat.getColor(getContext(),R.color.cartouche_bk));
            }
        }
        catch(Exception e)
        {
            // A failure stops the loop and is logged with the hieroglyph string; the decorations
            // already drawn stay on the canvas.
            Log.e("Hieroglyphs", "ERROR drawing: " + this.hieroglyphs);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        this.width = MeasureSpec.getSize(widthMeasureSpec);
        this.height = MeasureSpec.getSize(heightMeasureSpec);

        if (this.hieroglyphs != null)
        {
            // Fit the glyphs to the measured width and height
            float xRatio = this.width / this.glyphsWidth;
            float yRatio = this.height / this.glyphsHeight;
            
            // The smaller ratio keeps the whole string inside the view. For a 300x200 view and
            // 150x50 glyphs, the ratios are 2 and 4, so the scale is 2.
            this.scale  = Math.min(xRatio, yRatio);
            
            if (this.scale == xRatio)
            {
                this.offsetX = 0;
            } 
            else
            {
                // Centres along the axis that has spare room. In the example, the width ratio is
                // chosen, so offsetX is 0.
                this.offsetX = (this.width - this.glyphsWidth * this.scale) / 2 / this.scale;
            }
            if (this.scale == yRatio) 
            {
                this.offsetY = 0;
            } 
            else
            {
                // In the example, offsetY is (200 - 50 * 2) / 2 / 2 = 25, in unscaled units.
                this.offsetY = (this.height - this.glyphsHeight * this.scale) / 2 / this.scale;
            }
        }

        // The TextView still performs its normal measurement; the fields above only affect
        // drawing.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    public synchronized void setHieroglyphs(String hieroglyphs)
    {
        this.hieroglyphs = hieroglyphs;

        // The layout uses the view's margins and textSize, and passes 12 as well; the resulting
        // width and height feed the fit in onMeasure.
        GlyphLayout gl = new GlyphLayout(this.hieroglyphs, this.marginX, this.marginY, 12, this.textSize, this.xDpi, this.yDpi,this.textSize);
    
        this.glyphsWidth = gl.getWidth();
        this.glyphsHeight = gl.getHeight();
        
        this.glyphList = gl.getDecorations();
        // Requesting layout makes onMeasure recompute scale and offsets for the new glyph size.
        requestLayout();
    }
}
