/*
 * Process-wide mutable state held in public static fields: the logged-in user and wallet,
 * location, push id, home area, route and list choices, payout accounts and the current tab.
 * Nothing here is final or synchronized, so any code can read or change the values.
 */
package com.fennotix.user.session;

import com.baidu.location.BDLocation;
import com.fennotix.user.bean.AccountBean;
import com.fennotix.user.bean.HomeAreaBean;
import com.fennotix.user.bean.LogUserBean;
import com.fennotix.user.bean.MyMoney;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用全局变量类
 */
public class AppState {

	public static LogUserBean loginUser = null;

	/** 当前登录人的钱包金额 */
	public static MyMoney wallet = null;

	public static double latitude = 0.0;
	public static double longitude = 0.0;
	public static String pushClientId = null;

	public static BDLocation currentLocation = null;

	public static boolean reloadRebates = false;

	public static HomeAreaBean homeArea = new HomeAreaBean();

	public static String ROUTE_DRIVING = "SELF_DRIVING";
	public static String ROUTE_WALKING = "WALK";
	public static String ROUTE_TRANSIT = "TRANSIT";
	public static String defaultRouteType = ROUTE_DRIVING;

	/**
	 * Stay 0 until the first BaseActivity or BaseFragment onCreate measures the display.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int areaPosition = 0;
	public static int classifyPosition = 0;
	public static int subClassifyPosition = 0;
	public static int sortPosition = 0;
	/**
	 * pageSize matches DataListAdapter's default page size, and firstPageNo its reset page number.
	 */
	public static int pageSize = 10;
	public static int firstPageNo = 1;

	/** 支付宝账户列表 */
	public static List<AccountBean> alipayAccounts = new ArrayList<AccountBean>();
	/** 银行卡列表 */
	public static List<AccountBean> bankAccounts = new ArrayList<AccountBean>();
	public static boolean isAccountSynced = false;
	public static int selectedIndex;

	/** 当前正在使用的顶级tab的索引号 */
	public static int currentTab = 0;

	/**
	 * Tab indices 0 to 3; currentTab is set at start-up from ActivityUtils.getDefaultTab.
	 */
	public static int TAB_HOME = 0;
	public static int TAB_SECOND = 1;
	public static int TAB_THIRD = 2;
	public static int TAB_FOURTH = 3;

	public static String NOTIFY_ACTION = "notify.broadcast";

}
