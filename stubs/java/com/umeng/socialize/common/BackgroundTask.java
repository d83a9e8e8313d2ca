// Stand-in for the Umeng share SDK's background task under its readable name, for the app's email
// handler sso/EmailShare.java: onPreExecute() on the caller's thread, doInBackground() on a
// background thread, then onPostExecute(result) on the main looper.
package com.umeng.socialize.common;

import android.os.Handler;
import android.os.Looper;

public abstract class BackgroundTask {

	protected void onPreExecute() {
	}

	protected abstract Object doInBackground();

	protected void onPostExecute(Object result) {
	}

	public final void execute() {
		onPreExecute();
		new Thread() {
			@Override
			public void run() {
				final Object result = doInBackground();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		}.start();
	}
}
