/*
 * Reports the active network as a coarse NetType, and reports whether any network is connected or
 * connecting. Both read ConnectivityManager's active NetworkInfo. getNetType hands mobile networks
 * to getMobileNetType, which sorts telephony subtypes into the enum.
 */
package com.fennotix.user.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtils {
	public static enum NetType {
		NONE, WIFI, CMWAP, CMNET, CTLTE
	}

	/**
	 * NONE is returned when there is no active network, or when its type is neither mobile nor
	 * Wi-Fi (for example Ethernet).
	 */
	public static NetType getNetType(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetType netType = NetType.NONE;

		NetworkInfo networkInfo = conn.getActiveNetworkInfo();

		if (null != networkInfo) {
			int nType = networkInfo.getType();

			if (nType == ConnectivityManager.TYPE_MOBILE) {
				netType = getMobileNetType(networkInfo.getSubtype());
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = NetType.WIFI;
			}
		}

		return netType;
	}

	private static NetType getMobileNetType(int netWorkSubType) {

		NetType type;

		// CDMA, EDGE, GPRS, 1xRTT and iDEN map to CMWAP. UMTS, EV-DO, eHRPD and the HSPA-family
		// subtypes map to CMNET, and LTE maps to CTLTE. A subtype not listed, such as
		// NETWORK_TYPE_NR, reaches default and yields NONE even though a mobile network is
		// connected. Example: HSPAP gives CMNET.
		switch (netWorkSubType) {
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			type = NetType.CMWAP;
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			type = NetType.CMNET;
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			type = NetType.CTLTE;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			type = NetType.CMNET;
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			type = NetType.CMNET;
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			type = NetType.CMWAP;
			break;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
		default:
			type = NetType.NONE;
			break;
		}

		return type;
	}

	/**
	 * 测试网络
	 */
	public static boolean isNetworkAvailable(final Context context) {
		final ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo ni = connectivity.getActiveNetworkInfo();
		// A connecting network counts as available, so true does not promise that traffic can flow
		// yet.
		if (ni != null && ni.isConnectedOrConnecting()) {
			return true;
		} else {
			return false;
		}
	}
}
