/*
 * Shows a progress dialog as soon as it is constructed. downloadApk then streams the file over
 * HTTP on a background thread into external storage and reports through DownloadHandler, which
 * runs on the constructing thread's Looper. Message 3 refreshes the percentage, message 2 launches
 * the package installer and closes the dialog, and message 0 shows an error toast and closes it.
 * The cancelled flag, set by the dialog's cancel button, is checked between chunk reads, and a
 * cancelled download is deleted instead of installed.
 */
package com.fennotix.user.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotix.user.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateManager {

	public Context context;
	private CustomDialog dialog;
	private DownloadHandler downloadHandler;
	private TextView processText;
	private ProgressBar progressBar;
	private Handler handler = new Handler();
	/**
	 * The last percentage posted to the UI. The download thread writes it, message 3 displays it,
	 * and the install path resets it to 0.
	 */
	private int lastProgress = 0;
	private File apkFile = null;
	private String apkFileName;
	private boolean cancelled = false;

	class DownloadHandler extends Handler {
		private Context context;

		public DownloadHandler(Looper looper, Context context) {
			super(looper);
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				// obj holds the failure text, and the dialog closes so only the toast remains.
				case 0:
					Toast.makeText(context, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					dialog.dismiss();
					break;
				case 2:
					lastProgress = 0;
					installApk((File) msg.obj, context);
					dialog.dismiss();
					break;
				case 3:
					// Shows the lastProgress field, which the download thread updated just before
					// posting, rather than msg.obj.
					processText.setText("已下载" + lastProgress + "%");
					progressBar.setProgress(lastProgress);
					break;
				case 4:
					// Sets the same flag as the dialog's cancel button, so the read loop stops at
					// its next check.
					cancelled = true;
					Toast.makeText(context, "取消下载", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 版本更新
	 */
	public UpdateManager(Context context, boolean isNetwork) {
		this.context = context;

		// The constructor must run on a thread with a Looper, normally the UI thread, because
		// handleMessage touches the dialog, the views and toasts.
		downloadHandler = new DownloadHandler(Looper.myLooper(), context);

		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		View view = View.inflate(context, R.layout.update, null);
		processText = (TextView) view.findViewById(R.id.tvProcess);
		progressBar = (ProgressBar) view.findViewById(R.id.pbDownload);
		builder.setMessage("正在下载...");
		builder.setContentView(view);
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cancelled = true;
					}
				});
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 下载apk文件
	 */
	public void downloadApk(final String url) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					// 与应用的其他请求一样使用系统代理设置（http.proxyHost / http.proxyPort）
					String proxyHost = System.getProperty("http.proxyHost");
					if (proxyHost != null && proxyHost.length() > 0) {
						client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
								new HttpHost(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80"))));
					}
					HttpGet get = new HttpGet(url);
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();

					InputStream is = entity.getContent();
					FileOutputStream fos = null;
					BufferedOutputStream bos = null;
					BufferedInputStream bis = null;
					// 避免文件太大造成内存不够用
					if (is != null) {

						File rootFile = new File(
								Environment.getExternalStorageDirectory(),
								"/pinke");
						if (!rootFile.exists() && !rootFile.isDirectory()) {
							rootFile.mkdir();
						}
						// The file name is the url's text after the last slash, so a url ending in
						// "/app-2.apk" saves as pinke/app-2.apk. An existing file with that name
						// is deleted first, so writing starts from empty.
						apkFile = new File(Environment
								.getExternalStorageDirectory(), "/pinke/"
								+ url.substring(url.lastIndexOf("/") + 1));
						if (apkFile.exists()) {
							apkFile.delete();
						}
						apkFile.createNewFile();
						bis = new BufferedInputStream(is);
						fos = new FileOutputStream(apkFile);
						bos = new BufferedOutputStream(fos);

						long count = 0;
						byte[] buffer = new byte[1024];
						int read = 0;
						int percent = 0;
						// read runs before cancelled is checked, so after a cancel one more chunk
						// is read but not written.
						while ((read = bis.read(buffer)) != -1 && !cancelled) {
							bos.write(buffer, 0, read);

							count += read;
							// Example: length 1,000,000 and count 512,000 give 51. Progress is
							// posted only after it has risen at least 2 points since the last
							// post. If the server sends no length, getContentLength returns -1,
							// percent goes negative, and no progress is posted.
							percent = (int) (((double) count / length) * 100);// 百分比

							if (percent - lastProgress >= 2) {
								lastProgress = percent;
								Message message = downloadHandler.obtainMessage(3,
										percent);
								downloadHandler.sendMessage(message);
							}

						}
						bos.flush();
						bos.close();
						fos.flush();
						fos.close();
						is.close();
						bis.close();
					}
					// On cancel the partial file is removed and no install message is sent.
					if (!cancelled) {
						Message message = downloadHandler.obtainMessage(2,
								apkFile);
						downloadHandler.sendMessage(message);
					} else {
						apkFile.delete();
					}
				} catch (ClientProtocolException e) {
					Message message = downloadHandler.obtainMessage(0,
							"下载更新文件失败");
					downloadHandler.sendMessage(message);
				} catch (IOException e) {
					Message message = downloadHandler.obtainMessage(0,
							"下载更新文件失败");
					downloadHandler.sendMessage(message);
				} catch (Exception e) {
					Message message = downloadHandler.obtainMessage(0,
							"下载更新文件失败");
					downloadHandler.sendMessage(message);
				}
			}

		}.start();

	}

	/**
	 * 安装apk
	 */
	private void installApk(File file, Context context) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an Activity.
		install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		install.setAction(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(install);
	}
}
