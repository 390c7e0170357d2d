/*
 * Classifies the active connection for native callers. It returns 0 for none or unrecognised,
 * NETTYPE_WIFI for Wi-Fi, or NETTYPE_NET or NETTYPE_WAP for mobile links, chosen by APN name. A
 * lazily built singleton holds TudoApp's context, so it must first be used after TudoApp.onCreate.
 */
package com.solsanix.yyxy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class TudoNetworkUtil {

	public static final int NETTYPE_WIFI = 0x01;
	public static final int NETTYPE_NET = 0x02;
	public static final int NETTYPE_WAP = 0x03;

	private static TudoNetworkUtil mTudoNetworkUtil = null;
	private Context mContext = null;

	private TudoNetworkUtil() {
		this.mContext = TudoApp.getAppContext();
	}

	public static TudoNetworkUtil getInstance() {
		if (TudoNetworkUtil.mTudoNetworkUtil == null) {
			TudoNetworkUtil.mTudoNetworkUtil = new TudoNetworkUtil();
		}
		return TudoNetworkUtil.mTudoNetworkUtil;
	}

	public static int getNetworkType() {
		return TudoNetworkUtil.getInstance().innerGetNetworkType();
	}

	private int innerGetNetworkType() {
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) this.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			// For mobile links the extra info carries the APN name. Matching is case-insensitive,
			// so "CMNET" maps to NETTYPE_NET and "CMWAP" to NETTYPE_WAP, while any other name, or
			// a null one, yields 0.
			String extraInfo = networkInfo.getExtraInfo();
			if (extraInfo == null) {
				return netType;
			}
			if (extraInfo.toLowerCase().equals("cmnet")
					|| extraInfo.toLowerCase().equals("3gnet")
					|| extraInfo.toLowerCase().equals("ctnet")
					|| extraInfo.toLowerCase().equals("ctlte")) {
				netType = TudoNetworkUtil.NETTYPE_NET;
			} else if (extraInfo.toLowerCase().equals("cmwap")
					|| extraInfo.toLowerCase().equals("3gwap")
					|| extraInfo.toLowerCase().equals("ctwap")) {
				netType = TudoNetworkUtil.NETTYPE_WAP;
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = TudoNetworkUtil.NETTYPE_WIFI;
		}
		return netType;
	}

	public static boolean isNetworkConnected() {
		return TudoNetworkUtil.getInstance().innerIsNetworkConnected();
	}

	/**
	 * True while the active network is connected or still connecting; false when there is no
	 * active network at all.
	 */
	private boolean innerIsNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) this.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			return ni.isConnectedOrConnecting();
		}
		return false;
	}
}
