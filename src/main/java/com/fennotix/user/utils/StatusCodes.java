/*
 * Three int constants holding 0, 1 and 2 in declaration order.
 */
package com.fennotix.user.utils;

public class StatusCodes {
	
	public static final int STATE_ONE = 0;
	public static final int STATE_TWO = 1;
	public static final int STATE_THREE = 2;
}
