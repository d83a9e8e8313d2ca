/*
 * Shows a paged list of nearby shops and filters it with three dropdown menus: area, category
 * (parent and child lists) and sort order. Each header tap either closes the open popup or builds
 * a fresh menu view with createMenuView and opens it through showDropdown. A selection stores the
 * chosen id in the static filter fields, closes the popup and calls loadShops, which sends cityId,
 * districtId, classifyId and sortId with the home area's coordinates and the adapter's page. Menu
 * highlight rows live in AppState, and the static currentMenu decides which header is redrawn
 * whenever a popup closes.
 */
package com.fennotix.user.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.activity.BaiduMapActivity;
import com.fennotix.user.activity.BusinessActivity;
import com.fennotix.user.activity.HomeActivity;
import com.fennotix.user.adapter.AreaAdapter;
import com.fennotix.user.adapter.ClassifyMenuAdapter;
import com.fennotix.user.adapter.NearProductAdapter;
import com.fennotix.user.adapter.PopMenuAdapter;
import com.fennotix.user.session.AppState;
import com.fennotix.user.base.BaseFragment;
import com.fennotix.user.bean.AreaBean;
import com.fennotix.user.bean.ClassifyBean;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.ShopBean;
import com.fennotix.user.bean.SortBean;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.Logger;
import com.fennotix.user.utils.PopupHelper;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.XImageView;
import com.fennotix.user.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Acts as its own listener for header and popup taps, shop row taps, and the list's
 * pull-to-refresh and load-more callbacks.
 */
public class NearFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {

    /**
     * Holds every loaded page; loadShops reads getPageNo and getPageSize from it, so clearing it
     * also restarts paging from the adapter's point of view.
     */
    private NearProductAdapter shopAdapter;
    private List<ShopBean> shopList;
    /**
     * Replaced by each loadAreas response, so it can be null or stale until the asynchronous call
     * returns; the area menu iterates it directly.
     */
    private List<AreaBean> cityList;
    /**
     * Stays null until loadClassifies succeeds; each parent's getChildren supplies the right-hand
     * subcategory list.
     */
    private List<ClassifyBean> classifyList;
    private List<SortBean> sortList;

    /**
     * Parallel to sortIds: index i pairs a label with its id. initViews loops over
     * sortNames.length, so sortIds must be at least as long.
     */
    private String[] sortNames = new String[]{"默认排序", "离我最近", "最新发布", "价格最低", "价格最高"};
    private String[] sortIds = new String[]{"0_0", "1_0", "3_0", "5_0", "5_1"};

    /**
     * These filter values are static, so they are shared by every instance and outlive a recreated
     * view; onCreateView resets them, taking city and district from AppState.homeArea.
     */
    private static String sortId = "0_0";
    /**
     * The category id actually sent to the server: a subcategory id, or the parent id when the
     * subcategory row "ALL" is picked, or empty for no filter.
     */
    private static String classifyId = "";
    /**
     * Id of the parent tapped in the left category list; empty when "ALL" or no parent is chosen.
     */
    private static String parentClassifyId = "";
    private static String selectedClassifyId = "";
    /**
     * Set to cityId when the area "ALL" row is picked. loadShops replaces it with a single space
     * whenever the area label reads 全城.
     */
    private static String districtId = "";
    private static String cityId = "";

    /**
     * These three values are compared with currentMenu and passed to createMenuView and the menu
     * adapters.
     */
    public static int TYPE_CITY = 1;
    public static int TYPE_CLASSIFY = 2;
    public static int TYPE_SORT = 3;

    private LinearLayout cityLayout, classifyLayout, sortLayout, menuLayout;
    private TextView cityText, classifyText, sortText;
    private XImageView cityArrow, classifyArrow, sortArrow;
    private ListView menuListView, subMenuListView;
    private XListView nearListView;

    private List<ClassifyBean> subClassifyList;
    private PopMenuAdapter cityMenuAdapter, classifyMenuAdapter, sortMenuAdapter;
    private ClassifyMenuAdapter subClassifyAdapter;
    private PopupHelper dropdownPopup;
    /**
     * Recomputed only when the host is a HomeActivity; otherwise the previous value, 0 at first,
     * is passed as the popup height.
     */
    private int popupOffset;

