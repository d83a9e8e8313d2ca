/*
 * Shows a paged, pull-to-refresh list of shops filtered by district, category and sort order, with
 * three header tabs that each open a drop-down popup. onCreate reads the starting category and
 * title from the intent and the home area from AppState, then initViews builds the sort entries,
 * requests areas and loads the first page. Tapping a tab toggles a PopupHelper popup whose content
 * inflateContent builds for that tab. Picking an entry updates districtId, categoryId or sortId,
 * closes the popup through resetMenuState and reloads from the first page. Open state lives in the
 * static PopupHelper.showing and chosen rows in static AppState fields.
 */
package com.fennotix.user.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotix.user.R;
import com.fennotix.user.adapter.AreaAdapter;
import com.fennotix.user.adapter.ClassifyMenuAdapter;
import com.fennotix.user.adapter.PopMenuAdapter;
import com.fennotix.user.adapter.ProductAdapter;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.AreaBean;
import com.fennotix.user.bean.ClassifyBean;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.ShopBean;
import com.fennotix.user.bean.SortBean;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.PopupHelper;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.XImageView;
import com.fennotix.user.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 商家列表
 */
public class ShopListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.XListViewListener {

    /**
     * Shown in place of the list whenever the adapter holds no shops after a load; loadShops
     * switches the two views.
     */
    private RelativeLayout emptyLayout;
    private RelativeLayout titleLayout;
    private XListView shopListView;
    private ProductAdapter shopAdapter;
    /**
     * Holds only the most recent page returned by loadShops; the adapter keeps the accumulated
     * rows across pages.
     */
    private List<ShopBean> shops;
    private PopMenuAdapter cityMenuAdapter;
    private PopMenuAdapter classifyMenuAdapter;
    private ClassifyMenuAdapter childMenuAdapter;
    private PopMenuAdapter sortMenuAdapter;
    /**
     * Replaced by the loadAreas callback with the server's list, so it holds whatever the last
     * area response carried; the city tab re-requests it when it is null.
     */
    private List<AreaBean> areas;
    /**
     * Null until loadClassifies answers; the classify tab requests it on first tap, and the
     * callback then opens the menu itself.
     */
    private List<ClassifyBean> classifies;
    /**
     * Children of the currently chosen parent category, shown in the second popup list; rebuilt on
     * every inflateContent call and on each parent tap.
     */
    private List<ClassifyBean> childClassifies;
    private List<SortBean> sorts;

    //自定义
    private LinearLayout menuLayout;
    private LinearLayout cityLayout;
    private LinearLayout classifyLayout;
    private LinearLayout sortLayout;
    private TextView cityText;
    private TextView classifyText;
    private TextView sortText;
    private XImageView cityArrow;
    private XImageView classifyArrow;
    private XImageView sortArrow;

    /**
     * The three MENU_ values name the header tabs; currentMenu holds one of them, and they are
     * also passed to PopMenuAdapter as the menu type.
     */
    private static final int MENU_CITY = 1;
    private static final int MENU_CLASSIFY = 2;
    private static final int MENU_SORT = 3;
    /**
     * Set after each tab tap is handled, so while a tap is being processed it still names the
     * previously tapped tab, which is the one recoloured when an open popup is closed.
     */
    private int currentMenu;

    /**
     * Recreated by every showDropDown call, so it always refers to the latest popup; it stays null
     * until a tab is opened for the first time, which is why onPause checks it.
     */
    private PopupHelper dropDownPopup;
    private int dropDownHeight;
    private ListView menuList;
    private ListView subMenuList;

    /**
     * sortNames and sortIds are paired by index: initViews turns each pair into a SortBean, so
     * both arrays must keep the same length and order.
     */
    private String[] sortNames = new String[] { "默认排序", "离我最近", "最新发布", "价格最低", "价格最高" };
    private String[] sortIds = new String[] { "0_0", "1_0", "3_0", "5_0", "5_1" };

    /**
     * Starts equal to sortIds[0], matching the first sort entry, which AppState.sortPosition 0
     * highlights.
     */
    private String sortId = "0_0";
    /**
     * Starts as the intent's ExtraID and is replaced by the child category menu; it is the
     * category sent with every shop request.
     */
    private String categoryId = "";
    /**
     * Id of the chosen parent category; empty means no parent is chosen, and it becomes categoryId
     * when the child list's "ALL" entry is picked.
     */
    private String parentClassifyId = "";
    private String selectedClassifyId = "";
    /**
     * Sent as the district filter; loadShops overwrites it with a single space whenever the city
     * label reads "全城".
     */
    private String districtId = "";
    private String cityId = "";

