/*
 * Formats money to two decimals and rounds rating strings to a whole number or a half.
 */
package com.fennotix.user.utils;

import java.text.DecimalFormat;
import java.util.Locale;

public class NumberFormats {

	/**
	 * 金额保留两位小数
	 * @param number
	 * @return
     */
	public static String formatDecimal(double number) {
		// "#0.00" keeps at least one integer digit, so 0.5 gives "0.50" and 3 gives "3.00"; the
		// separator follows the default locale.
		DecimalFormat df = new DecimalFormat("#0.00");
		return df.format(number);
	}

	/**
	 * 保留两位小数后：小数部分小于0.5取整数部分；等于0.5保持不变；大于0.5取下一个整数
	 * @param rating
	 * @return
	 */

	public static Float roundRating(String rating){
		// Locale.US guarantees a dot for the split. Examples: "3.46" has fraction 46 < 50 and
		// gives 3.0, "3.5" becomes "3.50" and stays 3.5, and "3.51" gives 4.0.
		String s=String.format(Locale.US, "%.2f",Float.parseFloat(rating));
		String[] arr = s.split("\\.");
		Float result=null;
		if(arr.length==1){
			result = Float.parseFloat(arr[0]);
		}else if(arr.length==2){
			Float decF = Float.parseFloat(arr[1]);
			if(decF<50){
				result = Float.parseFloat(arr[0]);
			}else if(decF==50){
				result = Float.parseFloat(s);
			}else{
				result = Float.parseFloat(arr[0])+1;
			}
		}
		return result;
	}
}