    private RelativeLayout titleLayout;
    private RelativeLayout emptyLayout;
    private ImageView mapButton;

    /**
     * The header whose menu was toggled last. It is assigned after each toggle, so close paths use
     * it to know which header to turn back to the closed look.
     */
    public static int currentMenu;

    /**
     * Both lists are created before initViews because initViews appends the sort rows to sortList.
     * initViews must also run before shopAdapter is used, since it creates the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_near, null);
        cityList = new ArrayList<AreaBean>();
        sortList = new ArrayList<SortBean>();
        initViews(view);
        // City and district come from the shared home area, so the first query matches whatever
        // area the app currently has selected.
        cityId = AppState.homeArea.getCityID();
        districtId = AppState.homeArea.getDistrictID();
        // These AppState fields hold menu highlight positions. sortPosition is the sort row;
        // classifyPosition is the 1-based parent category row, where 0 means none; subClassifyPosition is the
        // subcategory row.
        AppState.sortPosition = 0;
        AppState.classifyPosition = 0;
        AppState.subClassifyPosition = 0;
        classifyId = "";
        parentClassifyId = "";
        selectedClassifyId = "";
        sortId = "0_0";
        // Empties the adapter before the first request so the list starts without rows.
        shopAdapter.clearData();
        // Asynchronous; until it returns, the area menu works with the empty list created above.
        loadAreas(AppState.homeArea.getCityCode());
        if (AppState.homeArea.isCity()) {
            cityText.setText("全城");
        } else {
            cityText.setText(AppState.homeArea.getDistrict());
        }
        // Shows the loading dialog and resets the list's load state for a fresh first page.
        loadShops(true, true);
        return view;
    }

    /**
     * Hiding closes any open popup and redraws the last toggled header. Showing again reloads
     * areas and shops from the home area and restores the default sort, but it keeps the current
     * category filter because classifyId is not reset here.
     */
    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (dropdownPopup != null) {
                dropdownPopup.dismiss();
                if (currentMenu == TYPE_CITY) {
                    // The arrow is redrawn from PopupHelper.showing as read after dismiss, not
                    // from a fixed closed state.
                    setArrowState(cityText, cityArrow, PopupHelper.showing);
                } else if (currentMenu == TYPE_CLASSIFY) {
                    setArrowState(classifyText, classifyArrow, PopupHelper.showing);
                } else if (currentMenu == TYPE_SORT) {
                    setArrowState(sortText, sortArrow, PopupHelper.showing);
                }
            }
        } else {
            // The home area may have changed while the fragment was hidden, so areas, city label
            // and ids are read again.
            loadAreas(AppState.homeArea.getCityCode());
            if (AppState.homeArea.isCity()) {
                cityText.setText("全城");
            } else {
                cityText.setText(AppState.homeArea.getDistrict());
            }
            cityId = AppState.homeArea.getCityID();
            districtId = AppState.homeArea.getDistrictID();
            AppState.sortPosition = 0;
            sortId = "0_0";
            // The list state is reset and the adapter emptied before reloading, so old pages are
            // not mixed with results for the new area.
            nearListView.resetLoadState();
            shopAdapter.clearData();
            sortText.setText("默认排序");
            loadShops(true, true);
        }
    }

    /**
     * Only replaces cityList with the response data; nothing is redrawn, so an open area menu
     * keeps its old adapter.
     */
    private void loadAreas(String code) {
        UserApi.getInstance(hostActivity).listAreas(code, new ResponseCallback<ExecResult<List<AreaBean>>>(hostActivity) {
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<List<AreaBean>> response) {
                cityList = response.data;
            }
        });
    }

    /**
     * Runs when the category header is tapped before any categories are loaded. On success it
     * stores the list and then toggles the popup exactly like a header tap, so the category menu
     * opens as soon as the data arrives.
     */
    private void loadClassifies() {
        UserApi.getInstance(hostActivity).getAllClassify(new ResponseCallback<ExecResult<ExecResult<List<ClassifyBean>>>>(hostActivity) {
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<ExecResult<List<ClassifyBean>>> response) {
                classifyList = (List) response.data;
                if (PopupHelper.showing) {
                    dropdownPopup.dismiss();
                    if (currentMenu == TYPE_CITY) {
                        setArrowState(cityText, cityArrow, PopupHelper.showing);
                    } else if (currentMenu == TYPE_CLASSIFY) {
                        setArrowState(classifyText, classifyArrow, PopupHelper.showing);
                    } else if (currentMenu == TYPE_SORT) {
                        setArrowState(sortText, sortArrow, PopupHelper.showing);
                    }
                } else {
                    // The category menu is built first; the other two headers are then greyed, and
                    // the new popup is shown anchored under the menu bar.
                    View view = createMenuView(TYPE_CLASSIFY);
                    setArrowState(cityText, cityArrow, PopupHelper.showing);
                    setArrowState(sortText, sortArrow, PopupHelper.showing);
                    showDropdown(view, classifyText, classifyArrow);
                }
            }
        });
    }

    /**
     * Binds the header views and the list, registers this fragment as click and list listener, and
     * builds sortList from the two parallel arrays. sortList must already be allocated.
     */
    private void initViews(View view) {
        emptyLayout = (RelativeLayout)view.findViewById(R.id.near_rl_list_null);
        titleLayout = (RelativeLayout)view.findViewById(R.id.re_near_title);
        menuLayout = (LinearLayout) view.findViewById(R.id.ll_menu);
        cityLayout = (LinearLayout) view.findViewById(R.id.ll_all_city);
        classifyLayout = (LinearLayout) view.findViewById(R.id.ll_all_classify);
        sortLayout = (LinearLayout) view.findViewById(R.id.ll_all_sort);
        cityText = (TextView) view.findViewById(R.id.tv_all_city);
        classifyText = (TextView) view.findViewById(R.id.tv_all_classify);
        sortText = (TextView) view.findViewById(R.id.tv_all_sort);
        cityArrow = (XImageView) view.findViewById(R.id.image_all_city);
        classifyArrow = (XImageView) view.findViewById(R.id.image_all_classify);
        sortArrow = (XImageView) view.findViewById(R.id.image_all_sort);
        mapButton = (ImageView) view.findViewById(R.id.image_map);
        mapButton.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        classifyLayout.setOnClickListener(this);
        sortLayout.setOnClickListener(this);
        nearListView = (XListView) view.findViewById(R.id.near_xlv);
        // Enabling both gestures is what makes the list call onRefresh and onLoadMore below.
        nearListView.setPullLoadEnable(true);
        nearListView.setPullRefreshEnable(true);
        shopAdapter = new NearProductAdapter(hostActivity);
        shopList = new ArrayList<ShopBean>();
        nearListView.setAdapter(shopAdapter);
        nearListView.setOnItemClickListener(this);
        nearListView.setXListViewListener(this);
        // For example, i = 3 adds a SortBean with id "5_0" and name 价格最低.
        for (int i = 0; i < sortNames.length; i++) {
            SortBean bean = new SortBean();
            bean.setId(sortIds[i]);
            bean.setName(sortNames[i]);
            sortList.add(bean);
        }
    }

    /**
     * 列表项点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is read at position - 1, so list position 1 opens item 0. Shop id, name and
        // the value from getShopMdf are passed to the detail screen as extras.
        switch (parent.getId()) {
            case R.id.near_xlv:
                Intent intent = new Intent(hostActivity, BusinessActivity.class);
                intent.putExtra("DATA", shopAdapter.getDataList().get(position - 1).getShopMdf());
                intent.putExtra("ExtraTitle", shopAdapter.getDataList().get(position - 1).getName());
                intent.putExtra("ExtraWebUrl", "http://admin.shopapp.example/app/shop/detail.do?id=" + shopAdapter.getDataList().get(position - 1).getId());
                intent.putExtra("ExtraID", shopAdapter.getDataList().get(position - 1).getId());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each header follows the same toggle: when a popup is showing, it closes it and redraws
        // the previously toggled header. Otherwise it builds that header's menu, greys the other
        // two headers and opens it. currentMenu is updated after the toggle.
        switch (v.getId()) {
            case R.id.image_map:
                Intent intent = new Intent(hostActivity, BaiduMapActivity.class);
                intent.putExtra("Extra", "map");
                startActivity(intent);
                break;
            case R.id.ll_all_city:
                try {
                    // Only starts a new area request; its result arrives later, so this tap still
                    // uses whatever cityList holds now.
                    if (cityList == null) {
                        loadAreas(AppState.homeArea.getCityCode());
                    }
                    if (PopupHelper.showing) {
                        dropdownPopup.dismiss();
                        if (currentMenu == TYPE_CITY) {
                            setArrowState(cityText, cityArrow, PopupHelper.showing);
                        } else if (currentMenu == TYPE_CLASSIFY) {
                            setArrowState(classifyText, classifyArrow, PopupHelper.showing);
                        } else if (currentMenu == TYPE_SORT) {
                            setArrowState(sortText, sortArrow, PopupHelper.showing);
                        }
                    } else {
                        View view = createMenuView(TYPE_CITY);
                        setArrowState(sortText, sortArrow, PopupHelper.showing);
                        setArrowState(classifyText, classifyArrow, PopupHelper.showing);
                        showDropdown(view, cityText, cityArrow);
                    }
                } catch (Exception e) {
                    ;
                }
                // Set after the toggle, so the next close of this popup redraws the area header.
                currentMenu = TYPE_CITY;
                break;
            case R.id.ll_all_classify:
                // The category menu opens at once only when categories are already loaded;
                // otherwise loadClassifies fetches them and opens the menu in its callback.
                if (classifyList != null && classifyList.size() > 0) {
                    if (PopupHelper.showing) {
                        dropdownPopup.dismiss();
                        if (currentMenu == TYPE_CITY) {
                            setArrowState(cityText, cityArrow, PopupHelper.showing);
                        } else if (currentMenu == TYPE_CLASSIFY) {
                            setArrowState(classifyText, classifyArrow, PopupHelper.showing);
                        } else if (currentMenu == TYPE_SORT) {
                            setArrowState(sortText, sortArrow, PopupHelper.showing);
                        }
                    } else {
                        View view = createMenuView(TYPE_CLASSIFY);
                        setArrowState(cityText, cityArrow, PopupHelper.showing);
                        setArrowState(sortText, sortArrow, PopupHelper.showing);
                        showDropdown(view, classifyText, classifyArrow);
                    }
                } else {
                    loadClassifies();
                }
                currentMenu = TYPE_CLASSIFY;
                break;
            case R.id.ll_all_sort:
                if (PopupHelper.showing) {
                    dropdownPopup.dismiss();
                    if (currentMenu == TYPE_CITY) {
                        setArrowState(cityText, cityArrow, PopupHelper.showing);
                    } else if (currentMenu == TYPE_CLASSIFY) {
                        setArrowState(classifyText, classifyArrow, PopupHelper.showing);
                    } else if (currentMenu == TYPE_SORT) {
                        setArrowState(sortText, sortArrow, PopupHelper.showing);
                    }
                } else {
                    View view = createMenuView(TYPE_SORT);
                    setArrowState(classifyText, classifyArrow, PopupHelper.showing);
                    setArrowState(cityText, cityArrow, PopupHelper.showing);
                    showDropdown(view, sortText, sortArrow);
                }
                currentMenu = TYPE_SORT;
                break;
            // ll_transparent and ll_bottom belong to the popup view built in createMenuView, which
            // registers this fragment as their listener; tapping either closes the popup.
            case R.id.ll_transparent:
                dropdownPopup.dismiss();
                if (currentMenu == TYPE_CITY) {
                    setArrowState(cityText, cityArrow, PopupHelper.showing);
                } else if (currentMenu == TYPE_CLASSIFY) {
                    setArrowState(classifyText, classifyArrow, PopupHelper.showing);
                } else if (currentMenu == TYPE_SORT) {
                    setArrowState(sortText, sortArrow, PopupHelper.showing);
                }
                break;
            case R.id.ll_bottom:
                dropdownPopup.dismiss();
                if (currentMenu == TYPE_CITY) {
                    setArrowState(cityText, cityArrow, PopupHelper.showing);
                } else if (currentMenu == TYPE_CLASSIFY) {
                    setArrowState(classifyText, classifyArrow, PopupHelper.showing);
                } else if (currentMenu == TYPE_SORT) {
                    setArrowState(sortText, sortArrow, PopupHelper.showing);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the popup layout, fills the left list (and, for categories, the right list) with a
     * fresh adapter, and wires the selection listeners. It ends by clearing PopupHelper.showing
     * and dismissing any old popup, so showDropdown always starts from a closed state.
     */
    private View createMenuView(int type) {
        subClassifyList = new ArrayList<ClassifyBean>();
        View view = View.inflate(hostActivity, R.layout.pop_menu, null);
        menuListView = (ListView) view.findViewById(R.id.list_menu);
        subMenuListView = (ListView) view.findViewById(R.id.list_menu2);
        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_list1);
        final LinearLayout ll_list2 = (LinearLayout) view.findViewById(R.id.ll_list2);
        LinearLayout ll_transparent = (LinearLayout) view.findViewById(R.id.ll_transparent);
        LinearLayout ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        ll_transparent.setOnClickListener(this);
        ll_bottom.setOnClickListener(this);
        // Areas use a single column, so the second list is hidden.
        if (type == TYPE_CITY) {
            ll_list2.setVisibility(View.GONE);
            cityMenuAdapter = new PopMenuAdapter<AreaBean>(hostActivity, cityList, TYPE_CITY);
            // This selects the first area whose name contains the current label text. The stored
            // position is 1-based; if nothing matches, areaPosition keeps its earlier value.
            for (int i = 0; i < cityList.size(); i++) {
                AreaBean bean = cityList.get(i);
                if (bean.getName().contains(cityText.getText().toString().trim())) {
                    AppState.areaPosition = i + 1;
                    break;
                } else {
                    continue;
                }
            }
            cityMenuAdapter.setAreaPosition(AppState.areaPosition);
            menuListView.setAdapter(cityMenuAdapter);
            AreaAdapter.AreaRefreshListener reflushListener = new AreaAdapter.AreaRefreshListener() {
                @Override
                public void onRefresh() {

                }

                @Override
                public void onAreaSelected(String id, String name) {
                    // "ALL" means the whole city, so the city id is used as the district. If the
                    // row's name is 全城, loadShops then turns districtId into a single space.
                    if ("ALL".equals(id)) {
                        districtId = cityId;
                    } else {
                        districtId = id;
                    }
                    cityText.setText(name);
                    cityMenuAdapter.notifyDataSetChanged();
                    // The popup is closed and the header redrawn before the list is cleared and
                    // the first page of the new area is requested.
                    resetMenuState();
                    nearListView.resetLoadState();
                    shopAdapter.clearData();
                    loadShops(true, true);
                }
            };
            cityMenuAdapter.setReflushListener(reflushListener);
        } else if (type == TYPE_CLASSIFY) {
            ll_list2.setVisibility(View.VISIBLE);
            // When a category is already chosen, the label text is matched against parent names
            // first and then against each parent's children, stopping at the first match. A parent
            // match leaves subClassifyPosition at its earlier value.
            if (!classifyText.getText().toString().equals("全部分类")) {
                scan:
                for (int i = 0; i < classifyList.size(); i++) {
                    ClassifyBean bean = classifyList.get(i);
                    if (bean.getName().contains(classifyText.getText().toString())) {
                        AppState.classifyPosition = i + 1;
                        break;
                    } else {
                        List<ClassifyBean> list = classifyList.get(i).getChildren();
                        for (int j = 0; j < list.size(); j++) {
                            ClassifyBean branchBean = list.get(j);
                            if (branchBean.getName().contains(classifyText.getText().toString())) {
                                // A child match records both positions: subClassifyPosition is the 1-based
                                // child row and classifyPosition the 1-based parent row; it ends the scan.
                                AppState.subClassifyPosition = j + 1;
                                AppState.classifyPosition = i + 1;
                                break scan;
                            } else {
                                continue;
                            }
                        }
                    }
                }
            } else {
                // The label reads 全部分类, so no parent row is highlighted.
                AppState.classifyPosition = 0;
            }
            // Position 0 means no parent, which gives an empty right-hand list and an empty parent
            // id.
            if (AppState.classifyPosition == 0) {
                parentClassifyId = "";
                subClassifyList = new ArrayList<ClassifyBean>();
            } else {
                // classifyPosition is 1-based, so one is subtracted to index classifyList. For example,
                // classifyPosition 3 reads classifyList.get(2).
                parentClassifyId = classifyList.get(AppState.classifyPosition - 1).getId();
                subClassifyList = classifyList.get(AppState.classifyPosition - 1).getChildren();
            }
            // The parent list gets a fresh adapter on every open, and the highlight rows are
            // applied from AppState before the adapters are attached.
            classifyMenuAdapter = new PopMenuAdapter<ClassifyBean>(hostActivity, classifyList, TYPE_CLASSIFY);
            subClassifyAdapter = new ClassifyMenuAdapter<ClassifyBean>(hostActivity, subClassifyList, TYPE_CITY);

            classifyMenuAdapter.setClassifyPosition(AppState.classifyPosition);
            subClassifyAdapter.setSelectedPosition(AppState.subClassifyPosition);
            menuListView.setAdapter(classifyMenuAdapter);
            subMenuListView.setAdapter(subClassifyAdapter);
            AreaAdapter.AreaRefreshListener reflushListener = new AreaAdapter.AreaRefreshListener() {
                @Override
                public void onRefresh() {

                }

                @Override
                public void onAreaSelected(String id, String name) {
                    // Picking a parent only refills the subcategory list; no shops are requested
                    // until a subcategory row is picked.
                    classifyMenuAdapter.notifyDataSetChanged();
                    subClassifyAdapter.clearData();
                    if ("ALL".equals(id)) {
                        parentClassifyId = "";
                        subClassifyList = new ArrayList<ClassifyBean>();
                    } else {
                        parentClassifyId = id;
                        // The parent's children are read at AppState.classifyPosition - 1. That position
                        // must already point at the tapped parent when this runs.
                        subClassifyList = classifyList.get(AppState.classifyPosition - 1).getChildren();
                    }
                    // Each parent change clears the subcategory highlight, so a child row of the
                    // previous parent is never shown as selected.
                    AppState.subClassifyPosition = 0;
                    subClassifyAdapter.setSelectedPosition(AppState.subClassifyPosition);
                    subClassifyAdapter.resetData(subClassifyList);
                }
            };
            AreaAdapter.AreaRefreshListener subReflushListener = new AreaAdapter.AreaRefreshListener() {
                @Override
                public void onRefresh() {

                }

                @Override
                public void onAreaSelected(String id, String name) {
                    // Subcategory "ALL" filters by the parent id and shows the parent's name, or
                    // 全部分类 when no parent is set. Any other row filters by its own id and shows
                    // its name.
                    selectedClassifyId = id;
                    if ("ALL".equals(selectedClassifyId)) {
                        classifyId = parentClassifyId;
                        if (AppState.classifyPosition == 0) {
                            classifyText.setText("全部分类");
                        } else {
                            classifyText.setText(classifyList.get(AppState.classifyPosition - 1).getName());
                        }
                    } else {
                        classifyId = selectedClassifyId;
                        classifyText.setText(name);
                    }
                    subClassifyAdapter.notifyDataSetChanged();
                    // As with the other menus, the popup is closed, paging is reset, the adapter
                    // is emptied, and the first page is reloaded with the dialog.
                    resetMenuState();
                    nearListView.resetLoadState();
                    shopAdapter.clearData();
                    loadShops(true, true);
                }
            };
            classifyMenuAdapter.setReflushListener(reflushListener);
            subClassifyAdapter.setReflushListener(subReflushListener);
        } else {
            // Sorting uses a single column built from the five fixed SortBean rows.
            ll_list2.setVisibility(View.GONE);
            sortMenuAdapter = new PopMenuAdapter<SortBean>(hostActivity, sortList, TYPE_SORT);
            // sortPosition is the highlighted sort row. It is reset to 0 with the default sort in
            // onCreateView and onHiddenChanged.
            sortMenuAdapter.setSortPosition(AppState.sortPosition);
            menuListView.setAdapter(sortMenuAdapter);
            AreaAdapter.AreaRefreshListener reflushListener = new AreaAdapter.AreaRefreshListener() {
                @Override
                public void onRefresh() {

                }

                @Override
                public void onAreaSelected(String id, String name) {
                    // The id is one of the sortIds values, for example "5_1" for the row 价格最高, and
                    // is sent unchanged with the next requests.
                    sortId = id;
                    sortText.setText(name);
                    sortMenuAdapter.notifyDataSetChanged();
                    resetMenuState();
                    nearListView.resetLoadState();
                    shopAdapter.clearData();
                    loadShops(true, true);
                }
            };
            sortMenuAdapter.setReflushListener(reflushListener);
        }
        // The static flag is cleared here, so the header arrow drawn in showDropdown reflects only
        // what the new PopupHelper sets.
        PopupHelper.showing = false;
        if (dropdownPopup != null) {
            dropdownPopup.dismiss();
        }
        return view;
    }

    /**
     * The popup height is the screen height minus the tab bar, title bar, menu bar and status bar.
     * For example, 1920 − 150 − 144 − 120 − 72 gives 1434 pixels.
     */
    private void showDropdown(View view, TextView text, XImageView arrow) {
        if (hostActivity instanceof HomeActivity) {
            // 下拉菜单高度：屏幕高度减去底栏、标题栏、菜单栏和状态栏
            popupOffset = AppState.screenHeight - ((HomeActivity) hostActivity).getTabBarHeight() - titleLayout.getHeight() - menuLayout.getHeight() - ActivityUtils.getStatusBarHeight(hostActivity);
        }
        // The popup is anchored to the menu bar and spans the full screen width; the header arrow
        // is then drawn from PopupHelper.showing as it stands after construction.
        dropdownPopup = new PopupHelper(hostActivity, menuLayout, view, AppState.screenWidth, popupOffset, false);
        setArrowState(text, arrow, PopupHelper.showing);
    }

    /**
     * Closes the popup and redraws the header of currentMenu; each selection listener calls it
     * before reloading shops.
     */
    private void resetMenuState() {
        dropdownPopup.dismiss();
        if (currentMenu == TYPE_CITY) {
            setArrowState(cityText, cityArrow, PopupHelper.showing);
        } else if (currentMenu == TYPE_CLASSIFY) {
            setArrowState(classifyText, classifyArrow, PopupHelper.showing);
        } else if (currentMenu == TYPE_SORT) {
            setArrowState(sortText, sortArrow, PopupHelper.showing);
        }
    }

    /**
     * An open menu shows the up arrow and orange text, rgb(250, 109, 21); a closed menu shows the
     * down arrow and grey text, rgb(135, 135, 135).
     */
    private void setArrowState(TextView text, XImageView arrow, boolean open) {
        if (open) {
            arrow.setBackgroundResource(R.drawable.menu_up_arrow_selected);
            text.setTextColor(Color.rgb(250, 109, 21));
        } else {
            arrow.setBackgroundResource(R.drawable.menu_down_arrow);
            text.setTextColor(Color.rgb(135, 135, 135));
        }
    }

    /**
     * Closes any open popup when the fragment pauses so it is not left over the next screen, and
     * redraws the last toggled header.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (dropdownPopup != null) {
            dropdownPopup.dismiss();
            if (currentMenu == TYPE_CITY) {
                setArrowState(cityText, cityArrow, PopupHelper.showing);
            } else if (currentMenu == TYPE_CLASSIFY) {
                setArrowState(classifyText, classifyArrow, PopupHelper.showing);
            } else if (currentMenu == TYPE_SORT) {
                setArrowState(sortText, sortArrow, PopupHelper.showing);
            }
        }
    }

    private void loadSortedShops() {
        // 加载店铺列表
        UserApi.getInstance(hostActivity).getNearbyShops("1009", "", sortId, "", "", 1, 10,
                new ResponseCallback<ExecResult<ExecResult<List<ShopBean>>>>(hostActivity) {
                    @Override
                    public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<ExecResult<List<ShopBean>>> response) {
                        shopList.clear();
                        shopAdapter.clearData();
                        shopList = (List) response.data;
                        shopAdapter.addData(shopList);
                    }

                });
    }

    /**
     * Builds a shop query from the static filters and the adapter's paging. hasDialog controls the
     * loading dialog, and hasInitXLV resets the list's load state first. Results are appended to
     * the adapter, and the empty view is toggled from the adapter's total count.
     */
    private void loadShops(boolean hasDialog, final boolean hasInitXLV) {
        // With the whole-city label, a single space is sent as the district instead of an id.
        if ("全城".equals(cityText.getText())) {
            districtId = " ";
        }
        if (hasInitXLV) {
            nearListView.resetLoadState();
        }
        // 加载店铺列表
        if (hasDialog) {
            LoadingUtils.show(hostActivity);
        }
        // Coordinates are parsed with Double.valueOf, so a null or non-numeric home-area value
        // throws before any request; the catch below logs it and closes the dialog.
        try {
            UserApi.getInstance(hostActivity)
                    .getShopList(true, cityId, districtId, classifyId, sortId, Double.valueOf(AppState.homeArea.getLongitude()), Double.valueOf(AppState.homeArea.getLatitude()), "",
                            shopAdapter.getPageNo(), shopAdapter.getPageSize(),
                            new ResponseCallback<ExecResult<List<ShopBean>>>(hostActivity) {
                                @Override
                                public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<List<ShopBean>> response) {
                                    // A page with fewer than 10 rows ends paging. For example, 7
                                    // rows calls showNoMore, while 10 rows only stops the footer
                                    // so another load can follow. A null or empty page also ends
                                    // paging.
                                    shopList = response.data;
                                    if (shopList != null && shopList.size() > 0) {
                                        if (shopList.size() < 10) {
                                            nearListView.showNoMore();
                                        } else {
                                            nearListView.stopLoadMore();
                                        }
                                        shopAdapter.addData(shopList);
                                    } else {
                                        nearListView.showNoMore();
                                    }
                                    // The count covers every page already in the adapter, so an
                                    // empty later page does not replace existing rows with the
                                    // empty view.
                                    if(shopAdapter.getCount() == 0){
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        nearListView.setVisibility(View.GONE);
                                    }else{
                                        emptyLayout.setVisibility(View.GONE);
                                        nearListView.setVisibility(View.VISIBLE);
                                    }
                                }

                                // On failure the load-more footer is stopped, so the user can try
                                // again.
                                @Override
                                public void onFailure(int httpCode, Header[] headers, Throwable throwable, String rawJsonData, ExecResult<List<ShopBean>> errorResponse) {
                                    super.onFailure(httpCode, headers, throwable, rawJsonData, errorResponse);
                                    nearListView.stopLoadMore();
                                }

                                // A non-success server status is treated as the end of the data.
                                @Override
                                public void handleServerStatus(int httpCode, int serverCode, String rawJsonData, ExecResult response) {
                                    super.handleServerStatus(httpCode, serverCode, rawJsonData, response);
                                    nearListView.showNoMore();
                                }

                                // Stops the pull-to-refresh header and closes the loading dialog
                                // after the request ends.
                                @Override
                                public void onFinish() {
                                    nearListView.stopRefresh();
                                    LoadingUtils.dismiss();
                                    super.onFinish();
                                }
                            });
        } catch (Exception e) {
            Logger.error(tag, e.toString());
            LoadingUtils.dismiss();
        }
    }

    /**
     * Pull-down refresh discards all loaded pages and requests the first page again, with the
     * dialog.
     */
    @Override
    public void onRefresh() {
        nearListView.resetLoadState();
        shopAdapter.clearData();
        loadShops(true, true);

    }

    /**
     * Load-more appends the next page without a dialog and without resetting the list or adapter;
     * the page number comes from shopAdapter.
     */
    @Override
    public void onLoadMore() {
        loadShops(false, false);
    }

    public static class MenuItemHolder {
        RelativeLayout container;
        TextView label;
        XImageView arrow;
    }

}
