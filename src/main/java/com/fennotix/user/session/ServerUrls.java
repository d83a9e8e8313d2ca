/*
 * Holds the server address constants the app builds requests from. The search, IMEI and weather
 * addresses end with a query parameter, so callers append the value directly.
 */
package com.fennotix.user.session;

/**
 * 服务器url地址
 */
public class ServerUrls {

	/**
	 * 百度地图下载地址
	 */
	public static final String mapApkUrl = "http://bcs.baidu.com/lbsapp/map/BaiduMaps_Android_6-8-0_3052.apk";

	/**
	 * 搜索页面地址
	 */
	public static final String searchUrl = "http://shop.server.example/goods_goodsListUI?searchWord=";

	public static final String uploadUrl = "http://api.server.example/AppServerManage/upload/";

	public static final String devUploadUrl = "http://203.0.113.10:100/AppServerManage/upload/";

	public static final String softUploadUrl = "http://api.server.example/AppServer/upload/";

	public static final String siteUrl = "http://www.company.example";

	public static final String imeiSaveUrl = "http://api.server.example/IMEI/saveImei?imei=";

	public static final String weatherByNameUrl = "http://api.server.example/Weather/?str=";

	public static final String weatherByIdUrl = "http://api.server.example/Weather/?id=";

	private static final String privateBaseUrl = "http://api.server.example/AppServer/";

	private static final String devBaseUrl = "http://203.0.113.10:100/AppServer/";

	private static final String defaultBaseUrl = "http://api.server.example/AppServer/";

	/**
	 * 获取基础路地址，结尾包括“/”
	 */
	public static final String getBaseUrl() {
		// Both getters return defaultBaseUrl, which ends with a slash, so callers append paths
		// without a leading one.
		return defaultBaseUrl;
	}

	/**
	 * 获取应用接口基础路径
	 */
	public static final String getApiBaseUrl() {
		// Same value as getBaseUrl.
		return defaultBaseUrl;
	}
}
