/*
 * Checks a bank card number by length and its Luhn check digit.
 */
package com.fennotix.user.utils;

public class BankCardValidator {

	/**
	 * 银行卡号校验：15 到 19 位数字，且末位校验码符合 Luhn 算法
	 */
	public static boolean isValid(String cardNo) {
		if (cardNo == null || !cardNo.matches("\\d{15,19}")) {
			return false;
		}
		int sum = 0;
		boolean doubleDigit = false;
		// Walks from the last digit leftwards, doubling every second one; a doubled 8 gives 16,
		// and 16 - 9 = 7 is added to the sum.
		for (int i = cardNo.length() - 1; i >= 0; i--) {
			int digit = cardNo.charAt(i) - '0';
			if (doubleDigit) {
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
			doubleDigit = !doubleDigit;
		}
		return sum % 10 == 0;
	}
}
