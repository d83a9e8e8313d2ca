/*
 * Runs the form that upgrades the current user to a merchant. Four picker fields share one popup
 * list (menuView with menuListView). Each tap loads or reuses entries, swaps in a new
 * UpGradeMenuAdapter and wires a selection listener that writes classifyId or areaCode. Pickers
 * depend on order: a district needs mainAreaCode from a chosen city, and a sub classify needs
 * branchClassifyList, which is filled when a main classify is picked. submit reads the text fields
 * through checkInput and then sends every collected value to upgradeToShop.
 */
package com.fennotix.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.adapter.AreaAdapter;
import com.fennotix.user.adapter.UpGradeMenuAdapter;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.bean.AreaBean;
import com.fennotix.user.bean.ClassifyBean;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.session.AppState;
import com.fennotix.user.utils.PopupHelper;
import com.fennotix.user.utils.UserApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 升级为商户页面
 */

public class UpGradeActivity extends BaseActivity {
	private TextView mainClassifyView;
	private TextView branchClassifyView;
	private TextView mainAreaView;
	private TextView branchAreaView;
	private EditText shopNameEdit;
	private EditText contactEdit;
	private EditText idCardEdit;
	private EditText addressEdit;
	private Button submitButton;
	private ListView menuListView;
	private PopupHelper popupMenu;
	private View menuView;
	private UpGradeMenuAdapter menuAdapter;
	private List<ClassifyBean> mainClassifyList;
	/**
	 * Null until the first main-classify response, which sets it to an empty list. It then holds
	 * the children of the picked main classify, and loadBranchClassifies tests exactly this.
	 */
	private List<ClassifyBean> branchClassifyList;
	private List<AreaBean> mainAreaList;
	private List<AreaBean> branchAreaList;
	/**
	 * These four indices are static, so every instance shares them and they keep their values
	 * after the page closes. Each one is set by a name search against the text shown in its picker
	 * when the list loads.
	 */
	public static int mainClassifyIndex;
	public static int branchClassifyIndex;
	public static int mainAreaIndex;
	public static int branchAreaIndex;
	/**
	 * classifyId holds the last picked classify, main or sub. areaCode holds the city code first
	 * and is replaced by a district code if one is picked. The remaining fields are filled only by
	 * checkInput.
	 */
	private String mainAreaCode, classifyId,shopName,contactName,areaCode,idCardNumber,address;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade);
		// The main lists start empty. The branch lists stay null until a main list response
		// arrives.
		mainAreaList = new ArrayList<AreaBean>();
		mainClassifyList = new ArrayList<ClassifyBean>();
		initViews();
		initMenuView();
		setTitleText("升级商户");
	}

	private void initViews() {
		mainClassifyView = (TextView) findViewById(R.id.main_classify);
		branchClassifyView = (TextView) findViewById(R.id.branch_classify);
		mainAreaView = (TextView) findViewById(R.id.main_area);
		branchAreaView = (TextView) findViewById(R.id.branch_area);
		shopNameEdit = (EditText) findViewById(R.id.edit_shopname);
		contactEdit = (EditText) findViewById(R.id.edit_contact);
		idCardEdit = (EditText) findViewById(R.id.edit_id);
		addressEdit = (EditText) findViewById(R.id.edit_address);
		submitButton = (Button) findViewById(R.id.btn_upgrade);
		submitButton.setOnClickListener(this);
		mainClassifyView.setOnClickListener(this);
		branchClassifyView.setOnClickListener(this);
		mainAreaView.setOnClickListener(this);
		branchAreaView.setOnClickListener(this);
	}

	private void initMenuView() {
		// One content view is inflated once and reused by all four pickers; only its adapter
		// changes between them.
		menuView = View.inflate(activity, R.layout.pop_upgrade_menu, null);
		menuListView = (ListView) menuView.findViewById(R.id.list_menu);
	}

	/**
	 * Builds a new PopupHelper anchored to the tapped field, sized to a third of the screen in
	 * each direction. For example, a 1080x1920 screen gives a 360x640 menu.
	 */
	private void showMenuUnder(View anchor) {
		popupMenu = new PopupHelper(activity, anchor, menuView,
				AppState.screenWidth / 3, AppState.screenHeight / 3, false);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Each picker id routes to its loader, and the button id routes to submit.
		switch (view.getId()) {
		case R.id.main_classify:
			loadMainClassifies();
			break;
		case R.id.branch_classify:
			loadBranchClassifies();
			break;
		case R.id.main_area:
			loadMainAreas();
			break;
		case R.id.branch_area:
			loadBranchAreas();
			break;
		case R.id.btn_upgrade:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 加载市级菜单
	 */
	private void loadMainAreas() {
		// Fetches the city list on every tap. The response fills the shared menu and attaches a
		// listener that records the chosen city.
		UserApi.getInstance(appContext).listCitys(
				new ResponseCallback<ExecResult<List<AreaBean>>>(activity) {

					@Override
					public void onResult(int httpCode, int serverCode,
							String rawJsonData, ExecResult<List<AreaBean>> response) {
						mainAreaList = response.data;

						menuAdapter = new UpGradeMenuAdapter<AreaBean>(
								activity, mainAreaList, AppState.TAB_THIRD);
						menuListView.setAdapter(menuAdapter);

						// The static showing flag makes a tap act as a toggle: with a popup open,
						// the adapter is still replaced but the popup is closed instead of
						// reopened.
						if (PopupHelper.showing) {
							if (popupMenu != null) {
								popupMenu.dismiss();
							}
						} else {
							showMenuUnder(mainAreaView);
						}

						// 寻找选择的是哪个大区域
						for (int k = 0; k < mainAreaList.size(); k++) {
							// Picks the first entry whose name contains the current field text. An
							// empty field matches index 0, because every string contains "". Text
							// matching no name leaves the index at its previous value, which
							// starts at 0.
							AreaBean bean = mainAreaList.get(k);
							if (bean.getName().contains(
									mainAreaView.getText().toString())) {
								mainAreaIndex = k;
								break;
							}
						}
						// Clears the district list and index, because the city may change and the
						// old districts would no longer apply.
						branchAreaList = new ArrayList<AreaBean>();
						branchAreaIndex = 0;
						
						AreaAdapter.AreaRefreshListener selectListener = new AreaAdapter.AreaRefreshListener() {

							@Override
							public void onRefresh() {
								return;
							}

							@Override
							public void onAreaSelected(String areaId,
									String areaName) {
								mainAreaView.setText(areaName);
								 // 选完市级清空区县信息
								branchAreaView.setText("-请选择-");
								// The code comes from the entry at mainAreaIndex, found during
								// loading, not from the areaId argument.
								mainAreaCode = mainAreaList.get(mainAreaIndex)
										.getCode();
								// areaCode falls back to the city code, so a form submitted
								// without a district still passes the area check.
								areaCode = mainAreaCode;
								popupMenu.dismiss();
							}
						};
						menuAdapter.setReflushListener(selectListener);
					}
				});
	}

	/**
	 * 加载区县级菜单
	 */
	private void loadBranchAreas() {
		// Districts are requested by city code, so a city must be picked first.
		if (mainAreaCode == null || mainAreaCode.equals("")) {
			showToast("请先选择主城市！");
		} else {
			UserApi.getInstance(appContext).listAreas(mainAreaCode,
					new ResponseCallback<ExecResult<List<AreaBean>>>(activity) {

						@Override
						public void onResult(int httpCode, int serverCode,
								String rawJsonData,
								ExecResult<List<AreaBean>> response) {
							branchAreaList = response.data;
							menuAdapter = new UpGradeMenuAdapter<AreaBean>(
									activity, branchAreaList,
									AppState.TAB_FOURTH);
							menuListView.setAdapter(menuAdapter);

							if (PopupHelper.showing) {
								if (popupMenu != null) {
									popupMenu.dismiss();
								}
							} else {
								showMenuUnder(branchAreaView);
							}
							// 寻找选择的是哪个区县
							for (int k = 0; k < branchAreaList.size(); k++) {
								AreaBean bean = branchAreaList.get(k);
								if (bean.getName().contains(
										branchAreaView.getText().toString())) {
									branchAreaIndex = k;
									break;
								}
							}
							AreaAdapter.AreaRefreshListener selectListener = new AreaAdapter.AreaRefreshListener() {

								@Override
								public void onRefresh() {
									return;
								}

								@Override
								public void onAreaSelected(String areaId,
										String areaName) {
									branchAreaView.setText(areaName);
									
									// Replaces the city code in areaCode with the code of the
									// entry at branchAreaIndex.
									areaCode = branchAreaList.get(branchAreaIndex).getCode();
									popupMenu.dismiss();
								}
							};
							menuAdapter.setReflushListener(selectListener);
						}
					});
		}
	}

	/**
	 * 加载主分类
	 */
	private void loadMainClassifies() {
		UserApi.getInstance(appContext).getAllClassify(
				new ResponseCallback<ExecResult<ExecResult<List<ClassifyBean>>>>(activity) {

					@Override
					public void onResult(int httpCode, int serverCode,
							String rawJsonData,
							ExecResult<ExecResult<List<ClassifyBean>>> response) {
						// The raw cast treats response.data directly as the list of classifies,
						// despite its nested declared type.
						mainClassifyList = (List) response.data;
						menuAdapter = new UpGradeMenuAdapter<ClassifyBean>(
								activity, mainClassifyList,
								AppState.TAB_HOME);
						menuListView.setAdapter(menuAdapter);
						if (PopupHelper.showing) {
							if (popupMenu != null) {
								popupMenu.dismiss();
							}
						} else {
							showMenuUnder(mainClassifyView);
						}
						// 寻找选择的是哪个分类
						for (int k = 0; k < mainClassifyList.size(); k++) {
							ClassifyBean bean = mainClassifyList.get(k);
							if (bean.getName().contains(
									mainClassifyView.getText().toString())) {
								mainClassifyIndex = k;
								break;
							}
						}
						// Resetting to an empty list means the sub-classify picker keeps showing
						// its toast until a main classify is actually picked.
						branchClassifyList = new ArrayList<ClassifyBean>();
						branchClassifyIndex = 0;
						AreaAdapter.AreaRefreshListener selectListener = new AreaAdapter.AreaRefreshListener() {

							@Override
							public void onRefresh() {
								return;
							}

							@Override
							public void onAreaSelected(String pickedId,
									String pickedName) {
								// A main pick sets classifyId on its own, so the form can be
								// submitted without a sub classify.
								classifyId = pickedId;
								mainClassifyView.setText(pickedName);
								branchClassifyView.setText("-请选择-");
								// The children come from the entry at mainClassifyIndex, which was
								// set during loading, not from pickedId.
								branchClassifyList = mainClassifyList.get(
										mainClassifyIndex).getChildren();
								popupMenu.dismiss();
							}
						};
						menuAdapter.setReflushListener(selectListener);
					}
				});
	}

	/**
	 * 加载次分类
	 */
	private void loadBranchClassifies() {
		// Reuses the children already stored, so this picker makes no network call.
		if (branchClassifyList != null && branchClassifyList.size() > 0) {
			menuAdapter = new UpGradeMenuAdapter<ClassifyBean>(activity,
					branchClassifyList, AppState.TAB_SECOND);
			menuListView.setAdapter(menuAdapter);
			if (PopupHelper.showing) {
				if (popupMenu != null) {
					popupMenu.dismiss();
				}
			} else {
				showMenuUnder(branchClassifyView);
			}
			AreaAdapter.AreaRefreshListener selectListener = new AreaAdapter.AreaRefreshListener() {

				@Override
				public void onRefresh() {
					return;
				}

				@Override
				public void onAreaSelected(String pickedId, String pickedName) {
					// Overwrites the main classify id, so the sub classify is what gets submitted.
					classifyId = pickedId;
					branchClassifyView.setText(pickedName);
					popupMenu.dismiss();
				}
			};
			menuAdapter.setReflushListener(selectListener);
		} else {
			showToast("请先选择主分类！");
		}
	}
	
	/**
	 * 升级为商户
	 */
	private void submit(){
		// The request is sent only when every required value is present.
		if(checkInput()){
			UserApi.getInstance(appContext).upgradeToShop(classifyId, shopName, contactName, areaCode, idCardNumber, address, new ResponseCallback<ExecResult<String>>(activity) {

				@Override
				public void onResult(int httpCode, int serverCode, String rawJsonData,
						ExecResult<String> response) {
					// Any result toasts success and closes the page; the response body is not read
					// here.
					showToast("恭喜您，升级为商户！");
					activity.finish();
				}
			});
		}
	}
	
	private boolean checkInput(){
		// Copies the text fields into the request fields first, then checks classify, area, shop
		// name, ID number and address in that order. Only the first missing value is toasted. The
		// contact name is read and sent but is not required.
		boolean valid = false;
		shopName = shopNameEdit.getText().toString();
		contactName = contactEdit.getText().toString();
		idCardNumber = idCardEdit.getText().toString();
		address = addressEdit.getText().toString();
		
		if(classifyId == null||classifyId.equals("")){
			showToast("请选择分类！");
		}else if(areaCode == null || areaCode.equals("")){
			showToast("请选择地区！");
		}else if(shopName == null || shopName.equals("")){
			showToast("店名不能为空！");
		}else if(idCardNumber == null || idCardNumber.equals("")){
			showToast("身份证不能为空！");
		}else if(address == null || address.equals("")){
			showToast("地址不能为空！");
		}else {
			valid =true;
		}
		return valid;
	} 

}
