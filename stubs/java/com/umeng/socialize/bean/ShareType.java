// Stand-in for the Umeng share SDK's ShareType.
package com.umeng.socialize.bean;

public enum ShareType {
	NORMAL, SHAKE
}
