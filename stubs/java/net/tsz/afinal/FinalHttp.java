// Stand-in for afinal's FinalHttp (the library isn't served): a small working download of a URL to
// a file, on a background thread with HttpURLConnection (which follows http.proxyHost /
// http.proxyPort by itself); the callbacks are posted to the main looper.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Unlike afinal's download, which returns a handler that can stop the transfer, this one
	 * returns nothing, so a download once started cannot be cancelled and runs until it finishes
	 * or fails.
	 */
	public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
		new Thread() {
			@Override
			public void run() {
				final File file = new File(target);
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					try {
						final int code = connection.getResponseCode();
						if (code != HttpURLConnection.HTTP_OK) {
							fail(null, code, connection.getResponseMessage());
							return;
						}
						final long count = connection.getContentLengthLong();
						long current = 0;
						InputStream in = connection.getInputStream();
						OutputStream out = new FileOutputStream(file);
						try {
							byte[] buffer = new byte[8192];
							int read;
							while ((read = in.read(buffer)) != -1) {
								out.write(buffer, 0, read);
								current += read;
								final long loaded = current;
								handler.post(new Runnable() {
									@Override
									public void run() {
										callBack.onLoading(count, loaded);
									}
								});
							}
						} finally {
							out.close();
							in.close();
						}
					} finally {
						connection.disconnect();
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(file);
						}
					});
				} catch (Exception e) {
					file.delete();
					fail(e, 0, e.toString());
				}
			}

			private void fail(final Throwable t, final int errorNo, final String strMsg) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(t, errorNo, strMsg);
					}
				});
			}
		}.start();
	}
}
