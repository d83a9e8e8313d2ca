// Stand-in for the Baidu map SDK's BaiduMapNavigation: hands the navigation to the Baidu Maps app
// (package com.baidu.BaiduMap) and throws when that app is not installed, as the SDK does.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class BaiduMapNavigation {

	public static void openBaiduMapNavi(NaviParaOption option, Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.baidu.BaiduMap", 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("BaiduMap app is not installed", e);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/navi?location="
				+ option.endPoint.latitude + "," + option.endPoint.longitude));
		intent.setPackage("com.baidu.BaiduMap");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
