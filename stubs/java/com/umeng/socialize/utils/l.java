// Stand-in for the Umeng share SDK's share helper as its obfuscated build names it (utils.l).
package com.umeng.socialize.utils;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.umeng.socialize.media.UMediaObject;

import java.util.List;

public class l {

	/** The URIs handed to the last share's target app. */
	public static final List<Uri> b = ShareUtils.sharedUris;

	/** [0] "true" when a SIM card is ready, otherwise "false". */
	public static Object[] b(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return new Object[] { String.valueOf(manager.getSimState() == TelephonyManager.SIM_STATE_READY) };
	}

	/** Takes back the URIs handed to the last share's target app. */
	public static void a(Context context, List<Uri> uris) {
		ShareUtils.clearUris(context, uris);
	}

	/** The URI of a local file, or null. */
	public static Uri a(Context context, String path) {
		return ShareUtils.fileToUri(context, path);
	}

	/** Reports a share to the share service. */
	public static void a(Context context, String descriptor, String content, UMediaObject media, String platform) {
		ShareUtils.reportShare(context, descriptor, content, media, platform);
	}
}
