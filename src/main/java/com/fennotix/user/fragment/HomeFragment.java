/*
 * Home screen that locates the user, resolves the location to server city and district ids, and
 * loads ads, categories, featured and hot activities for that region. A location fix or a manual
 * city choice writes into the shared AppState.homeArea. findCity, and findDistrict when a district
 * applies, then turn those names into ids. refreshHome redraws the title and restarts the list,
 * and loadHome issues four requests keyed by regionId(). The hot list pages through pull-up
 * loading, pull-down reloads everything, and the area popup switches between the whole city and
 * one of its districts.
 */
package com.fennotix.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.fennotix.user.R;
import com.fennotix.user.activity.CityListActivity;
import com.fennotix.user.activity.SearchActivity;
import com.fennotix.user.ad.AdDao;
import com.fennotix.user.adapter.AreaAdapter;
import com.fennotix.user.adapter.BestActivityAdapter;
import com.fennotix.user.adapter.ChannelAdapter;
import com.fennotix.user.adapter.HotActivityAdapter;
import com.fennotix.user.base.BaseFragment;
import com.fennotix.user.bean.ADBean;
import com.fennotix.user.bean.AreaBean;
import com.fennotix.user.bean.BestActivityBean;
import com.fennotix.user.bean.ClassifyBean;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.HotActivityBean;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.session.AppState;
import com.fennotix.user.session.ServerUrls;
import com.fennotix.user.utils.LocationHelper;
import com.fennotix.user.utils.PopupWindowHelper;
import com.fennotix.user.utils.ShareHelper;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.ADLayout;
import com.fennotix.user.widget.MyGridView;
import com.fennotix.user.widget.XListView;
import com.fennotix.user.widget.XLoadingView;

import java.util.List;

import org.apache.http.Header;

