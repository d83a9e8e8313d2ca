/*
 * Image view that loads URLs through the universal image loader and can clip its drawing to
 * rounded corners. initImageLoader must run once with a context before any setImageURL call,
 * because every load goes through the shared ImageLoader instance. setImageURL builds display
 * options on each call from the mode and the placeholder. onDraw clips to a rounded rectangle only
 * when type is TYPE_ROUND and the radius is positive.
 */
package com.fennotix.user.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 加载网络图片的 ImageView（universal-image-loader），可设为圆角
 */
public class XImageView extends ImageView {

    /**
     * 图片质量：LARGE 为原色彩（可带透明），MIDDLE 按控件大小缩放并用 RGB_565 省内存
     */
    public enum ImageMode {
        LARGE, MIDDLE
    }

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_ROUND = 1;

    /**
     * Only TYPE_ROUND clips; any other value draws the image unclipped.
     */
    private int type = TYPE_NORMAL;
    private int borderRadius;
    private Path clipPath;

    public XImageView(Context context) {
        super(context);
    }

    public XImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static void initImageLoader(Context context) {
        // The loader is set up with the library's default configuration.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    /**
     * @param type 1 为圆角
     */
    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    /**
     * @param borderRadius 圆角半径 px
     */
    public void setBorderRadius(int borderRadius) {
        this.borderRadius = borderRadius;
        invalidate();
    }

    public void setImageURL(String url) {
        setImageURL(url, ImageMode.MIDDLE, 0);
    }

    public void setImageURL(String url, ImageMode mode) {
        setImageURL(url, mode, 0);
    }

    /**
     * url 为空时显示 defaultRes（为 0 时清空图片）；加载中和失败时也显示 defaultRes
     */
    public void setImageURL(String url, ImageMode mode, int defaultRes) {
        // One defaultRes serves as the loading, empty-URL and failure image. Loaded images are
        // cached both in memory and on disk.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true);
        if (mode == ImageMode.MIDDLE) {
            // EXACTLY decodes the bitmap at the view's target size. RGB_565 uses 2 bytes per pixel
            // instead of 4 and has no alpha.
            builder.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565);
        } else {
            // No scale type is set here, so the library's default scaling applies.
            builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        }
        ImageLoader.getInstance().displayImage(url, this, builder.build());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (type == TYPE_ROUND && borderRadius > 0) {
            if (clipPath == null) {
                // The Path is created once and reset on every draw.
                clipPath = new Path();
            }
            clipPath.reset();
            // The path is rebuilt from the current width and height, so the clip follows size
            // changes.
            clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), borderRadius, borderRadius, Path.Direction.CW);
            // save and restore around clipPath confine the clip to the image drawing only.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
