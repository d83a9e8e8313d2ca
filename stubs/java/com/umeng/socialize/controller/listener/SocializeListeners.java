// Stand-in for the Umeng share SDK's SocializeListeners. The app's SMS handler (sso/SmsShare.java)
// and email handler (sso/EmailShare.java) were written against two namings of the SDK, so the
// platform click listener carries both names, each with an empty default.
package com.umeng.socialize.controller.listener;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.ShareEntity;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.i;

public class SocializeListeners {

	public interface SnsPostListener {
		/** The share starts. */
		void a();

		/** The share is done; code 200 is success. */
		void a(SHARE_MEDIA platform, int code, SocializeEntity entity);
	}

	public interface UMAuthListener {
	}

	public interface OnSnsPlatformClickListener {
		default void a(Context context, i entity, SnsPostListener listener) {
		}

		default void onClick(Context context, ShareEntity entity, SnsPostListener listener) {
		}
	}
}
