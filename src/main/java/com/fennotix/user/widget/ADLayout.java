/*
 * A banner frame inflates a layout holding a gallery, two arrows, a title line and a row of dots,
 * then shows a list of ADBean images in it. setDataSource gives the list to an adapter that
 * reports Integer.MAX_VALUE items and maps every position back with modulo, so the gallery seems
 * to loop in both directions. Selection changes rewrite the title text and the dot images, then
 * pass the real index to an optional listener. Item clicks start an activity chosen by the item's
 * type string. The overridden layout-params accessors force the frame to screen width by half that
 * height, and item images are sized from the same width minus margins and padding.
 */
package com.fennotix.user.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotix.user.AppResourceIds;
import com.fennotix.user.R;
import com.fennotix.user.activity.BusinessActionActivity;
import com.fennotix.user.activity.ShopListActivity;
import com.fennotix.user.activity.WebActivity;
import com.fennotix.user.bean.ADBean;
import com.fennotix.user.utils.Logger;

import java.util.List;

/**
 * 广告位：循环滚动的图片画廊
 * 可带左右箭头、底部标题栏以及指示小点
 */
public class ADLayout extends FrameLayout implements View.OnClickListener {

    protected XGallery gallery;
    private boolean arrowsVisible;
    protected View leftArrow, rightArrow;//左右箭头
    protected TextView titleView;//标题栏
    protected ViewGroup pointContainer;//小白点以及底部白色背景
    protected BannerAdapter adapter;
    protected List<ADBean> data;
    private View titleBgView;
    private int selectedRes = R.drawable.widget_ad_point_selected;//小白点选中样式
    private int unselectedRes = R.drawable.widget_ad_point_unselected;//小白点未选中样式
    private boolean titleVisible;//标题栏是否可见
    private boolean pointVisible;//小白点是否可见
    private int pointSpacing = 8;//图片点间距
    private boolean started;
    private Context context;
    private boolean cornerEnabled;//是否圆角
    private int cornerRadius;//圆角半径px
    private android.view.ViewGroup.MarginLayoutParams marginParams;
    private int screenWidth;
    protected View contentView;

    public ADLayout(Context context) {
        this(context, null);
    }

    public ADLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ADLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fallback width: initViews swallows its exceptions, so if the display lookup fails this
        // value remains and every size is derived from it.
        screenWidth = 480;
        this.context = context;
        initViews();

        // initViews has already run, so the inflated views exist when these attributes are
        // applied; title gravity defaults to -1 (bottom left) and dot gravity to -2 (bottom
        // centre).
        TypedArray type = context.obtainStyledAttributes(attrs, AppResourceIds.StyleableRes.ADLayout);
        int titleGravity = type.getInt(AppResourceIds.StyleableRes.ADLayout_titleGravity, -1);
        int pointGravity = type.getInt(AppResourceIds.StyleableRes.ADLayout_pointGravity, -2);
        int color = type.getColor(AppResourceIds.StyleableRes.ADLayout_titleColor, Color.WHITE);
        int bgColor = type.getColor(AppResourceIds.StyleableRes.ADLayout_titleBackgroundColor, Color.TRANSPARENT);
        titleVisible = type.getBoolean(AppResourceIds.StyleableRes.ADLayout_hasTitle, false);
        pointVisible = type.getBoolean(AppResourceIds.StyleableRes.ADLayout_hasPoint, true);
        cornerEnabled = type.getBoolean(AppResourceIds.StyleableRes.ADLayout_imageCorner, false);
        cornerRadius = type.getDimensionPixelOffset(AppResourceIds.StyleableRes.ADLayout_imageCornerRadii, 0);
        type.recycle();
        // Any nonzero radius switches rounding on, even when imageCorner is false or absent.
        if (cornerRadius != 0) {
            cornerEnabled = true;
        }

