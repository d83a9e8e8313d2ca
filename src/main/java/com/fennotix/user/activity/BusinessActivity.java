/*
 * Shows a shop's detail screen. It reads the shop identifier, title, web link and numeric id from
 * the launching intent, then fires three independent requests for the shop record, its activities
 * and its evaluations. Each reply fills its own part of the scroll view as it arrives, and a
 * pull-to-refresh repeats the same three requests without the blocking loading dialog. The shop
 * field and the favorited flag are written by the shop reply and read later by the share,
 * navigation, phone, album, collect and finish handlers, so before that reply they see an empty
 * ShopBean. The title-bar buttons share the shop with an invite-coded link and toggle its favorite
 * state.
 */
package com.fennotix.user.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.adapter.ActivityAdapter;
import com.fennotix.user.adapter.EvaluateAdapter;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.ADBean;
import com.fennotix.user.bean.ActivityBean;
import com.fennotix.user.bean.AlbumData;
import com.fennotix.user.bean.AlbumPic;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.LogUserBean;
import com.fennotix.user.bean.ShopBean;
import com.fennotix.user.bean.ShopEvaluate;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.NumberFormats;
import com.fennotix.user.utils.ShareHelper;
import com.fennotix.user.utils.StringUtils;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.MyListView;
import com.fennotix.user.widget.XImageView;
import com.fennotix.user.widget.pulltorefresh.PullToRefreshBase;
import com.fennotix.user.widget.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 描述：商家详情
 */
