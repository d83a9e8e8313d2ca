/*
 * Wraps each backend endpoint of the user app in one method that builds a RequestParams with named
 * form fields, attaches a Gson TypeToken describing the expected ExecResult payload, and hands the
 * URL, the params and the caller's ResponseCallback to ApiClient. Methods differ in endpoint, in
 * fields and in whether they call ApiClient.send, sendCached or fetch. None of them waits for or
 * inspects the reply, so results reach callers only through the callback. Callers get the shared
 * object through getInstance, which stores the Context and sets the user-agent header on
 * ApiClient. A few methods read AppState (home coordinates, paging defaults), and two scramble
 * payment passwords with StringScrambler before sending.
 */
package com.fennotix.user.utils;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.fennotix.user.bean.ADBean;
import com.fennotix.user.bean.AccountBean;
import com.fennotix.user.bean.ActivityBean;
import com.fennotix.user.bean.AreaBean;
import com.fennotix.user.bean.BankInfo;
import com.fennotix.user.bean.BestActivityBean;
import com.fennotix.user.bean.ClassifyBean;
import com.fennotix.user.bean.ExecResult;
import com.fennotix.user.bean.ExtractHistory;
import com.fennotix.user.bean.HotActivityBean;
import com.fennotix.user.bean.InviteCount;
import com.fennotix.user.bean.InviteUser;
import com.fennotix.user.bean.LogUserBean;
import com.fennotix.user.bean.MapShopData;
import com.fennotix.user.bean.MyMoney;
import com.fennotix.user.bean.MyMsg;
import com.fennotix.user.bean.MyOrderBean;
import com.fennotix.user.bean.RebateHistory;
import com.fennotix.user.bean.ShopBean;
import com.fennotix.user.bean.ShopEvaluate;
import com.fennotix.user.bean.StartImg;
import com.fennotix.user.bean.UpInfo;
import com.fennotix.user.net.ApiClient;
import com.fennotix.user.net.RequestParams;
import com.fennotix.user.net.ResponseCallback;
import com.fennotix.user.session.AppState;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Keeps no per-request state; the only shared fields are the static singleton and the last Context
 * passed to getInstance, so one object serves every screen.
 */
public class UserApi {
	/**
	 * Created lazily on the first getInstance call and reused after that.
	 */
	private static UserApi instance;
	/**
	 * Overwritten on every getInstance call; setUserAgent reads it for the app version name, so
	 * the header is built from the most recently passed Context.
	 */
	private static Context appContext;

	/**
	 * Stores the context before calling setUserAgent because that method needs it for the version
	 * lookup. The header is rebuilt and re-added on every call, not only when the singleton is
	 * first created, so a user_agent preference saved later is read again on the next call.
	 */
	public static UserApi getInstance(Context context) {
		appContext=context;
		if (instance == null) {
			instance = new UserApi();
		}
		setUserAgent();
		return instance;
	}

