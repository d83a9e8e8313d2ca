// Stand-in for the Umeng share SDK's share helper under its readable name.
package com.umeng.socialize.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.socialize.media.UMediaObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

	/** The URIs handed to the last share's target app. */
	public static final List<Uri> sharedUris = new ArrayList<Uri>();

	/** Takes back the URIs handed to the last share's target app. */
	public static void clearUris(Context context, List<Uri> uris) {
		for (Uri uri : uris) {
			context.revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		uris.clear();
	}

	/** The URI of a local file, or null. */
	public static Uri fileToUri(Context context, String path) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return null;
		}
		return Uri.fromFile(new File(path));
	}

	/** Reports a share to the share service; the stand-in has no service to report to. */
	public static void reportShare(Context context, String descriptor, String content, UMediaObject media,
			String platform) {
	}
}
