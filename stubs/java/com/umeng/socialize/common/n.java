// Stand-in for the Umeng share SDK's background task as its obfuscated build names it (common.n):
// a() on the caller's thread, b() on a background thread, then a(result) on the main looper.
package com.umeng.socialize.common;

import android.os.Handler;
import android.os.Looper;

public abstract class n {

	protected void a() {
	}

	protected abstract Object b();

	protected void a(Object result) {
	}

	public final void c() {
		a();
		new Thread() {
			@Override
			public void run() {
				final Object result = b();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						a(result);
					}
				});
			}
		}.start();
	}
}