        // If inflation failed, these fields are null; the exception is printed and construction
        // still completes.
        try {
            titleBgView.setBackgroundColor(bgColor);
            applyGravity(titleView, titleGravity);
            applyGravity(pointContainer, pointGravity);
            titleView.setTextColor(color);
            titleView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
            pointContainer.setVisibility(pointVisible ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag and radius are read only when the adapter builds a new item view, so rows built
     * earlier keep their old shape.
     */
    public void setCornerRadii(int cornerRadii) {
        cornerEnabled = true;
        this.cornerRadius = cornerRadii;
    }

    // -1：左下，-2：底部居中，其他：右下
    private void applyGravity(View view, int location) {
        // The params are changed in place and assumed to be FrameLayout params; run from the
        // constructor, the new gravity takes effect on the first layout pass.
        FrameLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
        if (location == -1) {
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        } else if (location == -2) {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else {
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        }
        view.invalidate();
    }

    /**
     * Inflating with this as root attaches the children to the frame itself; any exception is
     * dropped, leaving later view fields null.
     */
    private void initViews() {
        try {
            contentView = View.inflate(context, R.layout.widget_ad_gallery, this);
            gallery = (XGallery) findViewById(R.id.adGallery);
            leftArrow = findViewById(R.id.ad_left);
            rightArrow = findViewById(R.id.ad_right);
            leftArrow.setOnClickListener(this);
            rightArrow.setOnClickListener(this);
            titleView = (TextView) findViewById(R.id.advertiTitle);
            titleBgView = findViewById(R.id.advertiTitleBg);
            pointContainer = (ViewGroup) findViewById(R.id.gallery_point_linear);
            gallery.setOnItemSelectedListener(selectedListener);
            gallery.setOnItemClickListener(itemClickListener);
            gallery.setRealParent(this);
            WindowManager wm = (WindowManager) getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            // Pixel width of the default display; item width, item height and the frame's own size
            // are all derived from it.
            screenWidth = wm.getDefaultDisplay().getWidth();

        } catch (Exception e) {
        }
    }

    public void showArrows() {
        // Recorded so that later setVisibility calls keep the arrows in step instead of forcing
        // them to GONE.
        arrowsVisible = true;
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Each arrow sends a DPAD key to the gallery with a null event, moving one item left or
        // right.
        if (v.getId() == R.id.ad_left)
            gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        else if (v.getId() == R.id.ad_right)
            gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
    }

    private void startAutoPlay() {
        // Marks autoplay as running so that a later setDataSource does not start it again.
        started = true;
        gallery.startAutoScroll();
    }

    public void setPeriod(long period) {
        // Periods under 3000 ms are rejected with IllegalArgumentException; exactly 3000 is
        // accepted.
        if (period < 3000) {
            throw new IllegalArgumentException("请输入大于3000的整数");
        }
        gallery.setDelay(period);
    }

    public void setSelectRescource(int selected, int unSelected) {
        // Used only when dots are next built by setDataSource or repainted on a selection change.
        selectedRes = selected;
        unselectedRes = unSelected;
    }

    public void setPointBgRes(int redid) {
        // The null check covers a failed inflation in initViews.
        if (pointContainer != null) {
            pointContainer.setBackgroundResource(redid);
        }
    }

    public void setPointBgColor(int color) {
        if (pointContainer != null) {
            pointContainer.setBackgroundColor(color);
        }
    }

    public void setDataSource(List<ADBean> list) {
        // The list is held by reference and read again by the click and selection listeners, so
        // changing it later also changes what they see.
        this.data = list;
        adapter = new BannerAdapter(data);
        gallery.setAdapter(adapter);
        // Starting at a multiple of the size keeps the modulo at 0 while leaving room to scroll
        // left: 5 items give position 15000, and 15000 % 5 = 0. The product must stay within int
        // range, which holds for lists of up to 715,827 items.
        gallery.setSelection(data.size() * 3000);//设置默认其实item
        pointContainer.destroyDrawingCache();
        pointContainer.removeAllViews();
        // One dot per item, with the first one selected to match the start position's index 0.
        // Padding applies to both sides, so a spacing of 8 puts 16 px between dot images.
        for (int i = 0; i < data.size(); i++) {
            ImageView iv = new ImageView(getContext());
            iv.setPadding(pointSpacing, 0, pointSpacing, 0);
            if (i == 0) {
                iv.setImageResource(selectedRes);
            } else {
                iv.setImageResource(unselectedRes);
            }
            pointContainer.addView(iv);
        }
        // Autoplay starts only once per instance and only for two or more items; an empty list
        // gets no dots and no autoplay.
        if (!started && data.size() > 1)
            startAutoPlay();
    }

    public void setPointSpacing(int spacing) {
        // Affects only dots built by a later setDataSource.
        this.pointSpacing = spacing;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        // The gallery holds one click listener, so this replaces the internal one and the
        // type-based activity launching stops.
        gallery.setOnItemClickListener(onItemClickListener);
    }

    @SuppressWarnings("deprecation")
    public void setViewPager(ViewPager pager) {
        gallery.setPager(pager);
    }

    @Override
    public void setVisibility(int visibility) {
        // Children follow the new visibility, except that arrows, title and dots stay GONE while
        // their flags are false; the title background always follows.
        super.setVisibility(visibility);
        gallery.setVisibility(visibility);
        if (arrowsVisible) {
            leftArrow.setVisibility(visibility);
            rightArrow.setVisibility(visibility);
        } else {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        }
        if (titleVisible) {
            titleView.setVisibility(visibility);
        } else {
            titleView.setVisibility(View.GONE);
        }
        titleBgView.setVisibility(visibility);
        if (pointVisible) {
            pointContainer.setVisibility(visibility);
        } else {
            pointContainer.setVisibility(View.GONE);
        }
    }

    public void hideTitle() {
        // titleVisible is not cleared, so a later setVisibility(VISIBLE) shows the title again;
        // hidePoints behaves the same way for the dots.
        titleView.setVisibility(View.GONE);
    }

    public void hidePoints() {
        pointContainer.setVisibility(View.GONE);
    }

    public static interface OnADSelectedListener {
        /**
         * index is the 0-based position in the data list, not the gallery position.
         */
        void onADSelected(ADLayout adLayout, int index, ADBean data);
    }

    public void setOnItemSelectedListener(OnADSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    /**
     * Null means selection changes are not reported.
     */
    private OnADSelectedListener itemSelectedListener;

    public TextView getTitleView() {
        return titleView;
    }

    public ViewGroup getPointContainer() {
        return pointContainer;
    }

    /**
     * Adapter that presents a finite list as an endless strip by taking every position modulo the
     * list size.
     */
    class BannerAdapter extends BaseAdapter {

        String tag = "ADLayout_BananerItemAdapter";
        int imageWidth;
        List<ADBean> items;

        @Override
        public Object getItem(int arg0) {
            return getItemAt(arg0 % items.size());
        }

        @Override
        public long getItemId(int arg0) {
            // All items share id 0; positions alone identify them.
            return 0;
        }

        /**
         * The image width is fixed here, once per setDataSource, so later padding or margin
         * changes need a new data source. Example: screen 1080, margins 20 and 20, no padding:
         * 1080 - 40 = 1040 wide.
         */
        public BannerAdapter(List<ADBean> list) {
            this.items = list;
            if (getLayoutParams() instanceof android.view.ViewGroup.MarginLayoutParams) {
                marginParams = (android.view.ViewGroup.MarginLayoutParams) getLayoutParams();
                Logger.info("ADLayout", "mWidth=" + screenWidth + ",mParams.leftMargin=" + marginParams.leftMargin + ",mParams.rightMargin=" + marginParams.rightMargin + ",getPaddingLeft()=" + getPaddingLeft() + ",getPaddingRight()=" + getPaddingRight());
                imageWidth = screenWidth - marginParams.leftMargin - marginParams.rightMargin - getPaddingLeft() - getPaddingRight();
                Logger.info("ADLayout", "imageWidth=" + imageWidth);
            } else {
                imageWidth = screenWidth - getPaddingLeft() - getPaddingRight();
            }
        }

        public ADBean getItemAt(int index) {
            return items.get(index);
        }

        @Override
        public int getCount() {
            // An empty list reports 0 so the gallery shows nothing; otherwise the count is
            // effectively endless.
            return items.size() == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new cell is a FrameLayout wrapping one XImageView, sized once and reused through
            // the holder tag; only the image URL changes on reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                FrameLayout ll = new FrameLayout(getContext());
                Gallery.LayoutParams params = new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.width = imageWidth;
                // Integer division sets a 2:1 ratio: width 1041 gives height 520.
                params.height = imageWidth / 2;
                ll.setLayoutParams(params);
                convertView = ll;
                XImageView imageview = new XImageView(getContext());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                imageview.setLayoutParams(lp);
                imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                // Rounding is set only when a cell is created, so recycled cells keep whatever
                // they were built with.
                if (cornerEnabled) {//需要圆角处理
                    imageview.setType(XImageView.TYPE_ROUND);
                    imageview.setBorderRadius(cornerRadius);
                }
                ll.addView(imageview);
                holder.imageView = imageview;
                // The MATCH_PARENT params set above are overwritten in place with the explicit
                // size.
                holder.imageView.getLayoutParams().height = imageWidth / 2;
                holder.imageView.getLayoutParams().width = imageWidth;
                holder.imageView.invalidate();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Same modulo mapping as getItem: with 3 items, position 9001 shows item 2.
            final ADBean item = getItemAt(position % items.size());
            holder.imageView.setImageURL(
                    item.getImg(), XImageView.ImageMode.MIDDLE);

            return convertView;
        }

        class ViewHolder {
            XImageView imageView;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Types other than "10", "20" and "30" match no branch and the click does nothing.
            final ADBean bean = data.get(position % data.size());
            if (bean.getType().equals("10")) {
                Intent intent = new Intent(context, ShopListActivity.class);
                intent.putExtra("ExtraTitle", bean.getName());
                intent.putExtra("ExtraID", bean.getParam());
                intent.putExtra("LEVEL", "2");
                context.startActivity(intent);
            } else if (bean.getType().equals("20")) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("ExtraTitle", bean.getTitle());
                intent.putExtra("ExtraWebUrl", bean.getUrl());
                context.startActivity(intent);
            } else if (bean.getType().equals("30")) {
                Intent intent = new Intent(context, BusinessActionActivity.class);
                intent.putExtra("ExtraTitle", bean.getShopName());
                intent.putExtra("DATA", bean.getParam());
                context.startActivity(intent);
            }
        }
    };


    private AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The dot index is the real item; the listener below receives this index too.
            int index = position % data.size();
            ADBean checkBean = data.get(index);
            // The title view is updated even when hidden, so it is current if shown later.
            titleView.setText(checkBean.getTitle());
            // Walks the dot views rather than the data, marking only the dot whose position equals
            // the item index.
            for (int i = 0; i < pointContainer.getChildCount(); i++) {
                ImageView iv = (ImageView) pointContainer.getChildAt(i);
                if (i == index) {
                    iv.setImageResource(selectedRes);
                } else {
                    iv.setImageResource(unselectedRes);
                }
            }
            if (itemSelectedListener != null) {
                itemSelectedListener.onADSelected(ADLayout.this, index, checkBean);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // While not GONE, every read overwrites the width and height of the shared params object
        // with screen width and half of it: 1080 gives 1080 x 540. The adapter constructor reads
        // the frame's params through this method.
        ViewGroup.LayoutParams params = super.getLayoutParams();
        if (getVisibility() != View.GONE) {
            if (params != null) {
                params.width = screenWidth;
                params.height = screenWidth / 2;
            }
        }


        return params;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // When GONE the caller's params pass through unchanged; they are forced to screen size on
        // the next read while visible.
        if (getVisibility() == View.GONE) {
            super.setLayoutParams(params);
        } else {
            if (params != null) {
                params.width = screenWidth;
                params.height = screenWidth / 2;
            }
            super.setLayoutParams(params);
        }
    }
}
