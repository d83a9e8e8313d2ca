/*
 * An XImageView under another name with no added behaviour; both constructors pass straight
 * through, so it can be built in code or inflated from XML.
 */
package com.fennotix.user.photoview;

import android.content.Context;
import android.util.AttributeSet;

import com.fennotix.user.widget.XImageView;

/**
 * 相册页中的一张图片
 */
public class PhotoView extends XImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
