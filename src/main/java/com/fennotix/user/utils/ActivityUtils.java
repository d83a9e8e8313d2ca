/*
 * Static helpers shared by screens: toasts through the application context, activity launches with
 * at most one Serializable extra, showing and hiding the soft keyboard, window and resource
 * measurements, device facts and QR code rendering. No method keeps state between calls.
 */
package com.fennotix.user.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fennotix.user.base.ActivityStack;
import com.fennotix.user.base.BaseApplication;
import com.fennotix.user.session.AppState;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ActivityUtils {

	/**
	 * Requested width and height in pixels; QRCodeWriter makes the matrix at least this large, and
	 * the bitmap takes the matrix's actual size.
	 */
	private static final int QR_CODE_SIZE = 400;

	public static void showToast(String text) {
		// The application context means the toast holds no reference to a screen that may close
		// before the toast goes away.
		Toast.makeText(BaseApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(int resId) {
		Toast.makeText(BaseApplication.getAppContext(), resId, Toast.LENGTH_SHORT).show();
	}

	public static void startActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	public static void startActivity(Context context, Class<?> cls, String key, Serializable value) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(key, value);
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
		activity.startActivityForResult(new Intent(activity, cls), requestCode);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, String key, Serializable value, int requestCode) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra(key, value);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 隐藏软键盘，view 为当前获得焦点的视图（可为 null）
	 */
	public static void hideKeyboard(Context context, View view) {
		// A null view returns quietly, so callers can pass getCurrentFocus() even when nothing has
		// focus.
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showKeyboard(Context context, View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 软键盘高度：窗口高度减去可见区域底部
	 */
	public static int getKeyboardHeight(Activity activity) {
		View decorView = activity.getWindow().getDecorView();
		Rect rect = new Rect();
		decorView.getWindowVisibleDisplayFrame(rect);
		// Example: a root height of 1920 and a visible frame bottom of 1100 give 820 pixels taken
		// below the visible area.
		return decorView.getRootView().getHeight() - rect.bottom;
	}

	public static int getStatusBarHeight(Activity activity) {
		// Looks the height up by name among the platform's dimension resources; getIdentifier
		// gives 0 when the name is not found, and the method then returns 0.
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
	}

	@SuppressWarnings("deprecation")
	public static int getColor(Context context, int colorResId) {
		return context.getResources().getColor(colorResId);
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static int getDefaultTab() {
		return AppState.TAB_HOME;
	}

	/**
	 * 本进程中是否还有打开的界面
	 */
	public static boolean isAppRunning(Context context) {
		// The answer comes from ActivityStack alone: true when it holds at least one entry.
		return ActivityStack.getInstance().size() > 0;
	}

	/**
	 * 生成黑白二维码图片
	 */
	public static Bitmap createQRCode(String content) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// UTF-8 lets text outside ISO-8859-1, such as Chinese, be encoded; without the hint the
		// writer uses its default character set.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Each set module becomes opaque black and each unset one opaque white; the array
				// is row-major, so index y * width + x matches the stride of width passed to
				// setPixels.
				pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
