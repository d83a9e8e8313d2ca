/*
 * Small text helpers: emptiness checks, regex classification of a string as phone, email or other,
 * a letter/digit/Chinese check, struck-through price text, and an input watcher that trims money
 * input to two decimals.
 */
package com.fennotix.user.utils;

import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.widget.EditText;

public class StringUtils {

	public enum StringType {
		PHONE, EMAIL, OTHER
	}

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 任一对象为 null 或其文字为空时返回 true
	 */
	public static boolean isAnyEmpty(Object... objects) {
		if (objects == null) {
			return true;
		}
		for (Object object : objects) {
			// The check uses toString, so any object whose text is empty counts as empty, for
			// example an empty StringBuilder.
			if (object == null || object.toString().length() == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断字符串是手机号（1 开头的 11 位数字）、邮箱还是其他
	 */
	public static StringType getStringType(String str) {
		if (str == null) {
			return StringType.OTHER;
		}
		// String.matches must cover the whole string, so a 10-digit "1380013800", or a number with
		// spaces in it, returns OTHER.
		if (str.matches("1\\d{10}")) {
			return StringType.PHONE;
		}
		if (str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
			return StringType.EMAIL;
		}
		return StringType.OTHER;
	}

	/**
	 * 只包含字母、数字或汉字
	 */
	public static boolean isLetterDigitOrChinese(String str) {
		return str != null && str.matches("[a-zA-Z0-9\\u4e00-\\u9fa5]+");
	}

	/**
	 * 原价：整段文字加删除线
	 */
	public static CharSequence formatOriginalPrice(String price) {
		SpannableString spannable = new SpannableString(price);
		spannable.setSpan(new StrikethroughSpan(), 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/**
	 * 金额输入：最多两位小数，以小数点开头时补 0
	 */
	public static void limitMoneyInput(EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// ".5" becomes "0.5". For "12.345" the dot is at 2 and 6-2-1 = 3 digits follow it,
				// so index 5 onward is deleted, leaving "12.34". Editing s here fires the watcher
				// again, and that pass finds nothing left to change.
				int dot = s.toString().indexOf('.');
				if (dot == 0) {
					s.insert(0, "0");
				} else if (dot > 0 && s.length() - dot - 1 > 2) {
					s.delete(dot + 3, s.length());
				}
			}
		});
	}
}