public class BusinessActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * shopData is the key sent to all three loaders and to the add-favorite request; title is
     * shown at once and is the fallback name in the share text.
     */
    private String title, shopData;// 跳转至本页面时传入的名称、商家标识
    private List<ShopBean> shopList;
    /**
     * Holds the whole list from the last activity reply, not only the rows shown, and onItemClick
     * indexes into it by list position.
     */
    private List<ActivityBean> activityList;
    private RelativeLayout phoneLayout, naviLayout;
    private TextView tvTitle, noActivityText, addressText, phoneText, timeText, detailText, priceText, evaluateNumText, noEvaluateText, moreActivityText;
    private RatingBar ratingBar;
    private WebView detailWebView, introWebView;
    private XImageView logoImage, photosImage, adImage;
    private ShareHelper shareHelper;
    private ActivityAdapter actionAdapter;
    private EvaluateAdapter evaluateAdapter;
    private MyListView actionListView, evaluateListView;
    private List<ADBean> adList;
    /**
     * Pieces of the comma-separated environment image string, kept from the last shop bind.
     */
    private String[] envirImgUrls;
    /**
     * Starts as an empty bean in onCreate and is replaced only when the shop reply carries a
     * non-empty list.
     */
    private ShopBean shop;
    /**
     * Used as the album link and as the base of the share link, to which "&code=" and the invite
     * code are appended directly.
     */
    private String webUrl;
    /**
     * Rebuilt by bindShopData on every shop load and handed to the album screen by openAlbum.
     */
    private List<AlbumPic> albumPics;
    private AlbumPic albumPic;
    private AlbumData albumData;
    private PullToRefreshScrollView refreshScrollView;
    /**
     * Decides whether toggleCollect removes or adds, and whether finish sets result code 14. Every
     * path where the shop cannot be shown sets it to true while hiding the collect button.
     */
    private boolean favorited;
    /**
     * Favorite id from the shop reply; any value above zero counts as favorited.
     */
    private Integer favId;
    /**
     * Numeric id from the "ExtraID" extra, used only by the remove-favorite request; getInt yields
     * 0 when the extra is absent.
     */
    private Integer shopId;
    /**
     * what == 0 hides the "more activities" link and any other value shows it. loadActivities
     * posts 1 when more than three activities arrive, so the change goes through the looper queue
     * instead of being made inline.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                moreActivityText.setVisibility(View.GONE);
            } else {
                moreActivityText.setVisibility(View.VISIBLE);
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        shopData = getIntent().getStringExtra("DATA");
        title = getIntent().getStringExtra("ExtraTitle");
        webUrl = getIntent().getExtras().getString("ExtraWebUrl");
        // The extras read here stay fixed for the life of the screen, and refresh reuses them.
        shopId = getIntent().getExtras().getInt("ExtraID");
        // Created before any click can reach the share button, and onActivityResult forwards to
        // it.
        shareHelper = new ShareHelper(activity, titleBar);
        albumData = new AlbumData();
        // Must run before the loaders, because their callbacks write into the views and adapters
        // created there.
        initViews();
        // An empty bean lets click handlers read fields before the reply arrives, instead of
        // failing on a null shop.
        shop = new ShopBean();
        // true shows the loading dialog here; the callback's onFinish dismisses it.
        loadShop(shopData, true);
        loadActivities(shopData);
        // 加载评价
        loadEvaluates(shopData);
    }

    /**
     * 方法描述：把结果交给分享的回调接口
     *
     * @param requestCode, 请求状态
     * @param resultCode,  响应状态
     * @param data,        数据源
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever its request code.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the share button and gives the collect button its default icon; the collect button's
     * visibility is set later by the shop reply.
     */
    @Override
    protected void onInitView() {
        setTitleText("商家详情");
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setBackgroundResource(R.drawable.share);
        rightTitleView2.setBackgroundResource(R.drawable.collection);
        rightTitleView.setOnClickListener(this);
        rightTitleView2.setOnClickListener(this);
    }

    private void initViews() {
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        // A refresh clears both lists first, then reloads all three parts without the dialog;
        // loadShop's onFinish ends the refresh animation.
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                actionAdapter.clearData();
                evaluateAdapter.clearData();
                loadShop(shopData, false);
                loadActivities(shopData);
                loadEvaluates(shopData);
            }
        });
        adImage = (XImageView) findViewById(R.id.business_ad_image);
        // The banner and the photos link both open the album; bindShopData disables the banner and
        // hides the link when the shop has no environment image.
        adImage.setOnClickListener(this);
        photosImage = (XImageView) findViewById(R.id.business_photos);
        photosImage.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.business_tv_title);
        logoImage = (XImageView) findViewById(R.id.business_xiv);
        evaluateNumText = (TextView) findViewById(R.id.business_tv_evaluate_num);
        priceText = (TextView) findViewById(R.id.business_tv_price);
        addressText = (TextView) findViewById(R.id.business_tv_address);
        phoneText = (TextView) findViewById(R.id.business_tv_phone);
        timeText = (TextView) findViewById(R.id.business_tv_time);
        detailText = (TextView) findViewById(R.id.business_detail_tv);
        detailWebView = (WebView) findViewById(R.id.business_detail);
        ratingBar = (RatingBar) findViewById(R.id.business_ratingbar);
        naviLayout = (RelativeLayout) findViewById(R.id.re_navi);
        phoneLayout = (RelativeLayout) findViewById(R.id.re_phone);
        noActivityText = (TextView) findViewById(R.id.no_activity);
        noEvaluateText = (TextView) findViewById(R.id.no_evaluate);
        moreActivityText = (TextView) findViewById(R.id.more_activity);
        moreActivityText.setOnClickListener(this);
        naviLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        // The intent title is shown before any reply, and bindShopData never overwrites it.
        tvTitle.setText(title);
        actionListView = (MyListView)
                findViewById(R.id.business_xlv_action);
        actionAdapter = new ActivityAdapter(activity);
        actionListView.setAdapter(actionAdapter);
        actionListView.setOnItemClickListener(this);
        evaluateListView = (MyListView)
                findViewById(R.id.business_xlv_evaluate);
        evaluateAdapter = new EvaluateAdapter(activity);
        evaluateListView.setAdapter(evaluateAdapter);
        // Created here so bindShopData and openAlbum can always clear or add without a null check.
        albumPics = new ArrayList<AlbumPic>();

        detailWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL with "tel:" anywhere in it, such as "tel:123", opens the dialer; any other
                // URL opens in WebActivity. Returning true keeps the intro view from navigating
                // itself.
                if (url.indexOf("tel:") < 0) {
                    Intent intent = new Intent(appContext, WebActivity.class);
                    intent.putExtra("ExtraWebUrl", url);
                    startActivity(intent);
                } else {
                    Intent intentPhone = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentPhone);
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before the WebView is destroyed.
        detailWebView.removeAllViews();
        detailWebView.destroy();
    }

    /**
     * Reads only the shop field, so it must run after the reply has set it. The empty catch means
     * an exception stops binding at that step, and the remaining views keep their earlier content.
     */
    private void bindShopData() {
        try {

            // 传递评论数据
            evaluateAdapter.setShopMdf(shopData);
            if (shop.getLogo() != null)
                logoImage.setImageURL(shop.getLogo());
            else
                logoImage.setImageResource(R.drawable.default_image);
            // For example, an average of "35" is shown as "￥35/人".
            if (shop.getAvgConsume() != null && !shop.getAvgConsume().equals(""))
                priceText.setText("￥" + shop.getAvgConsume() + "/人");
            else
                priceText.setText("暂无");
            // A count of 12 shows "共12条评价", and the evaluation adapter receives the same count as
            // the string "12".
            if (shop.getEvaluates() != null && !shop.getEvaluates().equals("")) {
                evaluateNumText.setText("共" + shop.getEvaluates() + "条评价");
                evaluateAdapter.setEvaluateNums("" + shop.getEvaluates());
            } else {
                evaluateNumText.setText("共0条评价");
                evaluateAdapter.setEvaluateNums("0");
            }
            if (shop.getAddress() != null && !shop.getAddress().equals(""))
                addressText.setText(shop.getAddress());
            else
                addressText.setText("暂无地址");
            if (shop.getCellphone() != null && !shop.getCellphone().equals(""))
                phoneText.setText(shop.getCellphone());
            else
                phoneText.setText("暂无电话");
            // Both times are cut to at most their first five characters, so a value such as
            // "09:30:00" is shown as "09:30" and "9:00" as it is; a missing time shows "暂无".
            if (StringUtils.isEmpty(shop.getOpenTime()) || StringUtils.isEmpty(shop.getCloseTime()))
                timeText.setText("暂无");
            else
                timeText.setText(shop.getOpenTime().substring(0, Math.min(5, shop.getOpenTime().length())) + " - "
                        + shop.getCloseTime().substring(0, Math.min(5, shop.getCloseTime().length())));
            // The intro is treated as HTML and loaded with no base URL, so its links go through
            // the client set in initViews.
            if (shop.getIntro() != null && !shop.getIntro().equals("")) {
                detailText.setVisibility(View.GONE);
                detailWebView.setVisibility(View.VISIBLE);
                detailWebView.loadDataWithBaseURL(null, shop.getIntro(), null, "UTF-8", null);
            } else {
                detailText.setVisibility(View.VISIBLE);
                detailWebView.setVisibility(View.GONE);
                detailText.setText("暂无商家简介");
            }
            // A missing score shows zero stars; otherwise the score passes through
            // NumberFormats.roundRating.
            if (shop.getScore() == null) {
                ratingBar.setRating(0);
            } else {
                ratingBar.setRating(NumberFormats.roundRating(shop.getScore()));
            }
            // Cleared first, so a refresh replaces the pictures instead of appending duplicates.
            albumPics.clear();
            if (shop.getEnvirImg() != null && !shop.getEnvirImg().equals("")) {
                adImage.setEnabled(true);
                photosImage.setVisibility(View.VISIBLE);
                // "a.jpg,b.jpg" gives two album entries, and the banner shows a.jpg. String.split
                // drops trailing empty parts, so "a.jpg," gives one entry.
                if (shop.getEnvirImg().contains(",")) {
                    envirImgUrls = shop.getEnvirImg().split(",");
                    for (int i = 0; i < envirImgUrls.length; i++) {
                        albumPic = new AlbumPic();
                        albumPic.setUrl(envirImgUrls[i]);
                        albumPic.setContent(shop.getName());
                        albumPics.add(albumPic);
                    }
                    adImage.setImageURL(envirImgUrls[0], XImageView.ImageMode.MIDDLE);
                } else {
                    albumPic = new AlbumPic();
                    albumPic.setUrl(shop.getEnvirImg());
                    albumPic.setContent(shop.getName());
                    albumPics.add(albumPic);
                    adImage.setImageURL(shop.getEnvirImg(), XImageView.ImageMode.MIDDLE);
                }
            } else {
                // With no environment image, neither the banner nor the photos link can open the
                // album.
                photosImage.setVisibility(View.GONE);
                adImage.setEnabled(false);
                adImage.setImageResource(R.drawable.default_image);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Page number and size come from the adapter as strings. onResult clears before adding, so the
     * list holds one page at a time; the catch covers only exceptions thrown while the request is
     * being started.
     */
    private void loadEvaluates(String shopMdf) {
        try {
            UserApi.getInstance(appContext).getShopEvaluates(shopMdf, evaluateAdapter.getPageNo() + "", evaluateAdapter.getPageSize() + "", new ResponseCallback<ExecResult<List<ShopEvaluate>>>(appContext) {
                @Override
                public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<List<ShopEvaluate>> response) {
                    // Cleared again here even after a refresh has cleared it, so a late reply does
                    // not stack on top of another.
                    evaluateAdapter.clearData();
                    if (response.data != null && response.data.size() > 0) {
                        noEvaluateText.setVisibility(View.GONE);
                        evaluateAdapter.addData(response.data);
                    } else {
                        noEvaluateText.setVisibility(View.VISIBLE);
                        noEvaluateText.setText("暂无评价");
                    }
                }
            });
        } catch (Exception e) {
            noEvaluateText.setVisibility(View.VISIBLE);
            noEvaluateText.setText("暂无评价");
        }
    }

    /**
     * hasDialog is true only on the first load; a refresh relies on the pull indicator instead.
     */
    private void loadShop(String shopMdf, boolean hasDialog) {
        if (hasDialog) LoadingUtils.show(activity);
        UserApi.getInstance(appContext).getShopDetail(shopMdf, new ResponseCallback<ExecResult<List<ShopBean>>>(activity) {
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<List<ShopBean>> response) {
                shopList = response.data;
                // A non-empty list holds the shop at index 0; a null or empty one counts as not
                // loaded.
                if (shopList != null && shopList.size() > 0) { // 简单判空切换收藏福利标签
                    // Only the first entry is used; any further entries are ignored.
                    shop = shopList.get(0);
                    bindShopData();

                    favId = shop.getFavid();
                    if (favId != null && favId > 0) {
                        favorited = true;
                        rightTitleView2.setBackgroundResource(R.drawable.collect2);
                    } else {
                        favorited = false;
                        rightTitleView2.setBackgroundResource(R.drawable.collection);
                    }

                    rightTitleView2.setVisibility(View.VISIBLE);
                } else {
                    // Marking the shop favorited while hiding the button keeps finish from setting
                    // its result and leaves no way to toggle.
                    favorited = true;
                    rightTitleView2.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void handleServerStatus(int httpCode, int serverCode, String rawJsonData, ExecResult response) {
                super.handleServerStatus(httpCode, serverCode, rawJsonData, response);
                favorited = true;
                rightTitleView2.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(int httpCode, Header[] headers, Throwable throwable, String rawJsonData, ExecResult<List<ShopBean>> errorResponse) {
                super.onFailure(httpCode, headers, throwable, rawJsonData, errorResponse);
                favorited = true;
                rightTitleView2.setVisibility(View.INVISIBLE);
            }

            // Runs whether the request succeeded or failed. It dismisses the dialog even on a
            // refresh, where none was shown, and ends any pull-to-refresh animation.
            @Override
            public void onFinish() {
                LoadingUtils.dismiss();
                refreshScrollView.onRefreshComplete();
                super.onFinish();
            }
        });
    }

    private void loadActivities(String shopMdf) {
        // Asks for page 1 with four items, one more than the list shows. For example, four results
        // show the first three and post 1 to reveal the "more" link, while three results show all
        // of them and post 0.
        UserApi.getInstance(appContext).getShopActivities(shopMdf, 1, 4, new ResponseCallback<ExecResult<List<ActivityBean>>>(activity) {
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<List<ActivityBean>> response) {
                // Any exception inside, including size() on a null list, lands in the catch and
                // shows the no-activity text.
                try {
                    actionAdapter.clearData();

                    activityList = new ArrayList<ActivityBean>();
                    // Hidden up front and shown again only from the catch.
                    noActivityText.setVisibility(View.GONE);
                    activityList = response.data;
                    Log.d("test", "" + activityList.size());
                    if (activityList.size() > 3) {
                        moreHandler.sendEmptyMessage(1);
                        actionAdapter.addData(activityList.subList(0, 3));
                    } else {
                        moreHandler.sendEmptyMessage(0);
                        actionAdapter.addData(activityList);
                    }
                } catch (Exception e) {
                    noActivityText.setVisibility(View.VISIBLE);
                    noActivityText.setText("暂无优惠活动");
                }
            }
        });
    }

    /**
     * The adapter holds the first items of activityList in order, so the clicked position indexes
     * the same activity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(appContext, BusinessActionActivity.class);
        intent.putExtra("DATA", activityList.get(position).getId());
        intent.putExtra("ExtraTitle", title);
        startActivity(intent);
    }

    /**
     * An empty picture list gets one blank entry, so the album screen always receives at least
     * one.
     */
    private void openAlbum() {
        if (albumPics.size() == 0) albumPics.add(new AlbumPic());
        albumData.setAlbumPics(albumPics);
        albumData.setTitle(shop.getShopName());
        albumData.setUrl(webUrl);
        ActivityUtils.startActivity(activity, AlbumActivity.class, "EXTRA_ALBUM_DATA", albumData);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Intent intentPhone;
        switch (v.getId()) {
            case R.id.base_title_tv_right:
                // A logged-in user gets the share menu at once; otherwise the user is fetched
                // first and the same steps run in the reply. The share text uses the shop name
                // first, then the intent title, then a generic line.
                if (AppState.loginUser != null) {
                    if (StringUtils.isEmpty(shop.getShopName())) {
                        if (StringUtils.isEmpty(title))
                            shareHelper.setShareText("【优选好店】这店来一次就喜欢上了，小伙伴，快来享受生活吧。");
                        else
                            shareHelper.setShareText("【优选好店】" + title + "，这店来一次就喜欢上了，小伙伴，快来享受生活吧。");
                    } else {
                        shareHelper.setShareText("【优选好店】" + shop.getShopName() + "，这店来一次就喜欢上了，小伙伴，快来享受生活吧。");
                    }
                    // The link is webUrl with the user's invite code appended.
                    shareHelper.setShareUrl(webUrl + "&code=" + AppState.loginUser.getInviteCode());
                    shareHelper.setShareImageRes(R.drawable.ic_launcher);
                    shareHelper.showShareMenu();
                } else {
                    // The fetched user is stored in AppState.loginUser, so later shares skip this
                    // request.
                    UserApi.getInstance(appContext).getUserInfo(new ResponseCallback<ExecResult<LogUserBean>>(activity) {
                        @Override
                        public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<LogUserBean> response) {
                            // Without a user there is no invite code to share with.
                            if (response.data == null) {
                                return;
                            }
                            AppState.loginUser = response.data;

                            if (StringUtils.isEmpty(shop.getShopName())) {
                                if (StringUtils.isEmpty(title))
                                    shareHelper.setShareText("【优选好店】这店来一次就喜欢上了，小伙伴，快来享受生活吧。");
                                else
                                    shareHelper.setShareText("【优选好店】" + title + "，这店来一次就喜欢上了，小伙伴，快来享受生活吧。");
                            } else {
                                shareHelper.setShareText("【优选好店】" + shop.getShopName() + "，这店来一次就喜欢上了，小伙伴，快来享受生活吧。");
                            }

                            shareHelper.setShareUrl(webUrl + "&code=" + AppState.loginUser.getInviteCode());
                            shareHelper.setShareImageRes(R.drawable.ic_launcher);
                            shareHelper.showShareMenu();
                        }
                    });
                }
                break;
            case R.id.business_ad_image:
                openAlbum();
                break;
            case R.id.business_photos:
                openAlbum();
                break;
            case R.id.re_navi: // 去商家地址
                // gps_x is sent as the longitude and gps_y as the latitude; a missing value is
                // replaced by a fixed default.
                intent = new Intent(activity, BaiduMapActivity.class);
                // GPS点位，用来定位
                if (shop.getGps_x() != null && !shop.getGps_x().equals(""))
                    intent.putExtra("ExtraLNG", shop.getGps_x());
                else
                    intent.putExtra("ExtraLNG", "120.2739");
                if (shop.getGps_y() != null && !shop.getGps_y().equals(""))
                    intent.putExtra("ExtraLAT", shop.getGps_y());
                else
                    intent.putExtra("ExtraLAT", "30.315089");
                intent.putExtra("ExtraTitle", title);
                intent.putExtra("Extra", shop.getAddress());
                startActivity(intent);
                break;
            case R.id.re_phone:// 打开拨号界面
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                if (!StringUtils.isEmpty(shop.getCellphone())) {
                    intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shop.getCellphone()));
                    intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentPhone);
                } else {
                    showToast("暂无号码！");
                }
                break;
            case R.id.more_activity:
                // Passes the identifier from the loaded shop rather than shopData, so the value
                // depends on the shop reply having arrived.
                Intent intentMore = new Intent(activity, HotListActivity.class);
                intentMore.putExtra("ExtraTitle", title);
                intentMore.putExtra("Extra", false);
                intentMore.putExtra("DATA", shop.getShopMdf());
                startActivity(intentMore);
                break;
            case R.id.base_title_tv_right2:// 收藏
                toggleCollect();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Result code 14 is set only when the shop is not favorited at close; otherwise the caller
        // gets the default result.
        if (!favorited) {
            setResult(14);
        }
        super.finish();
    }

    private void toggleCollect() {
        // The dialog is shown on the application context, and each branch's onFinish dismisses it
        // whether the request succeeds or fails.
        LoadingUtils.show(appContext);
        // The current favorited flag decides the action. Removing uses the numeric shopId from the
        // intent, while adding uses the shopData identifier. The flag changes only in onResult,
        // so a failed request leaves the button unchanged.
        if (favorited) {
            UserApi.getInstance(appContext).removeAttention(shopId, new ResponseCallback<ExecResult<String>>(appContext) {
                @Override
                public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<String> response) {
                    // The toast appears only when the server sent a message, but the flag and icon
                    // flip on every onResult whatever that message says.
                    if (!StringUtils.isEmpty(response.showMessage)) {
                        ActivityUtils.showToast("已取消");
                    }
                    // After a removal the flag is false, so closing the screen now sets result
                    // code 14.
                    favorited = false;
                    rightTitleView2.setBackgroundResource(R.drawable.collection);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    LoadingUtils.dismiss();
                }
            });
        } else {
            UserApi.getInstance(appContext).addAttention(shopData, new ResponseCallback<ExecResult<String>>(appContext) {
                @Override
                public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<String> response) {
                    if (!StringUtils.isEmpty(response.showMessage)) {
                        showToast("已关注");
                    }
                    // After an add the flag is true again, so finish no longer sets the result
                    // code.
                    favorited = true;
                    rightTitleView2.setBackgroundResource(R.drawable.collect2);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    LoadingUtils.dismiss();
                }
            });
        }
    }
}