    private String title;
    private String level;
    private AreaAdapter.AreaRefreshListener areaRefreshListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_near);
        areas = new ArrayList<>();
        sorts = new ArrayList<>();
        // The caller passes the screen title as ExtraTitle and the starting category id as
        // ExtraID; both must be read before initViews, which shows the title on the classify tab
        // and loads the first page with categoryId.
        title = getIntent().getStringExtra("ExtraTitle");
        categoryId = getIntent().getStringExtra("ExtraID");
        level = getIntent().getStringExtra("LEVEL");
        setTitleText(title);
        // City and district filters start from the user's home area held in AppState.
        cityId = AppState.homeArea.getCityID();
        districtId = AppState.homeArea.getDistrictID();
        // Area, sort, category and child category indexes are shared AppState fields; they start
        // at 0 so the first popup highlights nothing chosen before.
        AppState.areaPosition = 0;
        AppState.sortPosition = 0;
        AppState.classifyPosition = 0;
        AppState.subClassifyPosition = 0;
        initViews();
    }

    /**
     * Asynchronous: it only stores the returned list and opens no menu, so the city tab uses
     * whatever list has arrived by the time it is tapped.
     */
    private void loadAreas(String code){
        UserApi.getInstance(appContext).listAreas(code, new ResponseCallback<ExecResult<List<AreaBean>>>(activity) {
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<List<AreaBean>> response) {
                areas = response.data;
            }
        });
    }

    /**
     * Fetches every category with its children; when the answer arrives the classify popup is
     * toggled exactly as a tab tap would, so the first tap on the classify tab opens the menu once
     * data exists.
     */
    private void loadClassifies(){
        UserApi.getInstance(appContext).getAllClassify(new ResponseCallback<ExecResult<ExecResult<List<ClassifyBean>>>>(activity) {
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<ExecResult<List<ClassifyBean>>> response) {
                // The raw cast turns the nested response data into the ClassifyBean list the menu
                // code indexes.
                classifies = (List) response.data;
                // If some popup is already open it is only closed and the tab named by currentMenu
                // recoloured; otherwise the classify menu is built, the other two tabs greyed and
                // the popup shown.
                if(PopupHelper.showing){
                    dropDownPopup.dismiss();
                    if(currentMenu==MENU_CITY){
                        setMenuOpen(cityText,cityArrow, PopupHelper.showing);
                    }else if(currentMenu==MENU_CLASSIFY){
                        setMenuOpen(classifyText,classifyArrow,PopupHelper.showing);
                    }else if(currentMenu==MENU_SORT){
                        setMenuOpen(sortText,sortArrow, PopupHelper.showing);
                    }
                }else{
                    View contentView = ShopListActivity.this.inflateContent(MENU_CLASSIFY);
                    ShopListActivity.this.setMenuOpen(cityText, cityArrow, PopupHelper.showing);
                    ShopListActivity.this.setMenuOpen(sortText, sortArrow, PopupHelper.showing);
                    showDropDown(contentView, classifyText, classifyArrow);
                }
            }
        });
    }

    private void initViews(){
        emptyLayout = (RelativeLayout) findViewById(R.id.near_rl_list_null);
        titleLayout = (RelativeLayout) findViewById(R.id.re_near_title);
        // The activity's own title bar from the layout is hidden on this screen.
        titleLayout.setVisibility(View.GONE);

        //初始化弹出菜单
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
        cityLayout = (LinearLayout) findViewById(R.id.ll_all_city);
        classifyLayout = (LinearLayout) findViewById(R.id.ll_all_classify);
        sortLayout = (LinearLayout) findViewById(R.id.ll_all_sort);
        cityText = (TextView) findViewById(R.id.tv_all_city);
        classifyText = (TextView) findViewById(R.id.tv_all_classify);
        sortText = (TextView) findViewById(R.id.tv_all_sort);
        cityArrow = (XImageView) findViewById(R.id.image_all_city);
        classifyArrow = (XImageView) findViewById(R.id.image_all_classify);
        sortArrow = (XImageView) findViewById(R.id.image_all_sort);
        cityLayout.setOnClickListener(this);
        classifyLayout.setOnClickListener(this);
        sortLayout.setOnClickListener(this);

        classifyText.setText(title);

        shopListView = (XListView) findViewById(R.id.near_xlv);
        // Both pull directions are enabled; XListView reports them through onRefresh and
        // onLoadMore below, registered as the listener two lines later.
        shopListView.setPullLoadEnable(true);
        shopListView.setPullRefreshEnable(true);
        shopAdapter = new ProductAdapter(activity);
        shops = new ArrayList<>();
        shopListView.setAdapter(shopAdapter);
        shopListView.setOnItemClickListener(this);
        shopListView.setXListViewListener(this);

        // Builds one SortBean per sortNames entry, giving the sort popup its five rows.
        for(int i=0;i<sortNames.length;i++){
            SortBean sort = new SortBean();
            sort.setId(sortIds[i]);
            sort.setName(sortNames[i]);
            sorts.add(sort);
        }
        // Requests the area list up front so the city tab normally has data when first tapped.
        loadAreas(AppState.homeArea.getCityCode());
        // A whole-city home area gets the "全城" label, which loadShops later checks to send a blank
        // district; otherwise the district name is shown and matched against areas when the city
        // menu opens.
        if(AppState.homeArea.isCity()){
            cityText.setText("全城");
        }else{
            cityText.setText(AppState.homeArea.getDistrict());
        }
        // First page load; isClear true resets the list's load state before requesting.
        loadShops(true);
    }

    /**
     * The tapped row position is shifted down by one before indexing the adapter's list, so list
     * position 1 opens the first shop; the shop's data, detail page URL built from its id, name
     * and id go to BusinessActivity as extras.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, BusinessActivity.class);
        intent.putExtra("DATA", shopAdapter.getDataList().get(position - 1).getShopMdf());
        intent.putExtra("ExtraWebUrl", "http://admin.shop.example/app/shop/detail.do?id="+shopAdapter.getDataList().get(position - 1).getId());
        intent.putExtra("ExtraTitle", shopAdapter.getDataList().get(position - 1).getName());
        intent.putExtra("ExtraID", shopAdapter.getDataList().get(position - 1).getId());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Each tab is a toggle: if any popup is open it is closed and the tab named by currentMenu
        // is recoloured from PopupHelper.showing, otherwise this tab's menu is built, the other
        // tabs greyed and the popup shown. Tapping another tab while a popup is open therefore
        // only closes it; a second tap opens the new one.
        switch (v.getId()) {
            case R.id.ll_all_city:
                // Exceptions thrown while building or showing the city menu are caught here, and
                // currentMenu is still set to the city tab afterwards.
                try {
                    // The reload is asynchronous, so this tap goes on with the value areas has
                    // now; the new list only serves later taps.
                    if (areas == null) {
                        loadAreas(AppState.homeArea.getCityCode());
                    }
                    if (PopupHelper.showing) {
                        dropDownPopup.dismiss();
                        if (currentMenu == MENU_CITY) {
                            setMenuOpen(cityText, cityArrow, PopupHelper.showing);
                        } else if (currentMenu == MENU_CLASSIFY) {
                            setMenuOpen(classifyText, classifyArrow, PopupHelper.showing);
                        } else if (currentMenu == MENU_SORT) {
                            setMenuOpen(sortText, sortArrow, PopupHelper.showing);
                        }
                    } else {
                        View contentView1 = inflateContent(MENU_CITY);
                        setMenuOpen(sortText, sortArrow, PopupHelper.showing);
                        setMenuOpen(classifyText, classifyArrow, PopupHelper.showing);
                        showDropDown(contentView1, cityText, cityArrow);
                    }
                }catch(Exception e){
                }
                currentMenu = MENU_CITY;
                break;
            case R.id.ll_all_classify:
                // The classify menu opens only once categories are loaded; otherwise
                // loadClassifies fetches them and opens the menu from its callback.
                if(classifies!=null&&classifies.size()>0){
                    if (PopupHelper.showing) {
                        dropDownPopup.dismiss();
                        if (currentMenu == MENU_CITY) {
                            setMenuOpen(cityText, cityArrow, PopupHelper.showing);
                        } else if (currentMenu == MENU_CLASSIFY) {
                            setMenuOpen(classifyText, classifyArrow, PopupHelper.showing);
                        } else if (currentMenu == MENU_SORT) {
                            setMenuOpen(sortText, sortArrow, PopupHelper.showing);
                        }
                    } else {
                        View contentView2 = inflateContent(MENU_CLASSIFY);
                        setMenuOpen(cityText, cityArrow, PopupHelper.showing);
                        setMenuOpen(sortText, sortArrow, PopupHelper.showing);
                        showDropDown(contentView2, classifyText, classifyArrow);
                    }
                }else{
                    loadClassifies();
                }
                currentMenu = MENU_CLASSIFY;
                break;
            case R.id.ll_all_sort:
                if(PopupHelper.showing){
                    dropDownPopup.dismiss();
                    if(currentMenu==MENU_CITY){
                        setMenuOpen(cityText,cityArrow, PopupHelper.showing);
                    }else if(currentMenu==MENU_CLASSIFY){
                        setMenuOpen(classifyText,classifyArrow,PopupHelper.showing);
                    }else if(currentMenu==MENU_SORT){
                        setMenuOpen(sortText,sortArrow, PopupHelper.showing);
                    }
                }else{
                    View contentView2 = inflateContent(MENU_SORT);
                    setMenuOpen(classifyText,classifyArrow, PopupHelper.showing);
                    setMenuOpen(cityText,cityArrow, PopupHelper.showing);
                    showDropDown(contentView2, sortText, sortArrow);
                }
                currentMenu = MENU_SORT;
                break;
            // ll_transparent and ll_bottom are areas inside the popup content; inflateContent
            // registers this activity as their click listener, so tapping them closes the popup
            // and resets the current tab's colour.
            case R.id.ll_transparent:
                dropDownPopup.dismiss();
                if(currentMenu==MENU_CITY){
                    setMenuOpen(cityText, cityArrow, PopupHelper.showing);
                }else if(currentMenu==MENU_CLASSIFY){
                    setMenuOpen(classifyText,classifyArrow,PopupHelper.showing);
                }else if(currentMenu==MENU_SORT){
                    setMenuOpen(sortText,sortArrow, PopupHelper.showing);
                }
                break;
            case R.id.ll_bottom:
                dropDownPopup.dismiss();
                if (currentMenu == MENU_CITY) {
                    setMenuOpen(cityText, cityArrow, PopupHelper.showing);
                } else if (currentMenu == MENU_CLASSIFY) {
                   setMenuOpen(classifyText, classifyArrow, PopupHelper.showing);
                } else if (currentMenu == MENU_SORT) {
                    setMenuOpen(sortText, sortArrow, PopupHelper.showing);
                }
                break;
        }
    }

    /**
     * Inflates a new pop_menu view on every call, holding a main list and a second list, and wires
     * the adapters, preselected rows and selection listeners for the given menu type; any type
     * other than city or classify builds the sort menu. The returned view is handed to
     * showDropDown.
     */
    private View inflateContent(int type){
        // Cleared on every build so a previous parent's children never carry into a new menu.
        childClassifies = new ArrayList<>();
        View contentView = View.inflate(activity, R.layout.pop_menu, null);
        menuList = (ListView)contentView.findViewById(R.id.list_menu);
        subMenuList = (ListView)contentView.findViewById(R.id.list_menu2);
        LinearLayout ll_list1 = (LinearLayout) contentView.findViewById(R.id.ll_list1);
        LinearLayout ll_list2= (LinearLayout) contentView.findViewById(R.id.ll_list2);
        LinearLayout ll_transparent = (LinearLayout) contentView.findViewById(R.id.ll_transparent);
        LinearLayout ll_bottom = (LinearLayout)contentView.findViewById(R.id.ll_bottom);
        ll_transparent.setOnClickListener(ShopListActivity.this);
        ll_bottom.setOnClickListener(ShopListActivity.this);

        if(type==MENU_CITY){
            // City and sort menus use only the main list.
            ll_list2.setVisibility(View.GONE);
            cityMenuAdapter = new PopMenuAdapter<AreaBean>(activity,areas,MENU_CITY);
            // Marks the area whose name contains the current city label; stored as index+1 so 0
            // can mean "whole city" or no match, and the last value on this screen stays if
            // nothing matches.
            for(int i=0;i<areas.size();i++){
                AreaBean areaBean = areas.get(i);
                if(areaBean.getName().contains(cityText.getText().toString().trim())){
                    AppState.areaPosition = i+1;
                    break;
                }
            }
            // The adapter highlights the row stored in AppState.areaPosition, counted from 1.
            cityMenuAdapter.setAreaPosition(AppState.areaPosition);

            menuList.setAdapter(cityMenuAdapter);

            // Picking an area: the "ALL" id widens the district to the whole city, otherwise the
            // area id becomes the district; the label changes, the popup closes and the list
            // restarts from page one. If the chosen name is "全城", loadShops then sends a blank
            // district instead.
            AreaAdapter.AreaRefreshListener areaListener = new AreaAdapter.AreaRefreshListener() {
                @Override
                public void onRefresh() {

                }

                @Override
                public void onAreaSelected(String id, String name) {
                    if("ALL".equals(id)){
                        districtId = cityId;
                    }else{
                        districtId = id;
                    }
                    cityText.setText(name);
                    cityMenuAdapter.notifyDataSetChanged();
                    resetMenuState();
                    shopAdapter.clearData();
                    loadShops(true);
                }
            };
            cityMenuAdapter.setReflushListener(areaListener);
        }else if(type==MENU_CLASSIFY){
            // Only the classify menu shows the second list, for child categories.
            ll_list2.setVisibility(View.VISIBLE);
            // Finds the parent matching the label (index+1 into classifyPosition) or a child matching it
            // (index+1 into subClassifyPosition); the first match ends the scan.
            scan:
            for(int i=0;i<classifies.size();i++){
                ClassifyBean classifyBean = classifies.get(i);
                if(classifyBean.getName().contains(classifyText.getText().toString())){
                    AppState.classifyPosition = i+1;
                    break;
                }else{
                    List<ClassifyBean> branchs = classifies.get(i).getChildren();
                    for(int j=0;j<branchs.size();j++){
                        ClassifyBean branchBean = branchs.get(j);
                        if(branchBean.getName().contains(classifyText.getText().toString())){
                            AppState.subClassifyPosition = j+1;
                            AppState.classifyPosition = i+1;
                            break scan;
                        }
                    }
                }
            }

            // classifyPosition 0 means no parent matched, so no child list is shown.
            if(AppState.classifyPosition==0){
                parentClassifyId = "";
                childClassifies = new ArrayList<>();
            }else{
                // The stored index counts from 1, so subtracting one gives the list index:
                // classifyPosition 3 reads classifies.get(2).
                parentClassifyId = classifies.get(AppState.classifyPosition-1).getId();
                childClassifies = classifies.get(AppState.classifyPosition-1).getChildren();
            }
            classifyMenuAdapter = new PopMenuAdapter<ClassifyBean>(activity,classifies,MENU_CLASSIFY);
            childMenuAdapter = new ClassifyMenuAdapter<ClassifyBean>(activity,childClassifies,MENU_CITY);

            // Row highlights come from the shared AppState indexes found by the scan above.
            classifyMenuAdapter.setClassifyPosition(AppState.classifyPosition);
            childMenuAdapter.setSelectedPosition(AppState.subClassifyPosition);

            menuList.setAdapter(classifyMenuAdapter);
            subMenuList.setAdapter(childMenuAdapter);

            // Tapping a parent only refills the child list; no shops are reloaded until a child
            // entry is chosen. "ALL" clears the parent so the child list is emptied.
            AreaAdapter.AreaRefreshListener classifyListener = new AreaAdapter.AreaRefreshListener() {
                @Override
                public void onRefresh() {

                }
                @Override
                public void onAreaSelected(String id, String name) {
                    classifyMenuAdapter.notifyDataSetChanged();
                    childMenuAdapter.clearData();
                    if("ALL".equals(id)){
                        parentClassifyId = "";
                        childClassifies = new ArrayList<>();
                    }else{
                        parentClassifyId = id;
                        // Children come from classifyPosition, not from the tapped id; this relies on
                        // the adapter having updated classifyPosition to the tapped row.
                        childClassifies = classifies.get(AppState.classifyPosition -1).getChildren();
                    }
                    // A new parent starts with no child highlighted, so an earlier child choice
                    // never shows in the new list.
                    AppState.subClassifyPosition = 0;
                    childMenuAdapter.setSelectedPosition(AppState.subClassifyPosition);
                    childMenuAdapter.addData(childClassifies);
                }
            };

            // Picking a child entry sets the category filter: "ALL" uses the parent id (empty when
            // no parent is chosen) and labels the tab with the parent's name or "全部分类"; any other
            // entry uses the child's id and name. The popup then closes and shops reload from page
            // one.
            AreaAdapter.AreaRefreshListener childListener = new AreaAdapter.AreaRefreshListener() {
                @Override
                public void onRefresh() {

                }

                @Override
                public void onAreaSelected(String id, String name) {
                    selectedClassifyId = id;
                    if("ALL".equals(selectedClassifyId)){
                        categoryId = parentClassifyId;
                        if(AppState.classifyPosition == 0){
                            classifyText.setText("全部分类");
                            setTitleText("全部分类");
                        }else{
                            // Example: with parent index 2 chosen, classifyPosition is 3 and the
                            // tab and title show classifies.get(2)'s name.
                            classifyText.setText(classifies.get(AppState.classifyPosition-1).getName());
                            setTitleText(classifies.get(AppState.classifyPosition-1).getName());
                        }
                    }else{
                        categoryId = selectedClassifyId;
                        classifyText.setText(name);
                        setTitleText(name);
                    }
                    childMenuAdapter.notifyDataSetChanged();
                    resetMenuState();
                    shopAdapter.clearData();
                    loadShops(true);
                }
            };
            classifyMenuAdapter.setReflushListener(classifyListener);
            childMenuAdapter.setReflushListener(childListener);
        }else{
            ll_list2.setVisibility(View.GONE);

            // The sort menu highlights AppState.sortPosition; picking an entry stores its id in
            // sortId, shows its name on the tab and reloads from page one.
            sortMenuAdapter = new PopMenuAdapter<SortBean>(activity,sorts,MENU_SORT);
            sortMenuAdapter.setSortPosition(AppState.sortPosition);
            menuList.setAdapter(sortMenuAdapter);
            AreaAdapter.AreaRefreshListener sortListener = new AreaAdapter.AreaRefreshListener() {
                @Override
                public void onRefresh() {

                }
                @Override
                public void onAreaSelected(String id, String name) {
                    sortId = id;
                    sortText.setText(name);
                    sortMenuAdapter.notifyDataSetChanged();
                    resetMenuState();
                    shopAdapter.clearData();
                    loadShops(true);
                }
            };
            sortMenuAdapter.setReflushListener(sortListener);
        }
        // Clears the shared flag and closes any earlier popup, so the callers' setMenuOpen calls
        // grey the other tabs before showDropDown opens the new one.
        PopupHelper.showing = false;
        if(dropDownPopup!=null){
            dropDownPopup.dismiss();
        }
        return contentView;
    }

    private void showDropDown(View contentView,TextView text, XImageView arrow) {
        // Popup height is the screen height minus twice the menu bar height minus the status bar:
        // a 1920 px screen with a 120 px bar and 60 px status bar gives 1920 - 240 - 60 = 1620 px.
        dropDownHeight = AppState.screenHeight - menuLayout.getHeight() * 2 - ActivityUtils.getStatusBarHeight(activity);
        // A new popup anchored to the menu bar at full screen width; the tab is then coloured from
        // PopupHelper.showing as it stands after construction.
        dropDownPopup = new PopupHelper(activity,menuLayout,contentView, AppState.screenWidth, dropDownHeight, false);
        setMenuOpen(text, arrow, PopupHelper.showing);
    }

    /**
     * Closes the popup and recolours the tab named by currentMenu; each selection listener calls
     * it before clearing the adapter and reloading.
     */
    private void resetMenuState(){
        dropDownPopup.dismiss();
        if (currentMenu == MENU_CITY) {
            setMenuOpen(cityText, cityArrow, PopupHelper.showing);
        } else if (currentMenu == MENU_CLASSIFY) {
            setMenuOpen(classifyText, classifyArrow, PopupHelper.showing);
        } else if (currentMenu == MENU_SORT) {
            setMenuOpen(sortText, sortArrow, PopupHelper.showing);
        }
    }

    /**
     * Open tabs get the up arrow and orange text rgb(250,109,21); closed tabs get the down arrow
     * and grey text rgb(135,135,135).
     */
    private void setMenuOpen(TextView text,XImageView arrow,boolean isOpen){
        if(isOpen){
            arrow.setBackgroundResource(R.drawable.menu_up_arrow_selected);
            text.setTextColor(Color.rgb(250,109,21));
        }else{
            arrow.setBackgroundResource(R.drawable.menu_down_arrow);
            text.setTextColor(Color.rgb(135,135,135));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes an open popup when the screen is left; the null check covers the case where no
        // tab has been opened yet.
        if(dropDownPopup!=null){
            dropDownPopup.dismiss();
            if(currentMenu==MENU_CITY){
                setMenuOpen(cityText,cityArrow, PopupHelper.showing);
            }else if(currentMenu==MENU_CLASSIFY){
                setMenuOpen(classifyText,classifyArrow,PopupHelper.showing);
            }else if(currentMenu==MENU_SORT){
                setMenuOpen(sortText,sortArrow, PopupHelper.showing);
            }
        }
    }

    /**
     * isClear true starts a fresh list (after a filter change or refresh); false appends the next
     * page for load-more. The page number and size sent come from the adapter.
     */
    private void loadShops(final boolean isClear){
        if(isClear) shopListView.resetLoadState();
        LoadingUtils.show(activity);
        // The "全城" label forces a single-space district, so the request covers the whole city
        // whatever district id was stored before.
        if("全城".equals(cityText.getText())){
            districtId = " ";
        }
        UserApi.getInstance(appContext).getShopList(false,cityId,districtId,categoryId,sortId, AppState.homeArea.getLongitude(), AppState.homeArea.getLatitude(),"",shopAdapter.getPageNo(), shopAdapter.getPageSize(), new ResponseCallback<ExecResult<ExecResult<List<ShopBean>>>>(activity) {
            @Override
            public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<ExecResult<List<ShopBean>>> response) {
                try{
                    shops = (List) response.data;
                    shopListView.stopRefresh();
                    if(shops!=null&&shops.size()>0){
                        shopAdapter.addData(shops);
                        // A page with fewer than 10 shops is taken as the last: 7 results show the
                        // no-more footer, while exactly 10 leave load-more available.
                        if(shops.size()<10){
                            shopListView.showNoMore();
                        }else{
                            shopListView.stopLoadMore();
                        }
                    }else{
                        shopListView.showNoMore();
                    }
                }catch(Exception e){
                    shopListView.showNoMore();
                }

                // Decided by the adapter's total, so a load-more that returns nothing keeps
                // earlier rows visible instead of showing the empty layout.
                if(shopAdapter.getCount()==0){
                    emptyLayout.setVisibility(View.VISIBLE);
                    shopListView.setVisibility(View.GONE);
                }else{
                    emptyLayout.setVisibility(View.GONE);
                    shopListView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(int httpCode, Header[] headers, Throwable throwable, String rawJsonData, ExecResult<ExecResult<List<ShopBean>>> errorResponse) {
                // Stops both pull indicators before the base failure handling runs.
                shopListView.stopRefresh();
                shopListView.stopLoadMore();
                super.onFailure(httpCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            public void handleServerStatus(int httpCode, int serverCode, String rawJsonData, ExecResult response) {
                // A server error on a fresh load empties the list and shows the empty layout, so
                // stale results from an earlier filter are not shown; a failed load-more keeps the
                // pages already loaded and can be tried again.
                shopListView.stopRefresh();
                shopListView.stopLoadMore();
                if(isClear){
                    shopAdapter.clearData();
                    emptyLayout.setVisibility(View.VISIBLE);
                    shopListView.setVisibility(View.GONE);
                }
                Toast.makeText(activity,"暂无数据",Toast.LENGTH_SHORT).show();
                super.handleServerStatus(httpCode, serverCode, rawJsonData, response);
            }

            @Override
            public void onFinish() {
                // Hides the loading dialog shown when the request started.
                LoadingUtils.dismiss();
                super.onFinish();
            }
        });
    }

    /**
     * Pull-down refresh from the list widget.
     */
    @Override
    public void onRefresh() {
        // This full reload clears list and adapter before reloading from the first page.
        shopListView.resetLoadState();
        shopAdapter.clearData();
        loadShops(true);
        Log.d("HttpTask", "onRefresh");
    }

    /**
     * Pull-up load-more: appends the next page without resetting the list or its load state.
     */
    @Override
    public void onLoadMore() {
       loadShops(false);
        Log.d("HttpTask", "onLoadMore");
    }

}
