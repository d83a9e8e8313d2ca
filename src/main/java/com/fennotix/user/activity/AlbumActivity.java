/*
 * Shows a swipeable full-screen gallery of the AlbumData passed in the Intent, one PhotoView page
 * per AlbumPic, with an index counter, the current picture's description, and back, share and
 * download buttons. onCreate reads the data and falls back to one blank picture when there is
 * none, then wires the pager. The page listener keeps currentIndex in step with the visible page,
 * and both the counter and the download read it. Downloads run through FinalHttp and report back
 * through the handler on the main thread, while sharing hands a shortened title and the url to
 * ShareHelper.
 */
package com.fennotix.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.AlbumData;
import com.fennotix.user.bean.AlbumPic;
import com.fennotix.user.extras.IntentExtras;
import com.fennotix.user.photoview.PhotoView;
import com.fennotix.user.utils.ImageChooser;
import com.fennotix.user.utils.ShareHelper;
import com.fennotix.user.utils.StorageDirs;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.widget.HackyViewPager;
import com.fennotix.user.widget.XImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 相册 Activity
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener {

    private ShareHelper shareHelper;

    private ViewPager viewPager;// 图片集合
    private TextView indexText;// 图片索引指示
    private TextView contentText;// 图片描述

    private List<AlbumPic> albumPics;// 图片集合
    private int currentIndex;// 当前位置索引
    private int picCount;// 图片总数量
    private String title;// 文章标题
    private String url;

    /**
     * Target file of the most recent download, set in downloadPicture before the request starts.
     */
    private File downloadFile;

    private LayoutInflater inflater;
    /**
     * Filled in createItemView with the PhotoView of each page, keyed by page position.
     */
    private Map<Integer, PhotoView> photoViews = new HashMap<>();

    private static final int MSG_DOWNLOAD_SUCCESS = 0;
    private static final int MSG_DOWNLOAD_ERROR = 1;
    /**
     * Created with the no-argument constructor while the activity is being built, so it runs its
     * messages on the main thread, where toasts must be shown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_SUCCESS:
                    showToastById(R.string.pic_downloaded_success);
                    ImageChooser.scanFile(appContext, (File) msg.obj);
                    break;
                case MSG_DOWNLOAD_ERROR:
                    showToastById(R.string.pic_downloaded_error);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);

        Intent intent = getIntent();
        AlbumData albumData = (AlbumData) intent.getSerializableExtra(IntentExtras.EXTRA_ALBUM_DATA);
        // With no data or an empty list the album becomes one blank AlbumPic: currentIndex stays
        // 0, and title and url stay null, so the share button is hidden below.
        if (albumData == null || albumData.getAlbumPics().size() <= 0) {
            albumPics = new ArrayList<>();
            albumPics.add(new AlbumPic());
        } else {
            albumPics = albumData.getAlbumPics();
            // Used as the starting page; it is passed straight to onPageSelected and
            // setCurrentItem below.
            currentIndex = albumData.getIndex();
            title = albumData.getTitle();
            url = albumData.getUrl();
        }
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        shareHelper = new ShareHelper(activity, titleBar);
        picCount = albumPics.size();

        ImageButton backIb = (ImageButton) this.findViewById(R.id.vp_back);
        ImageButton shareIb = (ImageButton) this.findViewById(R.id.vp_share);
        ImageButton downloadIb = (ImageButton) this.findViewById(R.id.vp_download);

        // Hides download when the only picture has no URL, as in the blank fallback above, since
        // downloadPicture would do nothing.
        if (albumPics.size() == 1 && StringUtils.isEmpty(albumPics.get(0).getUrl())) {
            downloadIb.setVisibility(View.GONE);
        }
        // An album without a title or url (the profile avatar) has nothing to share.
        if (title == null || url == null) {
            shareIb.setVisibility(View.GONE);
        }
        backIb.setOnClickListener(this);
        shareIb.setOnClickListener(this);
        downloadIb.setOnClickListener(this);

        TextView titleTV = (TextView) this.findViewById(R.id.vp_title);
        indexText = (TextView) this.findViewById(R.id.vp_index);
        contentText = (TextView) this.findViewById(R.id.vp_content);

        // The HackyViewPager is kept in a plain ViewPager field; only ViewPager methods are called
        // on it.
        viewPager = (HackyViewPager) findViewById(R.id.vp_pager);
        viewPager.setAdapter(new PhotoPagerAdapter());
        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // The counter is one-based: position 2 of 5 pictures shows "3 / 5".
                indexText.setText((currentIndex + 1) + " / " + picCount);
                String content = albumPics.get(position).getContent();
                // An empty description also clears the text, so the previous page's description
                // does not linger hidden.
                if (StringUtils.isEmpty(content)) {
                    contentText.setVisibility(View.GONE);
                    contentText.setText("");
                } else {
                    contentText.setVisibility(View.VISIBLE);
                    contentText.setText(content);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        };
        viewPager.setOnPageChangeListener(pageListener);
        // The first page's index and description are shown by hand because onPageSelected does
        // not fire when the start index is 0.
        pageListener.onPageSelected(currentIndex);
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vp_back:
                finishPage();
                break;
            case R.id.vp_share:
                shareContent();
                break;
            case R.id.vp_download:
                downloadPicture();
                break;
            default:
                break;
        }
    }

    /**
     * 下载图片并保存
     */
    private void downloadPicture() {
        // Works on the page currently shown; an empty URL makes the button do nothing.
        String url = albumPics.get(currentIndex).getUrl();
        if (!StringUtils.isEmpty(url)) {
            // The saved name is the URL's last path segment: ".../pics/a.jpg" gives "a.jpg", and a
            // URL without '/' gives lastIndexOf of -1, so the whole URL is used.
            String fileName = url.substring(url.lastIndexOf('/') + 1);
            downloadFile = new File(StorageDirs.getPicDir(appContext), fileName);
            // A file of that name already in the picture directory counts as downloaded, so no
            // request is made and only a toast is shown.
            if (downloadFile.exists()) {
                showToastById(R.string.pic_downloaded);
            } else {
                FinalHttp fh = new FinalHttp();
                fh.download(url, downloadFile.getAbsolutePath(), new AjaxCallBack<File>() {
                    @Override
                    public void onLoading(long count, long current) {
                    }

                    @Override
                    public void onSuccess(File t) {
                        // The callback posts to the handler so the toast and the media scan run on
                        // the main thread; the downloaded file goes with it, as a later download
                        // may have replaced downloadFile meanwhile.
                        handler.obtainMessage(MSG_DOWNLOAD_SUCCESS, t).sendToTarget();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        // Failure carries no file; the handler only shows the error toast.
                        super.onFailure(t, errorNo, strMsg);
                        handler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
                    }
                });
            }
        }
    }

    /**
     * 分享相册
     */
    private void shareContent() {
        // Only reached when the share button is visible, so title and url are non-null; a
        // 10-character title such as "ABCDEFGHIJ" becomes "ABCDEF......".
        if (title.length() > 6) {
            title = title.substring(0, 6) + "......";
        }
        String content = "【" + title + "】" + url;
        // The share text keeps the url from before this replace, while ShareHelper gets the new
        // one; every "mobile" is replaced, e.g. ".../mobile/7" becomes ".../share/7". Both fields
        // keep the changed values for later shares.
        url = url.replace("mobile", "share");
        shareHelper.setShareText(content);
        shareHelper.setShareUrl(url);
        shareHelper.setShareImageRes(R.drawable.ic_launcher);
        shareHelper.showShareMenu();
    }

    /**
     * 结束该页面
     */
    private void finishPage() {
        finish();
    }

    @Override
    protected void onInitView() {
        // The layout carries its own back, share and download buttons, so the base title bar is
        // hidden.
        hideTitleBar();
    }

    class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createItemView(container, position);
        }

        @Override
        public int getCount() {
            // Never zero, because onCreate always leaves at least one AlbumPic.
            return albumPics.size();
        }

        public View createItemView(ViewGroup container, int position) {
            // Inflated without a parent, so the layout parameters are set when the view is added
            // to the container below.
            View itemView = inflater.inflate(R.layout.item_phone_info, null);
            PhotoView  pv = (PhotoView) itemView.findViewById(R.id.item_pi_pv);
            // A null or empty URL shows default_image instead of loading.
            if (albumPics.get(position).getUrl() != null && !albumPics.get(position).getUrl().equals("")) {
                pv.setImageURL(albumPics.get(position).getUrl(), XImageView.ImageMode.LARGE);
            } else {
                pv.setImageResource(R.drawable.default_image);
            }
            container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            photoViews.put(position, pv);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view instantiateItem returned, which the pager passes back as
            // object.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity is the match.
            return view == object;
        }

    }

}
