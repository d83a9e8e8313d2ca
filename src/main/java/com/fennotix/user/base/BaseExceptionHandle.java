/*
 * Replaces the default uncaught-exception handler: on a crash it appends a report to a log file on
 * a background thread and then, unless restarting is turned off, either schedules a restart of a
 * chosen component or kills the process. The last restart time is kept in preferences under
 * RESTART_TIME, which stops a crash loop. Setters can change the log location, file name, restart
 * flag and component kind after construction.
 */
package com.fennotix.user.base;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.fennotix.user.R;
import com.fennotix.user.utils.Logger;
import com.fennotix.user.utils.PreferenceHelper;
import com.fennotix.user.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.DateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class BaseExceptionHandle implements Thread.UncaughtExceptionHandler {

	private String TAG = BaseExceptionHandle.class.getSimpleName();

	public enum IntentType {
		ACTIVITY,
		SERVICE
	}

	private Context context;
	private boolean restartOnCrash;
	private IntentType intentType;
	private File logDir;
	private String logFileName;
	private Class<? extends ContextWrapper> restartTarget;

	/**
	 * @param context
	 * @param restartAppClass
	 *            崩溃后要重启的组件
	 */
	public BaseExceptionHandle(Context context, Class<? extends ContextWrapper> restartAppClass) {
		// Defaults: restart on crash, and treat the restart target as an activity.
		this.context = context;
		this.restartOnCrash = true;
		this.intentType = IntentType.ACTIVITY;
		// Logs go to a log folder in app-specific external storage when it is mounted, otherwise
		// in internal storage.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			logDir = new File(this.context.getExternalFilesDir(null), "log");
		}
		else {
			logDir = new File(this.context.getFilesDir(), "log");
		}

		String appName = this.context.getResources().getString(R.string.app_name);
		this.logFileName = appName + "_err_log.log";

		this.restartTarget = restartAppClass;
	}

	/**
	 * saveLog only starts a thread, so the restart decision below runs at once, without waiting
	 * for the report to be written. With restartOnCrash false nothing else happens here.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// 保存日志
		saveLog(ex);

		// 重新启动应用程序
		if (restartOnCrash) {
			String text = "重启应用-----mType=" + intentType + "-----mLogName=" + logFileName + "-----mClass=" + restartTarget;
			Logger.info(TAG, text);
			String restartTimes = PreferenceHelper.getInstance().getStringOrEmpty("RESTART_TIME");
			long preTime = 0;
			// An empty value, as on the first crash, leaves preTime at 0, so the gap is large and
			// a restart follows.
			if (!StringUtils.isEmpty(restartTimes)) {
				preTime = Long.parseLong(restartTimes);
			}
			// 10秒内再次崩溃则不再重启
			if (System.currentTimeMillis() - preTime > 10000) {
				// Example: a last restart recorded at 1,000,000 ms and a crash at 1,005,000 ms
				// give 5,000, not over 10,000, so the app exits; a crash at 1,015,000 ms gives
				// 15,000, so the time is stored and the app restarts.
				PreferenceHelper.getInstance().putString("RESTART_TIME", System.currentTimeMillis() + "");
				restartApp();
			}
			else
				exitApp();
		}
	}

	/**
	 * With false, a crash only writes the log.
	 */
	public void setRestartOnCrash(boolean value) {
		this.restartOnCrash = value;
	}

	public void setLogDir(File value) {
		this.logDir = value;
	}

	public void setLogFileName(String value) {
		this.logFileName = value;
	}

	public void setIntentType(IntentType value) {
		this.intentType = value;
	}

	private void restartApp() {
		Intent intent = new Intent(context, restartTarget);

		PendingIntent restartIntent;
		// The pending intent uses the activity form when the type is ACTIVITY, otherwise the
		// service form.
		if (intentType == IntentType.ACTIVITY) {
			restartIntent = PendingIntent.getActivity(
					context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}
		else {
			restartIntent = PendingIntent.getService(
					context, 0, intent, 4);
		}

		// 3秒钟后重启应用
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC alarms use wall-clock time and do not wake a sleeping device.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 3000, restartIntent);

		// 杀死应用进程
		Timer restart = new Timer();
		// The process is killed 1,000 ms from now on a Timer thread, two seconds before the alarm
		// fires, so the restart starts in a fresh process.
		restart.schedule(new TimerTask() {

			@Override
			public void run() {
				exitApp();
			}
		}, 1000);
	}

	/**
	 * saveLog
	 *
	 * @param ex
	 */
	private void saveLog(final Throwable ex) {
		if (ex != null) {

			new Thread() {

				@Override
				public void run() {
					try {
						if (!logDir.exists())
							logDir.mkdirs();

						File logFile = new File(logDir, logFileName);
						if (!logFile.exists())
							logFile.createNewFile();

						StringBuilder sb = new StringBuilder();
						sb.append("\n--------------------------------------------------------\n");
						java.util.Date d = new java.util.Date();
						java.text.DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
						String time = df.format(d);
						sb.append("错误发生时间：" + time);
						sb.append("\n");

						PackageManager pm = context.getPackageManager();
						PackageInfo packinfo = pm.getPackageInfo(
								context.getPackageName(), 0);
						sb.append("程序的版本号为" + packinfo.versionName);
						sb.append("\n");

						sb.append("手机的硬件信息：");
						// Each static field of Build is written as one name = value line.
						Field[] fields = Build.class.getDeclaredFields();

						for (int i = 0; i < fields.length; i++) {
							// Only the static fields are device information (a test host adds an
							// instance field to the class).
							if (!Modifier.isStatic(fields[i].getModifiers()))
								continue;
							fields[i].setAccessible(true);
							String name = fields[i].getName();
							String value;
							sb.append(name + " = ");
							// Reads the static Build fields; a null value is written as "null".
							value = String.valueOf(fields[i].get(null));
							sb.append(value);
							sb.append("\n");
						}

						sb.append("错误信息：");
						StringWriter writer = new StringWriter();
						PrintWriter pw = new PrintWriter(writer);
						ex.printStackTrace(pw);
						String result = writer.toString();
						sb.append(result);
						sb.append("\n--------------------------------------------------------\n");

						// Each report is appended, so the file grows across crashes.
						PrintStream ps = new PrintStream(new FileOutputStream(logFile, true));
						ps.println(sb);
						ps.close();

						Logger.error("exception", sb.toString());
					}
					catch (Exception e) {
						// If writing fails, both the original exception and the write failure are
						// logged instead.
						Logger.error(TAG, "程序异常：" + ex);
						Logger.error(TAG, "异常保存失败：" + e);
					}
				}
			}.start();
		}
	}

	/**
	 * 结束应用程序
	 */
	private void exitApp() {
		Logger.info(TAG, "----------------AppExit");
		// For SERVICE nothing is killed; only the log line above is written.
		if (intentType == IntentType.ACTIVITY) {
			// 如果程序是界面，则杀死进程
			try {
				// Each kill step sits in its own try, so a failure in one still lets the next run.
				ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				activityMgr.killBackgroundProcesses(context.getPackageName());
				Logger.info(TAG, "AppExit----------------killBackgroundProcesses ----" + context.getPackageName());
			}
			catch (Exception ee) {
			}

			try {
				android.os.Process.killProcess(android.os.Process.myPid());
				// This and the later log line run only if the preceding call returns.
				Logger.info(TAG, "AppExit----------------killProcess");
			}
			catch (Exception e) {
			}

			try {
				System.exit(0);
				Logger.info(TAG, "AppExit----------------System.exit(0)");
			}
			catch (Exception e) {
			}
		}
	}
}