/**
 * 首页：定位当前城市和区域，广告、分类、精品推荐和热门活动
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, XListView.XListViewListener, LocationHelper.LocationCallback {

    /** 城市列表选好城市后的返回码 */
    private static final int RESULT_CITY = 12;

    private TextView cityText;
    private ImageView areaArrow;
    /**
     * Header bar, also the anchor for the area popup and the share menu.
     */
    private View headLayout;
    private ADLayout adLayout;
    /**
     * Categories grid; it gets a fresh adapter each time category data arrives.
     */
    private MyGridView classifyGrid;
    private XListView hotListView;
    private BestActivityAdapter bestAdapter;
    private HotActivityAdapter hotAdapter;
    /**
     * Recreated each time the area popup opens; the refresh listener reads its list to map a
     * selected cell back to an area.
     */
    private AreaAdapter areaAdapter;
    /**
     * Null until the popup is first shown, hence the null checks before isShowing.
     */
    private PopupWindowHelper areaPopup;
    private LocationHelper locationHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        headLayout = view.findViewById(R.id.home_head);
        cityText = (TextView) view.findViewById(R.id.tv_current_city);
        areaArrow = (ImageView) view.findViewById(R.id.area_arrow);
        view.findViewById(R.id.home_area).setOnClickListener(this);
        view.findViewById(R.id.home_search).setOnClickListener(this);
        view.findViewById(R.id.home_share).setOnClickListener(this);

        // 广告、分类和精品推荐作为热门活动列表的头部
        View homeView = inflater.inflate(R.layout.home_view, null);
        adLayout = (ADLayout) homeView.findViewById(R.id.adLayout);
        classifyGrid = (MyGridView) homeView.findViewById(R.id.grid_classify);
        MyGridView recommendGrid = (MyGridView) homeView.findViewById(R.id.grid_recomend);
        bestAdapter = new BestActivityAdapter(hostActivity);
        recommendGrid.setAdapter(bestAdapter);

        hotListView = (XListView) view.findViewById(R.id.hot_xlv);
        // Headers sit above all hot-activity rows in the order added: the ad, category and
        // featured block first, then the extra block.
        hotListView.addHeaderView(homeView);
        hotListView.addHeaderView(inflater.inflate(R.layout.home_extra, null));
        hotAdapter = new HotActivityAdapter(hostActivity);
        hotListView.setAdapter(hotAdapter);
        // Both gestures call back into this fragment: pull-down reaches onRefresh and pull-up
        // reaches onLoadMore.
        hotListView.setPullRefreshEnable(true);
        hotListView.setPullLoadEnable(true);
        hotListView.setXListViewListener(this);

        locationHelper = new LocationHelper(hostActivity);
        locationHelper.setLocationCallback(this);
        // Location starts as soon as the view exists; the outcome arrives in onLocationReceived or
        // onLocationFailed.
        locationHelper.startLocation();
        return view;
    }

    @Override
    public void onLocationReceived(BDLocation location) {
        // Stops after the first fix so later updates do not trigger repeated city lookups and
        // reloads.
        locationHelper.stopLocation();
        // Raw location names are stored first; findCity then replaces them with the server's names
        // and ids.
        AppState.homeArea.setOpenGPS(true);
        AppState.homeArea.setLongitude(location.getLongitude());
        AppState.homeArea.setLatitude(location.getLatitude());
        AppState.homeArea.setCity(location.getCity());
        AppState.homeArea.setDistrict(location.getDistrict());
        findCity();
    }

    @Override
    public void onLocationFailed() {
        locationHelper.stopLocation();
        // Marks GPS as off and opens the city list, whose result comes back through
        // onActivityResult.
        AppState.homeArea.setOpenGPS(false);
        showToast("定位失败，请选择城市");
        chooseCity();
    }

    /**
     * 由城市名称查城市编码和id，再查区域id
     */
    private void findCity() {
        // Resolves the city name held in homeArea to the server's name, code and id; the code is
        // needed later for the district lookup and the area list.
        UserApi.getInstance(hostActivity).findCityCode(AppState.homeArea.getCity(), new ResponseCallback<ExecResult<AreaBean>>(hostActivity) {
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<AreaBean> response) {
                AppState.homeArea.setCity(response.data.getName());
                AppState.homeArea.setCityCode(response.data.getCode());
                AppState.homeArea.setCityID(response.data.getId());
                // When isCity() is true, the district id is blanked so regionId() and the title
                // fall back to the city; otherwise the district still needs its id.
                if (AppState.homeArea.isCity()) {
                    AppState.homeArea.setDistrictID("");
                    refreshHome();
                } else {
                    findDistrict();
                }
            }
        });
    }

    private void findDistrict() {
        // The district is matched by name within the city code stored by findCity, and this runs
        // only from findCity's result callback.
        UserApi.getInstance(hostActivity).findCityCodeByParent(AppState.homeArea.getDistrict(), AppState.homeArea.getCityCode(), new ResponseCallback<ExecResult<AreaBean>>(hostActivity) {
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<AreaBean> response) {
                AppState.homeArea.setDistrict(response.data.getName());
                AppState.homeArea.setDistrictID(response.data.getId());
                refreshHome();
            }

            @Override
            public void handleServerStatus(int httpCode, int serverCode, String rawJsonData, ExecResult response) {
                // Any server status error here ends with the whole city: district fields are
                // cleared and the home still reloads.
                super.handleServerStatus(httpCode, serverCode, rawJsonData, response);
                // 区域未开通时显示全城
                AppState.homeArea.setDistrict("");
                AppState.homeArea.setDistrictID("");
                refreshHome();
            }
        });
    }

    /**
     * 选了区域时按区域，否则按城市
     */
    private String regionId() {
        // Example: with isCity() true and city id "10" this returns "10"; with district id "105"
        // chosen it returns "105".
        return AppState.homeArea.isCity() ? AppState.homeArea.getCityID() : AppState.homeArea.getDistrictID();
    }

    private void refreshHome() {
        // The title shows the same level that regionId() uses, city or district.
        cityText.setText(AppState.homeArea.isCity() ? AppState.homeArea.getCity() : AppState.homeArea.getDistrict());
        // Resets paging and clears old rows so the new region's hot list does not append to the
        // previous one's.
        hotListView.resetLoadState();
        hotAdapter.clearData();
        // Passes false, whereas the pull-down path in onRefresh passes true.
        loadHome(false);
    }

    private void loadHome(boolean handRefresh) {
        // The four requests below are issued back to back without waiting on each other, and each
        // callback touches only its own view.
        UserApi.getInstance(hostActivity).getIndexAds(regionId(), new ResponseCallback<ExecResult<List<ADBean>>>(hostActivity) {
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<List<ADBean>> response) {
                // Every returned ad is saved locally through AdDao before display.
                AdDao adDao = new AdDao(hostActivity);
                for (ADBean ad : response.data) {
                    adDao.save(ad);
                }
                // 没有广告时不显示广告位
                if (response.data.size() > 0) {
                    adLayout.setVisibility(View.VISIBLE);
                    adLayout.setDataSource(response.data);
                } else {
                    adLayout.setVisibility(View.GONE);
                }
            }
        }, handRefresh);
        UserApi.getInstance(hostActivity).getIndexClassify(new ResponseCallback<ExecResult<List<ClassifyBean>>>(hostActivity) {
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<List<ClassifyBean>> response) {
                // Unlike the other three requests, this one takes no region id.
                classifyGrid.setAdapter(new ChannelAdapter(hostActivity, response.data));
            }
        });
        UserApi.getInstance(hostActivity).getBestActivities(regionId(), new ResponseCallback<ExecResult<List<BestActivityBean>>>(hostActivity) {
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<List<BestActivityBean>> response) {
                bestAdapter.resetData(response.data);
            }
        }, handRefresh);
        loadHotActivities(handRefresh);
    }

    private void loadHotActivities(boolean handRefresh) {
        // Asks for the adapter's current page number and page size in this region.
        UserApi.getInstance(hostActivity).getHotActivities(regionId(), hotAdapter.getPageNo(), hotAdapter.getPageSize(), new ResponseCallback<ExecResult<List<HotActivityBean>>>(hostActivity) {
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<List<HotActivityBean>> response) {
                // stopRefresh runs on every result, whether the call came from pull-down, the
                // first load or pull-up.
                hotListView.stopRefresh();
                // 不足一页即最后一页
                if (response.data == null || response.data.size() < hotAdapter.getPageSize()) {
                    hotListView.showNoMore();
                } else {
                    hotListView.stopLoadMore();
                }
                hotAdapter.addData(response.data);
            }

            @Override
            public void onFailure(int httpCode, Header[] headers, Throwable throwable, String rawJsonData, ExecResult<List<HotActivityBean>> errorResponse) {
                // Both the refresh and load-more indicators are stopped, and showNoMore is not
                // called, so the end of the list is not declared.
                super.onFailure(httpCode, headers, throwable, rawJsonData, errorResponse);
                hotListView.stopRefresh();
                hotListView.stopLoadMore();
            }
        }, handRefresh);
    }

    @Override
    public void onRefresh() {
        // Same reset as refreshHome, but keeps the title and passes true.
        hotListView.resetLoadState();
        hotAdapter.clearData();
        loadHome(true);
    }

    @Override
    public void onLoadMore() {
        // Pull-up fetches only the next hot-activity page; ads, categories and featured items stay
        // as they are.
        loadHotActivities(false);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the header buttons and the popup's more and backdrop views, which
        // showAreaPopup also wires to this fragment.
        switch (v.getId()) {
            case R.id.home_area:
                // Tapping the area button toggles the popup.
                if (areaPopup != null && areaPopup.isShowing()) {
                    dismissAreaPopup();
                } else {
                    showAreaPopup();
                }
                break;
            case R.id.home_search:
                startActivity(new Intent(hostActivity, SearchActivity.class));
                break;
            case R.id.home_share:
                // The share menu is anchored on the header bar, with fixed text, the site URL and
                // the app icon.
                ShareHelper shareHelper = new ShareHelper(hostActivity, headLayout);
                shareHelper.setShareText("【乐享汇】一款会赚钱的App！百万商家任你挑，省钱赚钱两不误；别人消费，你收钱：");
                shareHelper.setShareUrl(ServerUrls.siteUrl);
                shareHelper.setShareImageRes(R.drawable.ic_launcher);
                shareHelper.setHomeShare(true);
                shareHelper.showShareMenu();
                break;
            // More cities: close the popup and open the full city list.
            case R.id.re_area_more:
                dismissAreaPopup();
                chooseCity();
                break;
            case R.id.ll_transparent0:
                dismissAreaPopup();
                break;
            default:
                break;
        }
    }

    private void chooseCity() {
        // Passes the current city name under DATA and uses RESULT_CITY as the request code.
        Intent intent = new Intent(hostActivity, CityListActivity.class);
        intent.putExtra("DATA", AppState.homeArea.getCity());
        startActivityForResult(intent, RESULT_CITY);
    }

    /**
     * 区域弹窗：第一格为全城，其后为当前城市的区域
     */
    private void showAreaPopup() {
        View view = View.inflate(hostActivity, R.layout.pop_area, null);
        final XLoadingView loadingView = (XLoadingView) view.findViewById(R.id.area_loadingview);
        MyGridView areaGrid = (MyGridView) view.findViewById(R.id.grid_area);
        view.findViewById(R.id.re_area_more).setOnClickListener(this);
        view.findViewById(R.id.ll_transparent0).setOnClickListener(this);
        // A new adapter for each opening, so old area data is never mixed into the new list.
        areaAdapter = new AreaAdapter(hostActivity);
        areaGrid.setAdapter(areaAdapter);
        areaAdapter.setRefreshListener(new AreaAdapter.AreaRefreshListener() {
            @Override
            public void onAreaSelected(String cityID, String cityName) {
            }

            @Override
            public void onRefresh() {
                // Cell 0 is the whole city, so area cells are offset by one, e.g. selectedIndex 3
                // reads list item 2.
                if (AppState.selectedIndex == 0) {
                    AppState.homeArea.setDistrict("");
                    AppState.homeArea.setDistrictID("");
                } else {
                    AreaBean area = areaAdapter.getDataList().get(AppState.selectedIndex - 1);
                    AppState.homeArea.setDistrict(area.getName());
                    AppState.homeArea.setDistrictID(area.getId());
                }
                // Closes the popup before reloading the home for the new district.
                dismissAreaPopup();
                refreshHome();
            }
        });
        // A full-screen popup dropped below the header; the arrow flips up while it is open, and
        // dismissAreaPopup flips it back.
        areaPopup = new PopupWindowHelper(headLayout, view, AppState.screenWidth, AppState.screenHeight);
        areaPopup.showAsDropDownAtDependView();
        areaArrow.setImageResource(R.drawable.home_up_arrow);

        // Areas are listed by city code, so the popup relies on findCity having stored one.
        UserApi.getInstance(hostActivity).listAreas(AppState.homeArea.getCityCode(), new ResponseCallback<ExecResult<List<AreaBean>>>(hostActivity) {
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<List<AreaBean>> response) {
                areaAdapter.addData(response.data);
                // 选中当前区域，未选区域时选中全城
                int selected = 0;
                // Example: if the current district id equals item 1's id, cell 2 is selected; with
                // no match, cell 0 stays selected.
                for (int i = 0; i < areaAdapter.getDataList().size(); i++) {
                    if (areaAdapter.getDataList().get(i).getId().equals(AppState.homeArea.getDistrictID())) {
                        selected = i + 1;
                    }
                }
                areaAdapter.setSelectedPosition(selected);
                areaAdapter.notifyDataSetChanged();
                loadingView.showLoading();
            }
        });
    }

    /**
     * Resets the arrow even when no popup is showing, so it ends pointing down.
     */
    private void dismissAreaPopup() {
        if (areaPopup != null && areaPopup.isShowing()) {
            areaPopup.dismissPopup();
        }
        areaArrow.setImageResource(R.drawable.home_down_arrow);
    }

    /**
     * 城市列表返回后重新查城市编码和区域id
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-resolves the city from homeArea whenever the returned result code equals RESULT_CITY.
        if (resultCode == RESULT_CITY) {
            findCity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location in case no callback arrived before the fragment went away.
        locationHelper.stopLocation();
    }
}
