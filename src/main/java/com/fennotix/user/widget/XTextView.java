/*
 * A TextView that can draw a colored bar along its bottom edge and can clip its content to a
 * centered circle drawn in a set color. Both options, and the bar's height, color and offsets,
 * come from styled attributes and can be changed through setters. onDraw applies the circular clip
 * before the text is drawn and paints the bar and the circle afterwards. setPadding reserves room
 * under the text for the bar.
 */
package com.fennotix.user.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fennotix.user.AppResourceIds;
import com.fennotix.user.utils.Logger;

/**
 * 可画下划线、圆形视图组件
 */
@TargetApi (Build.VERSION_CODES.HONEYCOMB)
public class XTextView extends TextView {

    // One Paint is shared by the bar and the circle, so each block sets its own color before
    // drawing.
    private final Paint paint = new Paint();    // 画笔对象
    private int underlineHeight = 0;            // 下划线的宽度
    private boolean underline;                  // 是否画下划线
    private int underlineColor;                 // 下划线颜色值
    private int underlineLeftOffset;
    private int underlineRightOffset;
    private boolean round;                      // 是否画圆
    private int roundStrokeColor;               // 圆边框颜色

    // Reused on every draw and reset before each use, so no Path is allocated per frame.
    private Path clipPath;
    RectF bounds;



    public XTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With a null attrs from the shorter constructors, no XML attributes are read, so values
        // come from the theme or the defaults below.
        TypedArray arr = context.obtainStyledAttributes(attrs, AppResourceIds.StyleableRes.XTextView);
        underline = arr.getBoolean(AppResourceIds.StyleableRes.XTextView_underline, false);
        // The underline defaults to 2 px high with 2 px offsets.
        underlineHeight = arr.getDimensionPixelSize(AppResourceIds.StyleableRes.XTextView_height, 2);
        // Without a color attribute, the bar takes the default hint text color.
        underlineColor = arr.getColor(AppResourceIds.StyleableRes.XTextView_color, getHintTextColors().getDefaultColor());
        underlineLeftOffset = arr.getDimensionPixelOffset(AppResourceIds.StyleableRes.XTextView_offsetLeft, 2);
        underlineRightOffset = arr.getDimensionPixelOffset(AppResourceIds.StyleableRes.XTextView_offsetRight, 2);
        round = arr.getBoolean(AppResourceIds.StyleableRes.XTextView_round, false);
        roundStrokeColor = arr.getColor(AppResourceIds.StyleableRes.XTextView_roundColor, Color.TRANSPARENT);
        // Recycled once all values are read, and the array must not be touched after this.
        arr.recycle();
        clipPath = new Path();
        bounds = new RectF();
        // Path clipping, which the round shape uses, is not supported under hardware acceleration
        // before API 18, so this view draws in software.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public XTextView(Context context) {
        this(context, null);
    }

    public XTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Every call adds the current underlineHeight to the bottom, which keeps the text above
        // the bar. Passing getPaddingBottom() back in grows it each time: with a 2 px bar, 8
        // becomes 10, then 12.
        super.setPadding(left, top, right, bottom + underlineHeight);
    }
    
    /**
     * 设置是否画下划线
     * @param mUnderline - 否画下划线布尔值
     */
    public void setUnderline(boolean mUnderline) {
        underline = mUnderline;
    }
    
    /**
     * 设置是否画圆
     * @param isRound - true则画圆，否则不画
     */
    public void setRound(boolean isRound) {
        round = isRound;
    }
    
    /**
     * 设置下划线颜色值
     * @param color - 颜色
     */
    public void setUnderlineColor(int color) {
        underlineColor = color;
    }
    
    /**
     * 设置下划线宽度
     * @param hight - 下划线高度
     */
    public void setUnderlineHeight(int hight) {
        // Affects only padding set after this call, so padding already applied keeps the old
        // amount, while onDraw uses the new height at once.
        underlineHeight = hight;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        final float h = this.getHeight();
        final float w = this.getWidth();
        // Center of the view. The circle radius below is the smaller half-side, so a 100x60 view
        // gives a center of (50, 30) and a radius of 30.
        final float x = w / 2f;
        final float y = h / 2f;
        Logger.info("XTextView", "h="+h+",w="+w+",x="+x+",y="+y);
        
        if (round) {
            clipPath.reset();
            clipPath.addCircle(x, y, Math.min(x, y), Path.Direction.CW);
            // Clipping before super.onDraw keeps the drawn text inside the circle.
            canvas.clipPath(clipPath);
        }

        super.onDraw(canvas);

        if (underline) {
            paint.setColor(underlineColor);
            
            final Drawable ld = getCompoundDrawables()[0];
            final Drawable td = getCompoundDrawables()[1];
            final Drawable rd = getCompoundDrawables()[2];
            final Drawable bd = getCompoundDrawables()[3];
            // The bar starts after a left drawable's width plus the left offset and left padding:
            // a 24 px drawable, offset 2 and padding 8 give x = 34.
            final int left = ld == null ? 0 : ld.getIntrinsicWidth();
            // The bar spans from underlineHeight above the bottom edge to the bottom, with or
            // without a top drawable.
            final int top = getHeight() - underlineHeight;
            final int right = rd == null ? getWidth() : getWidth();
            // A bottom drawable raises the bar's lower edge by that drawable's height. With a view
            // height of 40 and no bottom drawable, the default bar runs from y 38 to 40.
            final int bottom =	bd == null ? getHeight() : getHeight() - bd.getIntrinsicHeight();
            // The right end is the full width less the right offset, so a 200 px view with the
            // default offset ends the bar at 198.
            canvas.drawRect(left + underlineLeftOffset + getPaddingLeft(), top, right - underlineRightOffset, bottom, paint);
        }
        
        
        
        if (round) {
            // With the default transparent color this circle shows nothing unless roundColor is
            // set. Anti-aliasing set here stays on for later underline draws, because the Paint is
            // shared.
            paint.setColor(roundStrokeColor);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(10f);
            canvas.drawCircle(x, y, Math.min(x, y), paint);
        }
        
        
        
        super.onDraw(canvas);
	}
}