	/**
	 * 设置User-Agent
	 */
	private static void setUserAgent() {
		// Any exception from the preference lookup, the version lookup or addHeader is caught and
		// printed here, so getInstance still returns the instance even if building the header
		// fails.
		try {
			String user_agent = PreferenceHelper.getInstance().getStringOrEmpty(
					"user_agent");
			// A stored non-empty preference is used as is. Otherwise the header is a fixed prefix
			// plus version name, OS version and device model joined by semicolons; for example,
			// version 2.1, OS 8.0 and model M1 give market.example;user-mode;android;2.1;8.0;M1.
			if (user_agent == null || user_agent.equals("")) {
				ApiClient.addHeader(
						"user-agent",
						"market.example;user-mode;android;"
								+ AppInfoUtils.getVersionName(appContext)
								+ ";"+ActivityUtils.getOsVersion() + ";"
								+ ActivityUtils.getDeviceModel());
			} else {
				ApiClient.addHeader("user-agent", user_agent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 短信接口
	 * @param target
	 * @param sendtype
	 * @param responseHandler
	 */
	public void sendSmsWithType(String target,String sendtype,ResponseCallback<ExecResult<String>> responseHandler){
		// Shares the SMS endpoint with sendSms but sends the recipient under username and adds a
		// type field, while sendSms sends only a target field.
		String url = "http://admin.market.example/json/user/sms.json";
		RequestParams params = new RequestParams();
		params.add("username", target);
		params.add("type", sendtype);
		// The anonymous TypeToken subclass keeps the full generic type ExecResult<String> at
		// runtime, which erasure would otherwise lose; params carries it to ApiClient so the reply
		// can be deserialized into that shape. Every method below repeats this pattern with its
		// own payload type.
		Type type = new TypeToken<ExecResult<String>>() {
		}.getType();
		params.setType(type);
		
		// The method returns nothing; success or failure reaches the caller only through
		// responseHandler.
		ApiClient.send(url, params, responseHandler);
		
	}

	/**
	 * 
	 * @param target
	 * @param responseHandler
	 */
	public void sendSms(String target,
			ResponseCallback<ExecResult<String>> responseHandler) {
		String url = "http://admin.market.example/json/user/sms.json";
		RequestParams params = new RequestParams();
		params.add("target", target);
		Type type = new TypeToken<ExecResult<String>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);

	}

	/**
	 * 用户注册
	 * 
	 * @param username
	 * @param password
	 *            密码
	 * @param regCode
	 *            验证码
	 * @param invite
	 *            邀请码
	 * @param cellphone
	 *            手机号
	 * @param loginType
	 * @param responseHandler
	 */
	public void register(String username, String password, String regCode,
			String invite, String cellphone, String loginType,
			ResponseCallback<ExecResult<LogUserBean>> responseHandler) {
		String url = "http://admin.market.example/json/user/regist.json";
		RequestParams params = new RequestParams();
		params.add("username", username);
		params.add("password", password);
		// The verification code goes out under smscode. The type field is always the literal user,
		// whatever arguments are given.
		params.add("smscode", regCode);
		params.add("invite", invite);
		params.add("type", "user");

		Type type = new TypeToken<ExecResult<LogUserBean>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}

	/**
	 * 普通登录接口
	 * 
	 * @param username
	 * @param password
	 * @param loginType
	 * @param clientId
	 * @param responseHandler
	 */
	public void login(String username,
					  String password, 
					  String loginType, 
					  String clientId,
			ResponseCallback<ExecResult<LogUserBean>> responseHandler) {
		String url = "http://admin.market.example/json/user/login.json";
		RequestParams params = new RequestParams();
		// clientId is forwarded with the credentials. The password is added exactly as passed;
		// scrambling happens only in the payment-password methods.
		params.add("username", username);
		params.add("password", password);
		params.add("clientId", clientId);

		Type type = new TypeToken<ExecResult<LogUserBean>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}

	/**
	 * 快速登录
	 * 
	 * @param username
	 * @param smscode
	 * @param clientId
	 * @param responseHandler
	 */
	public void quickLogin(String username,
						   String smscode,
						   String clientId,
			ResponseCallback<ExecResult<LogUserBean>> responseHandler) {
		String url = "http://admin.market.example/json/user/quick.json";
		RequestParams params = new RequestParams();
		// Sends an SMS code in place of a password. The reply is parsed into the same
		// ExecResult<LogUserBean> as login and register, so one callback type fits all three.
		params.add("username", username);
		params.add("smscode", smscode);
		params.add("clientId", clientId);

		Type type = new TypeToken<ExecResult<LogUserBean>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}

	/**
	 * 用户退出
	 * 
	 * @param responseHandler
	 */
	public void logout(ResponseCallback<ExecResult<String>> responseHandler) {
		String url = "http://admin.market.example/json/user/logout.json";
		// No fields are added, so the request carries only what ApiClient attaches itself, such as
		// the user-agent header set through getInstance.
		RequestParams params = new RequestParams();

		Type type = new TypeToken<ExecResult<String>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);

	}

	/**
	 * 忘记密码，修改登录密码
	 * 
	 * @param cellphone
	 *            手机号
	 * @param password
	 *            新密码
	 * @param regCode
	 *            验证码
	 * @param responseHandler
	 */
	public void resetLoginPassword(String cellphone, String password,
			String regCode, ResponseCallback<ExecResult<String>> responseHandler) {
		String url = "http://admin.market.example/json/user/resetlog.json";
		RequestParams params = new RequestParams();
		// The cellphone argument is sent as username and the new password as newpass, the same
		// keys resetPayPassword uses; the two calls differ in endpoint and in the scrambling step.
		params.add("username", cellphone);
		params.add("newpass", password);
		params.add("smscode", regCode);

		Type type = new TypeToken<ExecResult<String>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}

	/**
	 * 获取登录人信息
	 * 
	 * @param responseHandler
	 */
	public void getUserInfo(
			ResponseCallback<ExecResult<LogUserBean>> responseHandler) {
		String url = "http://admin.market.example/json/user/center/info.json";
		RequestParams params = new RequestParams();

		Type type = new TypeToken<ExecResult<LogUserBean>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}

	/**
	 * 编辑用户信息
	 * 
	 * @param updateType
	 *            修改类型
	 * @param value
	 *            修改内容
	 * @param responseHandler
	 */
	public void editUserInfo(String updateType, String value,
			ResponseCallback<ExecResult<String>> responseHandler) {
		String url = "http://admin.market.example/json/user/center/editinfo.json";
		RequestParams params = new RequestParams();
		// One generic edit call: updateType names which profile field changes and value is its new
		// content, so each field edit is a separate request.
		params.add("type", updateType);
		params.add("value", value); 

		Type type = new TypeToken<ExecResult<String>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}

	/**
	 * 修改登录密码
	 * 
	 * @param password
	 *            原密码
	 * @param newpwd
	 *            新密码
	 * @param responseHandler
	 */
	public void editLoginPassword(String password, String newpwd,
			ResponseCallback<ExecResult<String>> responseHandler) {
		String url = "http://admin.market.example/json/user/center/editlog.json";
		RequestParams params = new RequestParams();
		// Old and new passwords go out unchanged under oldpass and newpass. editPayPassword takes
		// its two passwords in the opposite parameter order.
		params.add("oldpass", password);
		params.add("newpass", newpwd);
		Type type = new TypeToken<ExecResult<String>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}

	/**
	 * 重置支付密码
	 * 
	 * @param cellphone
	 *            手机号
	 * @param password
	 *            新密码
	 * @param authCode
	 *            验证码
	 * @param responseHandler
	 */
	public void resetPayPassword(String cellphone, String password,
			String authCode, ResponseCallback<ExecResult<String>> responseHandler) {
		String url = "http://admin.market.example/json/user/resetpay.json";
		RequestParams params = new RequestParams();
		params.add("username", cellphone);
		// The new payment password goes through StringScrambler.scramble before it is added, so
		// the request holds the scrambled text, not the typed one; cellphone and authCode are sent
		// unchanged.
		params.add("newpass", StringScrambler.scramble(password));
		params.add("smscode", authCode);
		Type type = new TypeToken<ExecResult<String>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	/**
	 * 根据城市名称，获取城市
	 */
	public void findCityCode(String city,ResponseCallback<?> responseHandler){
		// Goes through fetch. findCityCodeByParent calls the same endpoint with the same key field
		// and adds a parent field.
		String url = "http://admin.market.example/app/area/findCityCode.do";
		RequestParams params = new RequestParams();
		params.add("key", city);
		// The callback is typed with a wildcard, so the compiler does not tie it to
		// ExecResult<AreaBean>; the caller's callback must be written for that shape.
		Type type = new TypeToken<ExecResult<AreaBean>>() {
		}.getType();
		params.setType(type);

		ApiClient.fetch(url, params, responseHandler);
	}
	
	/**
	 * 根据父级区域ID及地区名称，获取地区信息
	 */
	public void findCityCodeByParent(String region,String parentCode,ResponseCallback<?> responseHandler){
		String url = "http://admin.market.example/app/area/findCityCode.do";
		RequestParams params = new RequestParams();
		params.add("key", region);
		params.add("parent", parentCode);

		Type type = new TypeToken<ExecResult<AreaBean>>() {
		}.getType();
		params.setType(type);

		ApiClient.fetch(url, params, responseHandler);
	}

	/**
	 * 根据父级编码获取区域列表
	 */
	public void listAreas(String code,ResponseCallback<?> responseHandler){
		// Asks for the children of the given parent code as a List<AreaBean> through sendCached.
		String url = "http://admin.market.example/app/area/list.do";
		RequestParams params = new RequestParams();
		params.add("parent", code);
		Type type = new TypeToken<ExecResult<List<AreaBean>>>() {
		}.getType();
		params.setType(type);

		ApiClient.sendCached(url, params, responseHandler);
	}
	
	/**
	 * 获取城市下边的区域
	 */
	public void getRegions(String cityId,ResponseCallback<?> responseHandler){
		// Returns the same List<AreaBean> shape as listAreas, but is keyed by cityId on a
		// different endpoint and goes through send, not sendCached.
		String url = "http://admin.market.example/app/area/getRegion.do";
		RequestParams params = new RequestParams();
		params.add("cityId", cityId);
		Type type = new TypeToken<ExecResult<List<AreaBean>>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	
	/**
	 * 获取所有城市
	 */
	public void listCitys(ResponseCallback<?> responseHandler){
		// The query string already holds type with an empty value and no fields are added, so
		// every call sends an identical request through sendCached.
		String url = "http://admin.market.example/app/area/citys.do?type=";
		RequestParams params = new RequestParams();
		Type type = new TypeToken<ExecResult<List<AreaBean>>>() {
		}.getType();
		params.setType(type);

		ApiClient.sendCached(url, params, responseHandler);
	}
	
	/**
	 * 获取首页广告
	 */
	public void getIndexAds(String regionId,ResponseCallback<?> responseHandler,boolean handRefresh){
		String url = "http://admin.market.example/app/ad/indexAd.do";
		RequestParams params = new RequestParams();
		params.add("regionId", regionId);
		Type type = new TypeToken<ExecResult<List<ADBean>>>() {
		}.getType();
		params.setType(type);

		// handRefresh true routes through send and false through sendCached; getBestActivities and
		// getHotActivities use the same switch.
		if(handRefresh){
			ApiClient.send(url, params, responseHandler);
		}else{
			ApiClient.sendCached(url, params, responseHandler);
		}
	}
	
	/**
	 * 获取最佳活动
	 */
	public void getBestActivities(String regionId,ResponseCallback<?> responseHandler,boolean handRefresh){
		String url = "http://admin.market.example/app/prom/prefect.do";
		RequestParams params = new RequestParams();
		params.add("regionId", regionId);
		Type type = new TypeToken<ExecResult<List<BestActivityBean>>>() {
		}.getType();
		params.setType(type);


		if(handRefresh){
			ApiClient.send(url, params, responseHandler);
		}else{
			ApiClient.sendCached(url, params, responseHandler);
		}
	}
	
	/**
	 * 获取热门活动
	 */
	public void getHotActivities(String regionId,int page,int size, ResponseCallback<?> responseHandler,boolean handRefresh){
		String url = "http://admin.market.example/app/act/hotAct.do";
		RequestParams params = new RequestParams();
		params.add("regionId", regionId);
		// page and size are ints turned into strings by concatenation; page 2 and size 10 become
		// "2" and "10".
		params.add("page",""+ page);
		params.add("size", ""+size);
		Type type = new TypeToken<ExecResult<List<HotActivityBean>>>() {
		}.getType();
		params.setType(type);

		if(handRefresh){
			ApiClient.send(url, params, responseHandler);
		}else{
			ApiClient.sendCached(url, params, responseHandler);
		}
	}
	
	/**
	 * 获取首页分类列表
	 */
	public void getIndexClassify(ResponseCallback<?> responseHandler){
		// Takes no request fields; the index and full classify lists differ only in endpoint, and
		// both use sendCached.
		String url = "http://admin.market.example/app/classify/indexClassify.do";
		Type type = new TypeToken<ExecResult<List<ClassifyBean>>>() {
		}.getType();

		RequestParams params = new RequestParams();
		params.setType(type);

		ApiClient.sendCached(url, params, responseHandler);
	}
	
	/**
	 * 获取所有分类列表
	 */
	public void getAllClassify(ResponseCallback<?> responseHandler){
		String url = "http://admin.market.example/app/classify/all.do";
		Type type = new TypeToken<ExecResult<List<ClassifyBean>>>() {
		}.getType();

		RequestParams params = new RequestParams();
		params.setType(type);

		ApiClient.sendCached(url, params, responseHandler);
	}
	
	/**
	 * 搜索商家
	 */
	public void searchShops(String regionId,String menuId,String key,int page,int size, ResponseCallback<?> responseHandler){
		String url = "http://admin.market.example/app/shop/search.do";
		RequestParams params = new RequestParams();
		params.add("areaId", regionId);
		params.add("menuId", menuId);
		params.add("key", key);

		// Reads AppState.homeArea when the call runs, so a null homeArea throws
		// NullPointerException here before any request is built. Longitude goes out as gps_x and
		// latitude as gps_y, the same pairing getShopList uses.
		params.add("gps_x", ""+AppState.homeArea.getLongitude());
		params.add("gps_y", ""+AppState.homeArea.getLatitude());
		params.add("page",""+ page);
		params.add("size", ""+size);
		Type type = new TypeToken<ExecResult<List<ShopBean>>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	/**
	 * 获取附近的商家
	 * page和size参数不使用，分页取自AppState
	 */
	public void getNearbyShops(String regionId,
							   String classifyId,
							   String sort,
							   String gps_x,
							   String gps_y,
							   int page,int size,
							   ResponseCallback<?> responseHandler){
		String url = "http://admin.market.example/app/shop/nearby.do";
		RequestParams params = new RequestParams();
		params.add("regionId", regionId);
		// Each optional filter is added only when it is not empty, and regionId is always sent.
		// All four strings must be non-null, since equals is called on them.
		if(!classifyId.equals(""))
			params.add("classifyId", ""+classifyId);
		if(!gps_x.equals("")){
			params.add("gps_x",gps_x);
		}
		if(!gps_y.equals("")){
			params.add("gps_y",gps_y);
		}
		if(!sort.equals("")){
			params.add("sort", ""+sort);
		}
		params.add("page",""+AppState.firstPageNo);
		params.add("size", ""+AppState.pageSize);

		Type type = new TypeToken<ExecResult<List<ShopBean>>>() {
		}.getType();
		params.setType(type);
		ApiClient.send(url, params, responseHandler);
	}
	
	/**
	 * 获取所有商家
	 */
	public void getShopList(boolean isNear,
							String areaId,
							String regionId,
							String classifyId,
							String sort,
							Double gps_x,Double gps_y,
							String resultType,
							int page,int size,
							ResponseCallback<?> responseHandler){
		String url = "http://admin.market.example/app/shop/shopList.do";
		RequestParams params = new RequestParams();
		// Empty text filters are left out of the request; areaId, regionId and classifyId must be
		// non-null because equals is called on them.
		if(!areaId.equals("")){
			params.add("areaId", areaId);
		}
		if(!regionId.equals("")){
			params.add("regionId", regionId);
		}
		if(!classifyId.equals("")){
			params.add("classifyId", ""+classifyId);
		}
		// With isNear set, each coordinate is sent only if it is non-zero. Otherwise any sort
		// other than 1_0 sends both keys with empty values. For example, isNear false with sort
		// 2_1 sends gps_x= and gps_y=, while isNear true with gps_x 0.0 and gps_y 30.5 sends only
		// gps_y=30.5.
		if(isNear){
			// The boxed Doubles are unboxed wherever they are compared with 0, so a null
			// coordinate throws NullPointerException on those paths. Concatenation gives the
			// Double's text form, so 120.15 becomes "120.15".
			if(gps_x!=0){
				params.add("gps_x",""+gps_x);
			}
			if(gps_y!=0){
				params.add("gps_y",""+gps_y);
			}
		}else{
			// 排序为"1_0"时才带上坐标
			if(sort.equals("1_0")){
				if(gps_x!=0){
					params.add("gps_x",""+gps_x);
				}
				if(gps_y!=0){
					params.add("gps_y",""+gps_y);
				}
			}else{
				params.add("gps_x","");
				params.add("gps_y","");
			}
		}
		// sort is always sent, even when empty, and page and size follow it unchanged.
		params.add("sort", sort);
		params.add("page",""+page);
		params.add("size", ""+size);
		
		// A non-empty resultType changes the call in three ways: it is forwarded to the server,
		// the reply is parsed as a MapShopData list, and fetch is used. An empty resultType
		// expects ShopBean items and goes through sendCached.
		if(!resultType.equals("")){
			params.add("resultType", resultType);
			Type type = new TypeToken<ExecResult<List<MapShopData>>>() {
			}.getType();
			params.setType(type);
			ApiClient.fetch(url, params, responseHandler);
		}else{
			Type type = new TypeToken<ExecResult<List<ShopBean>>>() {
			}.getType();
			params.setType(type);
			ApiClient.sendCached(url, params, responseHandler);
		}

		
	}
	
	/**
	 * 获取商家详情
	 */
	public void getShopDetail(String shopMdf, ResponseCallback<?> responseHandler){
		String url = "http://admin.market.example/app/shop/shopDetail.do";
		RequestParams params = new RequestParams();
		params.add("shopMdf", shopMdf);
		// The payload is declared as List<ShopBean>, so the callback must be written for a list
		// even though one shop is requested.
		Type type = new TypeToken<ExecResult<List<ShopBean>>>() {
		}.getType();
		params.setType(type);

		ApiClient.fetch(url, params, responseHandler);
	}
	
	/**
	 * 商家的活动列表
	 */
	public void getShopActivities(String shopMdf,int page,int size, ResponseCallback<?> responseHandler){
		String url = "http://admin.market.example/app/shop/shopActivity.do";
		RequestParams params = new RequestParams();
		// Pages through one shop's activities with int page and size, using sendCached.
		params.add("shopMdf", shopMdf);
		params.add("page",""+ page);
		params.add("size", ""+size);
		Type type = new TypeToken<ExecResult<List<ActivityBean>>>() {
		}.getType();
		params.setType(type);

		ApiClient.sendCached(url, params, responseHandler);
	}
	
	/**
	 * 商家评论列表
	 */
	public void getShopEvaluates(String shopMdf,String page,String size, ResponseCallback<ExecResult<List<ShopEvaluate>>> responseHandler){
		String url = "http://admin.market.example/app/shop/shopEvaluate.do";
		RequestParams params = new RequestParams();
		params.add("shopMdf", shopMdf);
		// page and size arrive as strings and are sent unchanged, unlike getActivityEvaluates,
		// which takes ints; the callback is typed to match the TypeToken.
		params.add("page", page);
		params.add("size", size);
		Type type = new TypeToken<ExecResult<List<ShopEvaluate>>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	
	/**
	 * 获取活动详情
	 */
	public void getActivityDetail(String id, ResponseCallback<?> responseHandler){
		String url = "http://admin.market.example/app/activity/detail.do";
		RequestParams params = new RequestParams();
		// Expects a single ActivityBean and goes through sendCached.
		params.add("id", id);
		Type type = new TypeToken<ExecResult<ActivityBean>>() {
		}.getType();
		params.setType(type);

		ApiClient.sendCached(url, params, responseHandler);
	}
	
	/**
	 * 查看我关注的商家列表
	 */
	public void getMyAttentionShops(String page,String size, ResponseCallback<ExecResult<List<ShopBean>>> responseHandler){
		String url = "http://admin.market.example/app/shop/myAttention.do";
		RequestParams params = new RequestParams();
		// No check is made on page or size here, so a non-numeric string reaches the server
		// unchanged; the other string-paged lists below behave the same.
		params.add("page", page);
		params.add("size", size);
		Type type = new TypeToken<ExecResult<List<ShopBean>>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	/**
	 * 修改支付密码
	 * @param newpwd 新密码
	 * @param password 原密码
	 * @param responseHandler
	 */
	public void editPayPassword(String newpwd, String password,
			ResponseCallback<ExecResult<String>> responseHandler){
			String url = "http://admin.market.example/json/user/center/editpay.json";
			RequestParams params = new RequestParams();
			// Both passwords are scrambled before they are added. The new password is the first
			// parameter and the old one the second, the reverse of editLoginPassword, so callers
			// must not swap them.
			params.add("newpass",StringScrambler.scramble(newpwd));
			params.add("oldpass",StringScrambler.scramble(password));
			Type type = new TypeToken<ExecResult<String>>() {
			}.getType();
			params.setType(type);

			ApiClient.send(url, params, responseHandler);
	}
	
	/**
	 * 检查app版本信息
	 * @param appMdf
	 * @param type
	 * @param responseHandler
	 */
	public void checkAppVersion(String appMdf, 
					   			String type,
					   			ResponseCallback<ExecResult<UpInfo>> responseHandler){
		String url = "http://admin.market.example/app/comm/appinfo/version.do";
		RequestParams params = new RequestParams();
		params.add("appMdf", appMdf);
		params.add("type", type);
		
		// Named jsontype because the parameter type already uses that name in this scope.
		Type jsontype =new TypeToken<ExecResult<UpInfo>>(){
        }.getType();
        params.setType(jsontype);
        ApiClient.send(url, params, responseHandler);
	}
	
	/**
	 * 绑定手机
	 * @param cellphone 要绑定的手机号
	 * @param bindtype  绑定类型
	 * @param verCode   验证码
	 * @param responseHandler
	 */
	public void bindPhone(String cellphone, 
			   			  String bindtype,
			   			  String verCode,
			   			  ResponseCallback<ExecResult<String>> responseHandler){
		String url = "http://admin.market.example/json/user/safebind.json";
		RequestParams params = new RequestParams();
		// bindEmail posts the same three keys to the same endpoint, so the email address travels
		// as username and the code as smscode; given the same values, the two methods build
		// identical requests.
		params.add("smscode", verCode);
		params.add("type", bindtype);
		params.add("username", cellphone);
		Type type = new TypeToken<ExecResult<String>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	/**
	 * 绑定邮箱
	 * @param email 要绑定的邮箱
	 * @param bindtype 绑定类型
	 * @param verCode 验证码
	 * @param responseHandler
	 */
	public void bindEmail(String email,
						  String bindtype,
						  String verCode,
						  ResponseCallback<ExecResult<String>> responseHandler){
		String url = "http://admin.market.example/json/user/safebind.json";
		RequestParams params = new RequestParams();
		params.add("smscode", verCode);
		params.add("type", bindtype);
		params.add("username", email);
		Type type = new TypeToken<ExecResult<String>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	
	/**
	 * 我绑定的账号
	 */
	public void getBoundAccounts(ResponseCallback<ExecResult<List<AccountBean>>> responseHandler){
		String url = "http://admin.market.example/app/account/bounded.do";
		RequestParams params = new RequestParams();
		Type type = new TypeToken<ExecResult<List<AccountBean>>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	
	/**
	 * 绑定支付宝账号
	 * @param account 支付宝账号
	 * @param name 支付宝姓名
	 * @param responseHandler
	 */
	public void bindAlipay(String account, String name,
			ResponseCallback<ExecResult<String>> responseHandler) {
		String url = "http://admin.market.example/app/account/alipayBound.do";
		RequestParams params = new RequestParams();
		// The account and holder name are sent unchanged under account and name.
		params.add("account", account);
		params.add("name", name);
		Type type = new TypeToken<ExecResult<String>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	/**
	 * 绑定银行卡
	 * @param bankType 银行类型编号
	 * @param bankname 银行开户名
	 * @param bankBranch 银行开户行
	 * @param accountNumber 银行卡号
	 * @param accountName 银行卡名
	 * @param responseHandler
	 */
	public void bindBankCard(String bankType, String bankname,
			String bankBranch, String accountNumber,String accountName,
			ResponseCallback<ExecResult<String>> responseHandler) {
		String url = "http://admin.market.example/app/account/bankBound.do";
		RequestParams params = new RequestParams();
		// Each argument is sent unchanged under a key spelled like its parameter name.
		params.add("bankType", bankType);
		params.add("bankname", bankname);
		params.add("bankBranch",bankBranch);
		params.add("accountNumber", accountNumber);
		params.add("accountName", accountName);
		Type type = new TypeToken<ExecResult<String>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	/**
	 * 匹配银行卡获取银行信息
	 * @param account 银行卡号
	 * @param responseHandler
	 */
	public void matchBank(String account,
						  ResponseCallback<ExecResult<BankInfo>> responseHandler){
		String url = "http://admin.market.example/app/account/bankMatch.do";
		RequestParams params = new RequestParams();
		// Sends only the card number and expects one BankInfo back rather than a list.
		params.add("account", account);
		Type type = new TypeToken<ExecResult<BankInfo>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	/**
	 * 删除绑定账户（解绑）
	 * @param mdf 账户编号
	 * @param responseHandler
	 */
	public void deleteBoundAccount(String mdf,ResponseCallback<ExecResult<String>> responseHandler){
		String url = "http://admin.market.example/app/account/delBounded.do";
		RequestParams params = new RequestParams();
		params.add("mdf", mdf);
		Type type = new TypeToken<ExecResult<String>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	/**
	 * 返利历史
	 */
	public void getRebateHistory(String page,String size, ResponseCallback<ExecResult<List<RebateHistory>>> responseHandler){
		String url = "http://admin.market.example/app/account/retMoneyList.do";
		RequestParams params = new RequestParams();
		params.add("page", page);
		params.add("size", size);
		Type type = new TypeToken<ExecResult<List<RebateHistory>>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	/**
	 * 提现历史
	 */
	public void getExtractHistory(String page,String size, ResponseCallback<ExecResult<List<ExtractHistory>>> responseHandler){
		String url = "http://admin.market.example/app/account/extractHistory.do";
		RequestParams params = new RequestParams();
		params.add("page", page);
		params.add("size", size);
		Type type = new TypeToken<ExecResult<List<ExtractHistory>>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	/**
	 * 提现
	 * @param bankBound 提现账号(支付宝或银行卡)
	 * @param money 提现金额
	 * @param paypass 支付密码
	 * @param tipCellphone
	 */
	public void extractMoney(String bankBound,
							 String money,
							 String paypass,
							 String tipCellphone, 
							 ResponseCallback<ExecResult<String>> responseHandler){
		String url = "http://admin.market.example/app/account/accountExtract.do";
		RequestParams params = new RequestParams();
		// All four values are strings sent unchanged, so any formatting of the amount, such as
		// decimal places, is up to the caller.
		params.add("bankBound", bankBound);
		params.add("money", money);
		params.add("paypass", paypass);
		params.add("tipCellphone", tipCellphone);
		Type type = new TypeToken<ExecResult<String>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	
	/**
	 * 我的钱包
	 * @param responseHandler
	 */
	public void getMyMoney(
			ResponseCallback<ExecResult<MyMoney>> responseHandler){
		// Takes no fields and parses the reply as one MyMoney object.
		String url = "http://admin.market.example/json/wallet/money.json";
		RequestParams params = new RequestParams();
		Type type = new TypeToken<ExecResult<MyMoney>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	
	/**
	 * 查看邀请数量
	 * @param responseHandler
	 */
	public void getInviteCount(
			ResponseCallback<ExecResult<InviteCount>> responseHandler){
		String url = "http://admin.market.example/app/invite/inviteCount.do";
		RequestParams params = new RequestParams();
		Type type = new TypeToken<ExecResult<InviteCount>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	/**
	 * 我邀请的好友列表
	 * @param flag 标志，请求的级别为flag+1
	 * @param page
	 * @param size
	 * @param responseHandler
	 */
	public void getInviteUsers( String flag,
								String page,
								String size,
								ResponseCallback<ExecResult<List<InviteUser>>> responseHandler){
		String url = "http://admin.market.example/json/user/invite/list.json";
		RequestParams params = new RequestParams();
		params.add("page",page);
		params.add("size",size);
		// The level sent is one more than flag: flag "0" sends level=1 and flag "1" sends level=2.
		// Integer.parseInt throws NumberFormatException for a null or non-numeric flag before
		// anything is sent, and a flag of Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
		params.add("level",""+(Integer.parseInt(flag)+1));
		Type type = new TypeToken<ExecResult<List<InviteUser>>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	/**
	 * 我的消息
	 */
	public void getMyMessages(String page,
				      String size,
				ResponseCallback<ExecResult<List<MyMsg>>> responseHandler){
		String url = "http://admin.market.example/app/msg/myMsg.do";
		RequestParams params = new RequestParams();
		params.add("page", page);
		params.add("size", size);
		Type type = new TypeToken<ExecResult<List<MyMsg>>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	/**
	 * 创建订单
	 */
	public void createOrder(String money,
							String paypass,
							String activityId,
							String isUseIntegral,
							ResponseCallback<ExecResult<String>> responseHandler){
		String url = "http://admin.market.example/app/user/order/insert.do";
		RequestParams params = new RequestParams();
		// All four values are strings sent unchanged, so money must already be formatted and
		// isUseIntegral encoded as the server expects.
		params.add("money", money);
		params.add("paypass", paypass);
		params.add("activityId", activityId);
		params.add("isUseIntegral", isUseIntegral);

		Type type = new TypeToken<ExecResult<String>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	/**
	 * 我的订单列表
	 */
	public void getMyOrders(String page,String size, ResponseCallback<ExecResult<List<MyOrderBean>>> responseHandler){
		String url = "http://admin.market.example/app/user/order/list.do";
		RequestParams params = new RequestParams();
		params.add("page", page);
		params.add("size", size);
		Type type = new TypeToken<ExecResult<List<MyOrderBean>>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	/**
	 * 删除订单
	 * @param orderMdf 订单编号
	 */
	public void deleteOrder(String orderMdf,ResponseCallback<ExecResult<String>> responseHandler){
		String url = "http://admin.market.example/app/user/order/delete.do";
		RequestParams params = new RequestParams();
		// Deletes by orderMdf, while getOrderDetail looks up by orderCode under a different key.
		params.add("orderMdf", orderMdf);
		Type type = new TypeToken<ExecResult<String>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	/**
	 * 订单评论
	 * @param orderMdf 订单编号
	 * @param score 评论分数
	 * @param comment 评论内容
	 * @param responseHandler
	 */
	public void submitEvaluate(	String orderMdf,
								String score,
								String comment,
								ResponseCallback<ExecResult<String>> responseHandler){
		String url = "http://admin.market.example/app/order/evaluate/insert.do";
		RequestParams params = new RequestParams();
		params.add("orderMdf", orderMdf);
		// score is a string and no range check is made here before it is sent.
		params.add("score", score);
		params.add("comment", comment);
		Type type = new TypeToken<ExecResult<String>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	/**
	 * 关注商家
	 * @param shopMdf 商家编号
	 * @param responseHandler
	 */
	public void addAttention(String shopMdf,
			ResponseCallback<ExecResult<String>> responseHandler){
		String url = "http://admin.market.example/app/shop/addAttention.do";
		RequestParams params = new RequestParams();
		// Adds by shop id; removeAttention instead needs the attention id of an existing entry.
		params.add("shopMdf", shopMdf);
		Type type = new TypeToken<ExecResult<String>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	/**
	 * 取消关注商家
	 * @param attentionId 关注id
	 */
	public void removeAttention(int attentionId,
								ResponseCallback<ExecResult<String>> responseHandler){
		String url = "http://admin.market.example/app/shop/delAttention.do";
		RequestParams params = new RequestParams();
		// String.valueOf turns the int into its decimal text, so 42 is sent as "42".
		params.add("attentionId", String.valueOf(attentionId));
		Type type = new TypeToken<ExecResult<String>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	/**
	 * 是否可提现
	 */
	public void canExtract(ResponseCallback<ExecResult<Boolean>> responseHandler){
		String url = "http://admin.market.example/app/account/canExtract.do";
		RequestParams params = new RequestParams();
		// The payload is a Boolean wrapped in ExecResult, so the callback gets the answer as an
		// object that can be null.
		Type type = new TypeToken<ExecResult<Boolean>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	/**
	 * 查询活动的评价
	 */
	public void getActivityEvaluates(String activity_id,int page,int size, ResponseCallback<ExecResult<List<ShopEvaluate>>> responseHandler){
		String url = "http://admin.market.example/app/order/evaluate/activityEval.do";
		RequestParams params = new RequestParams();
		// The key is activity_id with an underscore, and paging ints are concatenated into
		// strings; the reply uses the same ShopEvaluate list type as getShopEvaluates.
		params.add("activity_id", activity_id);
		params.add("page", ""+page);
		params.add("size", ""+size);
		Type type = new TypeToken<ExecResult<List<ShopEvaluate>>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	/**
	 * 查询全局gps参数
	 */
	public void getGps(ResponseCallback<ExecResult<String>> responseHandler){
		String url = "http://admin.market.example/app/area/gps.json";
		RequestParams params = new RequestParams();

		// The payload is parsed only as a String, so any structure inside the GPS value must be
		// parsed by the caller.
		Type type = new TypeToken<ExecResult<String>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	/**
	 * 启动页面向后台请求图片
	 */
	public void getStartImage(ResponseCallback<ExecResult<StartImg>> responseHandler){
		String url = "http://admin.market.example/app/comm/appinfo/startImg.do";
		RequestParams params = new RequestParams();
		// Takes no fields and parses the reply as one StartImg object.
		Type type = new TypeToken<ExecResult<StartImg>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	
	/**
	 * 提交意见
	 * @param content 意见内容
	 */
	public void submitOpinion(String content,ResponseCallback<ExecResult<String>> responseHandler){
		String url = "http://admin.market.example/app/opinion.do";
		RequestParams params = new RequestParams();
		params.add("content", content);
		Type type = new TypeToken<ExecResult<String>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	
	/**
	 * 商家申请
	 * @param bus_classify
	 * @param name
	 * @param owner
	 * @param areacode
	 * @param idcard
	 * @param address
	 * @param responseHandler
	 */
	public void upgradeToShop(String bus_classify,
							  String name,
							  String owner,
							  String areacode,
							  String idcard,
							  String address, 
							  ResponseCallback<ExecResult<String>> responseHandler){
		String url = "http://admin.market.example/app/comm/user/updateToShop.do";
		RequestParams params = new RequestParams();
		// Each field goes out unchanged under a key spelled like its parameter name, including the
		// identity card number.
		params.add("bus_classify",bus_classify);
		params.add("name", name);
		params.add("owner", owner);
		params.add("areacode", areacode);
		params.add("idcard", idcard);
		params.add("address", address);
		Type type = new TypeToken<ExecResult<String>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	/**
	 * 提现设置
	 * @param responseHandler
	 */
	public void getExtractSettings(ResponseCallback<ExecResult<String>> responseHandler){
		String url = "http://admin.market.example/app/account/extractSet.do";
		RequestParams params = new RequestParams();
		// The settings come back as a plain String payload, so the caller must interpret its
		// contents.
		Type type = new TypeToken<ExecResult<String>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
	
	
	/**
	 * 订单详情
	 * @param orderCode
	 */
	public void getOrderDetail(String orderCode
								,			ResponseCallback<ExecResult<MyOrderBean>> responseHandler){
		String url = "http://admin.market.example/app/user/order/detail.do";
		RequestParams params = new RequestParams();
		params.add("orderCode", orderCode);
		// type is always view; orderCode is the only value the caller supplies.
		params.add("type", "view");
		Type type = new TypeToken<ExecResult<MyOrderBean>>() {
		}.getType();
		params.setType(type);

		ApiClient.send(url, params, responseHandler);
	}
}
