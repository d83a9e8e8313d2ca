/*
 * Runs a keyword search for shops, narrowed by an area and a category that the user picks from two
 * drop-down menus. onCreate seeds the area filter from AppState.homeArea and wires the keyword box
 * and the paged result list. Tapping a menu bar builds that menu in inflateContent and shows it
 * with showPopup. A pick there updates the static areaId or categoryId, closes the menu and calls
 * search. Every search and every page load goes through requestShops, which sends areaId,
 * categoryId, the keyword and the adapter's page values, then appends the results and sets the
 * list's load-more state.
 */
package com.fennotix.user.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.adapter.AreaAdapter;
import com.fennotix.user.adapter.ClassifyMenuAdapter;
import com.fennotix.user.adapter.NearProductAdapter;
import com.fennotix.user.adapter.PopMenuAdapter;
import com.fennotix.user.session.AppState;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.AreaBean;
import com.fennotix.user.bean.ClassifyBean;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.ShopBean;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.utils.ActivityUtils;
import com.fennotix.user.utils.LoadingUtils;
import com.fennotix.user.utils.PopupHelper;
import com.fennotix.user.utils.UserApi;
import com.fennotix.user.widget.ClearEditText;
import com.fennotix.user.widget.XImageView;
import com.fennotix.user.widget.XListView;
import com.fennotix.user.widget.XLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 * 
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/** 搜索关键字 */
	private ClearEditText keywordsInput;
	
	/**
	 * 搜索结果
	 */
	private XListView listView;
	
	/**
	 * 适配器
	 */
	private NearProductAdapter shopAdapter;
	
	/**
	 * 加载页
	 */
	private XLoadingView loadingView;

	/**
	 * 关键字
	 */
	private String keyword;
	/**
	 * This is assigned in onClick only after a menu has been built, so inside inflateContent and
	 * its pick callbacks it still names the tab that was open before. resetMenu and the close
	 * branches read it to decide which arrow to restore.
	 */
	private static int currentTab; //记录当前用户选择的是分类菜单还是地址菜单
	
	private LinearLayout menuLayout; //内容主布局
	private LinearLayout allCityLayout;
	private LinearLayout allClassifyLayout;
	private TextView cityText;
	private TextView classifyText;
	private XImageView cityArrow;
	private XImageView classifyArrow;
	/**
	 * This holds the popup that is on screen, or the last one shown. It stays null until a menu is
	 * first opened, and onPause and inflateContent check for that.
	 */
	private PopupHelper dropDownPopup;
	
	private List<ClassifyBean> classifies;
	private List<ClassifyBean> subClassifies;
	private List<ShopBean>  shops;
	private List<AreaBean> areas;
	
	//PopupWindow显示的布局
	private ListView menuList;
	private ListView subMenuList;
	@SuppressWarnings("rawtypes")
	private ClassifyMenuAdapter subClassifyAdapter;//二级分类
	@SuppressWarnings("rawtypes")
	private PopMenuAdapter classifyMenuAdapter; //一级分类
	@SuppressWarnings("rawtypes")
	private PopMenuAdapter areaMenuAdapter; //地址菜单
	/**
	 * These are the two tab codes. They are passed to inflateContent and the adapters and compared
	 * against currentTab.
	 */
	private static final int TYPE_CITY = 1;
	private static final int TYPE_CLASSIFY = 2;
	/**
	 * These ids are static and outlive the activity; onCreate resets areaId and categoryId.
	 */
	private static String categoryId = ""; //用于商品搜索的分类id
	private static String parentCategoryId = ""; //分类父id
	private static String selectedCategoryId = ""; //选中的分类id
	private static String defaultCityId = "";//记录默认的城市id，当switch城市选择全城之后用到
	private static String areaId = ""; //用于商品搜索的地址id 
	private PopMenuAdapter popMenuAdapter;
	@SuppressWarnings("rawtypes")
	private AreaAdapter.AreaRefreshListener menuListener; //选择地址之后的回调函数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		TextView tv_cancle = (TextView) findViewById(R.id.search_cancle);
		tv_cancle.setOnClickListener(this);
		
		menuLayout = (LinearLayout)findViewById(R.id.ll_menu);
		
		allCityLayout = (LinearLayout) findViewById(R.id.ll_all_city);
		
		allClassifyLayout = (LinearLayout)findViewById(R.id.ll_all_classify);
	    
		cityText = (TextView)findViewById(R.id.tv_all_city);
		classifyText = (TextView)findViewById(R.id.tv_all_classify);
	
		cityArrow = (XImageView)findViewById(R.id.image_all_city);
	    classifyArrow = (XImageView)findViewById(R.id.image_all_classify);
		
		allCityLayout.setOnClickListener(this);
		allClassifyLayout.setOnClickListener(this);
		
		//初始化地址数据
		areas = new ArrayList<AreaBean>();
		// This city id is kept so that an "ALL" area pick can fall back to searching the whole
		// city.
		defaultCityId = AppState.homeArea.getCityID();
		areaId = AppState.homeArea.getDistrictID(); //默认选中的地址id为当前地址
		categoryId = "";
		// These three fields hold one-based menu positions, where 0 means nothing matched (the
		// "all" entry). selectedIndex is the area row, classifyPosition the top category, and subClassifyPosition
		// the sub-category.
		AppState.selectedIndex = 0;
		AppState.classifyPosition = 0;
		AppState.subClassifyPosition = 0; 
		// The area list is replaced when this request returns. Until then areas is the empty list
		// made above, so an area menu opened early scans nothing and shows no rows.
		loadAreas(AppState.homeArea.getCityCode());
        // When the home area is a whole city, the search uses the city id instead of the district
        // id set just above.
        if(AppState.homeArea.isCity()){
        	 cityText.setText("全城");
        	 areaId = AppState.homeArea.getCityID();
        } else {
        	 //设置当前区域名称
   		     cityText.setText(AppState.homeArea.getDistrict());
        }
		
		keywordsInput = (ClearEditText) findViewById(R.id.search_keywords_input);
		keywordsInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// This handles the keyboard's search action and also a hardware Enter key on
				// key-up. The event check stops the Enter branch from failing on a null event.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					keyword = "";

					if (v != null) {
						keyword = v.getText().toString().trim();
					}

					// A blank keyword only shows the hint toast and sends nothing. Any other
					// keyword clears the old results before searching, so page numbering starts
					// over.
					if (keyword.length() <= 0) {
						showToastById(R.string.search_keywords_input_hint);
					} else {
						shopAdapter.clearData();
						shops = new ArrayList<ShopBean>();
						search(keyword);
					}
				}
				
				// The action is always consumed, even for actions that are not search, so the
				// editor's default handling never runs.
				return true;
			}
		});
		
		// onTextChanged runs before afterTextChanged for each edit, so lastText is filled in
		// before it is read. When the box is cleared down to spaces, the load-more footer is reset
		// and the loading view is hidden.
		keywordsInput.addTextChangedListener(new TextWatcher() {
            private String lastText;

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            	lastText = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (lastText.trim().length() == 0) {
                	listView.resetLoadState();
                	loadingView.setVisibility(View.GONE);
                }
            }
        });

		loadingView = (XLoadingView) findViewById(R.id.search_loading);
		loadingView.setVisibility(View.GONE);
		
		listView = (XListView) findViewById(R.id.list);
		// Results grow by loading more pages at the bottom. Pull-to-refresh is turned off, so
		// onRefresh below fires only if the list calls it itself.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false); 
		
		shopAdapter = new NearProductAdapter(activity);
		listView.setAdapter(shopAdapter);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(new XListView.XListViewListener() {

			@Override
			public void onRefresh() {

				// Clearing first restarts paging, while onLoadMore keeps the current data so the
				// next page number is used.
				shopAdapter.clearData();
				requestShops(keyword);
			}

			@Override
			public void onLoadMore() {
				requestShops(keyword);
			}
		});
	}

	@Override
	protected void onInitView() {
		hideTitleBar();
	}
	
	/**
	 * This fills areas for the city menu. The response callback only swaps in response.data.
	 */
	private void loadAreas(String cityCode) {
		UserApi.getInstance(appContext).listAreas(cityCode, new ResponseCallback<ExecResult<List<AreaBean>>>(activity) {

			@Override
			public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<List<AreaBean>> response) {
				areas = response.data;
			}
		});
	}
	
	/**
	 * This is used when the category menu is tapped before any categories exist. On the result it
	 * stores the list and then toggles the menu as onClick would: it closes an open popup, or else
	 * opens the category menu.
	 */
	private void loadClassifies() {
		//请求分类
		UserApi.getInstance(appContext).getAllClassify(new ResponseCallback<ExecResult<ExecResult<List<ClassifyBean>>>>(activity) {

			@SuppressWarnings("unchecked")
			@Override
			public void onResult(int httpCode, int serverCode, String rawJsonData, ExecResult<ExecResult<List<ClassifyBean>>> response) {
                // The payload is typed as a nested ExecResult but is used as a List of
                // ClassifyBean, so the raw cast hands it over unchanged.
                classifies = (List) response.data;
                
                if(PopupHelper.showing){
                	dropDownPopup.dismiss();
    				if(currentTab == TYPE_CITY){
    					updateArrow(cityText,cityArrow,PopupHelper.showing);
    				} else if(currentTab == TYPE_CLASSIFY){
    					updateArrow(classifyText,classifyArrow,PopupHelper.showing);
    				}
                } else {
                	//打开分类菜单
    				View contentView = inflateContent(TYPE_CLASSIFY);
    				updateArrow(cityText,cityArrow,PopupHelper.showing);
    				showPopup(contentView,classifyText,classifyArrow);
                }
			}
		});
	}
	
	/**
	 * 下拉选项布局
	 * @param currentTab
	 */
	@SuppressWarnings({ "unchecked" })
	private View inflateContent(int currentTab){
		// This starts empty so that the city branch, or a category with no selection, leaves no
		// stale sub-list behind.
		subClassifies = new ArrayList<ClassifyBean>();
		
		View view = View.inflate(activity, R.layout.pop_menu, null);
		menuList = (ListView) view.findViewById(R.id.list_menu);
		subMenuList = (ListView) view.findViewById(R.id.list_menu2);
		LinearLayout layout = (LinearLayout)view.findViewById(R.id.ll_list1);
		LinearLayout ll_list2 = (LinearLayout)view.findViewById(R.id.ll_list2);
		LinearLayout ll_transparent = (LinearLayout)view.findViewById(R.id.ll_transparent);
		LinearLayout ll_bottom = (LinearLayout)view.findViewById(R.id.ll_bottom);
		
		ll_transparent.setOnClickListener(this);
		ll_bottom.setOnClickListener(this);
		
		// The parameter hides the static currentTab, so this compares the requested menu and not
		// the one last opened.
		if(currentTab == TYPE_CITY){
			ll_list2.setVisibility(View.GONE);
			
			areaMenuAdapter = new PopMenuAdapter<AreaBean>(activity, areas, TYPE_CITY);
			
			//主要用于显示选中的地址，从外部传入位置
			for(int i = 0; i < areas.size(); i++){
				AreaBean bean = areas.get(i);
				String cityName = cityText.getText().toString().trim();
				if(bean.getName().contains(cityName)){
					AppState.selectedIndex = i + 1;
					break;
				}
			}
			// The area row whose name contains the current label text gets the one-based index,
			// with 0 meaning the "all" row. For example, a label matching areas.get(2) sets
			// selectedIndex to 3. With no match, the earlier index is kept.
			areaMenuAdapter.setAreaPosition(AppState.selectedIndex);
			
			menuList.setAdapter(areaMenuAdapter);
			
		    AreaAdapter.AreaRefreshListener areaListener = new AreaAdapter.AreaRefreshListener() {

				@Override
				public void onRefresh() {}

				@Override
				public void onAreaSelected(String pickedAreaId, String areaName) {
					//选中全城
					if("ALL".equals(pickedAreaId)){
						// "ALL" means the whole city, so the saved default city id becomes the
						// search area.
						areaId = defaultCityId;
					} else {
						areaId = pickedAreaId;
					}
					cityText.setText(areaName);
					
					areaMenuAdapter.notifyDataSetChanged(); //用于选中效果
					
					//重置菜单
					resetMenu();
					// The search re-runs with whatever is in the keyword box. If the box is empty,
					// search only clears the list.
					shopAdapter.clearData();
					search(keywordsInput.getText().toString().trim());
					listView.stopRefresh();
				}
			};
			
			areaMenuAdapter.setReflushListener(areaListener);
			
		} else if(currentTab == TYPE_CLASSIFY){
			ll_list2.setVisibility(View.VISIBLE);
			
			// A top-level name match ends the scan. A child match stores both one-based indexes
			// and ends it too.
			scan:
			for(int i = 0; i < classifies.size(); i++){
				ClassifyBean bean = classifies.get(i);
				String classifyName = classifyText.getText().toString();
				if(bean.getName().contains(classifyName)){
					AppState.classifyPosition = i + 1;
					break;
				} else {
					List<ClassifyBean> list = classifies.get(i).getChildren();
					for(int j = 0; j <list.size(); j++){
						ClassifyBean branchBean = list.get(j);
						String childName = classifyText.getText().toString();
						if(branchBean.getName().contains(childName)){
							AppState.subClassifyPosition = j + 1;
							AppState.classifyPosition = i + 1;
							break scan;
						}
					}
				}
			}
			
			// 0 means no top category is selected, so there is no parent id and no sub-list.
			// Otherwise the stored index minus one gives the list position, e.g. classifyPosition 3
			// reads classifies.get(2).
			if(AppState.classifyPosition == 0){
				parentCategoryId = "";
				subClassifies = new ArrayList<ClassifyBean>();
			} else {
				parentCategoryId = classifies.get(AppState.classifyPosition - 1).getId();
				subClassifies = classifies.get(AppState.classifyPosition - 1).getChildren();
			}

			classifyMenuAdapter = new PopMenuAdapter<ClassifyBean>(activity, classifies, TYPE_CLASSIFY); //一级分类
			// The sub-category adapter is given the TYPE_CITY code while the top-level one gets
			// TYPE_CLASSIFY.
			subClassifyAdapter = new ClassifyMenuAdapter<ClassifyBean>(activity, subClassifies, TYPE_CITY);//二级分类默认全部
			
			//主要用于外部显示选中的分类数据，把选中数据的位置传入
			classifyMenuAdapter.setClassifyPosition(AppState.classifyPosition);
			subClassifyAdapter.setSelectedPosition(AppState.subClassifyPosition);
			
			menuList.setAdapter(classifyMenuAdapter);
			subMenuList.setAdapter(subClassifyAdapter); 
			
			//一级分类选中的回调函数
			AreaAdapter.AreaRefreshListener classifyListener = new AreaAdapter.AreaRefreshListener() {

				@Override
				public void onRefresh() {}

				@Override
				public void onAreaSelected(String pickedCategoryId, String categoryName) {
					classifyMenuAdapter.notifyDataSetChanged();  //用于选中效果
					subClassifyAdapter.clearData();
					
					if("ALL".equals(pickedCategoryId)){
						parentCategoryId = "";
						subClassifies = new ArrayList<ClassifyBean>();
					} else {
						parentCategoryId = pickedCategoryId;
						// The children are read at the position held in AppState.classifyPosition, not
						// looked up by pickedCategoryId.
						subClassifies = classifies.get(AppState.classifyPosition - 1).getChildren();
					}
					
					// A new top category always drops any earlier sub-category selection, so its
					// sub-list opens with nothing chosen.
					AppState.subClassifyPosition = 0;
					subClassifyAdapter.setSelectedPosition(AppState.subClassifyPosition);
					subClassifyAdapter.resetData(subClassifies);
				}
			};
			
			//二级分类选中的回调函数
			AreaAdapter.AreaRefreshListener subClassifyListener = new AreaAdapter.AreaRefreshListener() {

				@Override
				public void onRefresh() {}

				@Override
				public void onAreaSelected(String subCategoryId, String subCategoryName) {
					
					selectedCategoryId = subCategoryId;
					// "ALL" at the second level searches the whole parent category, whose id is
					// empty when no top category is chosen. The label then shows the fixed
					// all-categories text, or the parent's name.
					if("ALL".equals(selectedCategoryId)){
						//选择全部分类
						categoryId = parentCategoryId;
						
						if(AppState.classifyPosition == 0){
							//全部分类
							classifyText.setText("全部分类");
							setTitleText("全部分类");
						} else {
							classifyText.setText(classifies.get(AppState.classifyPosition - 1).getName());
							setTitleText(classifies.get(AppState.classifyPosition - 1).getName());
						}
					} else {
						//选择的小类分类
						categoryId = selectedCategoryId;
						classifyText.setText(subCategoryName);
						setTitleText(subCategoryName);
					}
					
					subClassifyAdapter.notifyDataSetChanged(); //用于选中效果
					
					//重置菜单
					resetMenu();
					shopAdapter.clearData();
					search(keywordsInput.getText().toString().trim());
				}
			};

			classifyMenuAdapter.setReflushListener(classifyListener);
			subClassifyAdapter.setReflushListener(subClassifyListener);
		}
		// The flag is cleared and any old popup is closed before showPopup builds the new one.
		// updateArrow then reads the flag as the new helper leaves it.
		PopupHelper.showing = false;
		if(dropDownPopup != null){
			dropDownPopup.dismiss();
		}
		return view;
	}
	
	/**
	 * 显示选项卡
	 * @param view
	 * @param text
	 * @param arrow
	 */
	private void showPopup(View view, TextView text,XImageView arrow){
		//全屏 - 当前View显示的, - 软键盘高度 = 窗口剩下的高度.
		int popHeight = AppState.screenHeight - menuLayout.getHeight()*2 - ActivityUtils.getKeyboardHeight(activity);	
		// The popup height is the screen height minus twice the menu bar height minus the keyboard
		// height. For example, 1920 − 2×120 − 0 gives 1680.
		dropDownPopup = new PopupHelper(activity,menuLayout,view,AppState.screenWidth,popHeight,false);
		updateArrow(text, arrow, PopupHelper.showing);
	}
	
	/**
	 * This assumes dropDownPopup is already set. It is only reached from pick callbacks inside a
	 * popup that showPopup built.
	 */
	private void resetMenu(){
		//重置菜单状态
		dropDownPopup.dismiss();
		if(currentTab == TYPE_CITY){
			updateArrow(cityText,cityArrow,PopupHelper.showing);
		} else if(currentTab == TYPE_CLASSIFY){
			updateArrow(classifyText,classifyArrow,PopupHelper.showing);
		}
	}
	
	//更新菜单状态
	private void updateArrow(TextView text,XImageView arrow,boolean open){
		// An open menu shows the up arrow and the highlight text colour, and a closed one shows
		// the down arrow and grey.
		if(open){
			arrow.setBackgroundResource(R.drawable.menu_up_arrow_selected);
			text.setTextColor(Color.rgb(250, 109, 21));
		} else {
			arrow.setBackgroundResource(R.drawable.menu_down_arrow);
			text.setTextColor(Color.rgb(135, 135, 135));
		}
	}

	private void search(String keywords) {
		
		shopAdapter.clearData();
		
		// A null or empty keyword clears the results and stops. The loading view is shown only
		// when a request really goes out.
		if(keywords != null && !keywords.equals("")){
			
			loadingView.setVisibility(View.VISIBLE);
			requestShops(keywords);
		}
	}

	/**
	 * 网络请求店铺商品
	 *
	 */
	@SuppressWarnings("serial")
	private void requestShops(String keywords) {
		
		// The blocking loading dialog is closed in onFinish and not in onResult, so it also goes
		// away when onResult is never reached.
		LoadingUtils.show(activity);
		
		// The paging values come from the adapter, so how many rows it already holds decides which
		// page is asked for next.
		UserApi.getInstance(appContext).searchShops(areaId, categoryId, keywords, shopAdapter.getPageNo(), shopAdapter.getPageSize(), new ResponseCallback<ExecResult<ExecResult<List<ShopBean>>>>(activity) {

			@SuppressWarnings("unchecked")
			@Override
			public void onResult(int httpCode, int serverCode,String rawJsonData, ExecResult<ExecResult<List<ShopBean>>> response) {
				
				// Any exception while reading or applying the response, such as a null response,
				// shows the failed state in the loading view instead of crashing.
				try{
					shops = (List) response.data;
					if (shops != null && shops.size() > 0) {
						shopAdapter.addData(shops);

						// A page shorter than AppState.pageSize is treated as the last one. With
						// pageSize 10, a page of 7 shows "no more", while a page of 10 leaves
						// loading more turned on.
						if (shops != null && shops.size() < AppState.pageSize) {
							listView.showNoMore();
						} else {
							listView.resetLoadState();
						}

					} else {
						listView.showNoMore();
					}

					// The loading view is switched to its loading state after each successful
					// response.
					loadingView.showLoading();

				} catch (Exception e) {
					loadingView.showLoadFailed();
				}
			}
			
			@Override
			public void onFinish(){
				LoadingUtils.dismiss();
				super.onFinish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Both menu bars toggle: if a popup is open it is closed and its arrow reset, otherwise
		// their own menu is built and shown.
		switch (v.getId()) {
		case R.id.search_cancle:
			closeSearch();
			break;
		case R.id.ll_all_city:
			// Any exception while building or showing the area menu is swallowed. currentTab still
			// becomes TYPE_CITY.
			try{
				if(PopupHelper.showing){
					dropDownPopup.dismiss();
					if(currentTab == TYPE_CITY){
						updateArrow(cityText,cityArrow,PopupHelper.showing);
					} else if(currentTab == TYPE_CLASSIFY){
						updateArrow(classifyText,classifyArrow,PopupHelper.showing);
					}
				} else {
					View contentView = inflateContent(TYPE_CITY);
					updateArrow(classifyText,classifyArrow,PopupHelper.showing);
					showPopup(contentView,cityText,cityArrow);
				}
			}catch (Exception ex){
				
			}
			currentTab = TYPE_CITY;
			break;
		case R.id.ll_all_classify:
			// The category menu needs the loaded category list. If it is still null or empty, it
			// is fetched first and loadClassifies opens the menu when the result comes back.
			if (classifies != null && classifies.size() > 0) {
				if(PopupHelper.showing){
					dropDownPopup.dismiss();
					if(currentTab == TYPE_CITY){
						updateArrow(cityText,cityArrow,PopupHelper.showing);
					} else if(currentTab == TYPE_CLASSIFY){
						updateArrow(classifyText,classifyArrow,PopupHelper.showing);
					}
				} else {
					//打开分类菜单
					View contentView = inflateContent(TYPE_CLASSIFY);
					updateArrow(cityText,cityArrow,PopupHelper.showing);
					showPopup(contentView,classifyText,classifyArrow);
				}
			} else {
				loadClassifies(); //加载分类数据
			}
			currentTab = TYPE_CLASSIFY;
			break;
		default:
			break;
		}
	}
	
	private void closeSearch(){
		// The keyboard is hidden using the focused view before the activity finishes.
		ActivityUtils.hideKeyboard(activity,activity.getCurrentFocus());
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped list position is one ahead of the adapter's data index, so position 1 reads
		// the first shop. The shop's id, its getShopMdf value and its name go into the extras for
		// BusinessActivity.
		Intent intent=new Intent(this,BusinessActivity.class);
		intent.putExtra("ExtraWebUrl", "http://admin.shop.example/app/shop/detail.do?id="+shopAdapter.getDataList().get(position-1).getId());
		intent.putExtra("DATA",shopAdapter.getDataList().get(position-1).getShopMdf());
		intent.putExtra("ExtraTitle", shopAdapter.getDataList().get(position-1).getName());
		intent.putExtra("ExtraID", shopAdapter.getDataList().get(position-1).getId());
		startActivity(intent);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen closes any popup and puts the last tab's arrow back to the state
		// PopupHelper.showing reports.
		if(dropDownPopup != null){
			dropDownPopup.dismiss();
			if(currentTab == TYPE_CITY){
				updateArrow(cityText,cityArrow,PopupHelper.showing);
			} else if(currentTab == TYPE_CLASSIFY){
				updateArrow(classifyText,classifyArrow,PopupHelper.showing);
			}
		}
	}

}
