/*
 * Draws diagonal hatch lines over a stored rectangle, shifted to the given drawing position, and
 * draws nothing when no rectangle is set or the item kind is SPACE. draw saves and restores the
 * canvas and puts back the paint's style, color and stroke width, so the caller's paint is
 * unchanged afterwards.
 */
package app.layout.decor;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.glyph.Item;

public class HatchDecoration
extends Decoration {
    private Item.ItemKind kind;
    private RectF rect;
    private RectF bounds = new RectF();

    public HatchDecoration(Item.ItemKind itemKind, RectF rectF) {
        this.kind = itemKind;
        this.rect = rectF;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, Resources resources, int x, int y, float scaleX, float scaleY, int color, int bkColor) {
        if (this.rect == null || Item.ItemKind.SPACE.equals(this.kind)) {
            return;
        }
        canvas.save();
        Paint.Style style = paint.getStyle();
        int oldColor = paint.getColor();
        float strokeWidth = paint.getStrokeWidth();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(2130706432);
        paint.setStrokeWidth(2.0f);
        // bounds is one reused object: it gets a copy of rect shifted by x,y, and clipping to it
        // keeps the overhanging lines inside the rectangle.
        this.bounds.set(this.rect);
        this.bounds.offset(x, y);
        canvas.clipRect(this.bounds);
        // The range runs one rect height past each side, because each line leans one height to the
        // left. For a rect 20 wide and 10 high at x=0, startX=-10 and endX=30, so lines start at
        // 30, 19, 8 and -3.
        float startX = x + this.rect.left - this.rect.height();
        float bottomY = this.rect.bottom + y;
        float endX = x + this.rect.right + this.rect.height();
        float topY = y + this.rect.top;
        // diagonal hatch lines every 11px, drawn from the right edge towards the left
        int line = 0;
        while (startX + line * 11.0f < endX) {
            float lineX = endX - line * 11.0f;
            canvas.drawLine(lineX, bottomY, lineX - this.rect.height(), topY, paint);
            ++line;
        }
        paint.setStyle(style);
        paint.setColor(oldColor);
        paint.setStrokeWidth(strokeWidth);
        canvas.restore();
    }

    public Item.ItemKind getKind() {
        return this.kind;
    }

    @Override
    public float[] getOffsets() {
        return new float[]{0.0f, 0.0f};
    }

    public void setRect(RectF rectF) {
        // Unlike the constructor, which keeps the caller's object, this stores a copy, so later
        // changes to the argument do not move the hatch.
        this.rect = new RectF(rectF);
    }
}
