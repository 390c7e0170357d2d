/*
 * Forwards analytics calls from native code to MobclickAgent: profile sign-in and sign-off, plus
 * counted events that each carry a single "type" attribute. The channel name is read from the
 * manifest meta-data key UMENG_CHANNEL through TudoApp.getMetaValue. The singleton captures
 * TudoApp's context on first use, so that use must come after TudoApp.onCreate.
 */
package com.solsanix.yyxy;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public final class UmengUtil {
	
	private static UmengUtil mUmengUtil;
	private HashMap<String, String> mRecordMap;
	private HashMap<String, String> mPlayMap;
	private HashMap<String, String> mEventMap;
	private Context mContext;
	
	private UmengUtil() {
		mContext = TudoApp.getAppContext();
		mRecordMap = new HashMap<String, String>();
		mPlayMap =  new HashMap<String, String>();
		mEventMap = new HashMap<String, String>();
	}

	public static UmengUtil getInstance() {
		if (UmengUtil.mUmengUtil == null) {
			UmengUtil.mUmengUtil = new UmengUtil();
		}
		return UmengUtil.mUmengUtil;
	}
	
	//  ---------------------------------------初始化相关-------------------
	
	public static String getUmengChannel() {
		return UmengUtil.getInstance().internalGetUmengChannel();
	}

	// ---------------------------------------JNI函数---------------------------------
	public static void umengProfileSignIn(String uid) {
		UmengUtil.getInstance().internalProfileSignIn(uid);
	}
	
	public static void umengprofileSignOff() {
		UmengUtil.getInstance().internalProfileSignOff();
	}
	
	public static void addRecordCount(String category) {
		UmengUtil.getInstance().internalAddRecordCount(category);
	}
	
	public static void addPlayCount(String category){
		UmengUtil.getInstance().internalAddPlayCount(category);
	}

	public static void addCount(String id, String category){
		UmengUtil.getInstance().internalAddCount(id, category);
	}

	// ---------------------------------------数据处理---------------------------------
	private String internalGetUmengChannel() {
		// Null when the manifest has no such meta-data entry; "" is never returned here because
		// the key is non-empty.
		return TudoApp.getInstance().getMetaValue("UMENG_CHANNEL");
	}
	
	private void internalProfileSignIn(String uid) {
		MobclickAgent.onProfileSignIn(uid);
	}
	
	private void internalProfileSignOff() {
		MobclickAgent.onProfileSignOff();
	}
	
	/**
	 * Each event kind keeps its own map, reused between calls. Clearing it first leaves only the
	 * "type" entry, so no attribute carries over from an earlier call.
	 */
	private void internalAddRecordCount(String category) {
		mRecordMap.clear();
		mRecordMap.put("type", category);
		MobclickAgent.onEvent(mContext, "e_record", mRecordMap);
	}

	private void internalAddPlayCount(String category) {
		mPlayMap.clear();
		mPlayMap.put("type", category);
		MobclickAgent.onEvent(mContext,"e_play", mPlayMap);
	}
	
	/**
	 * Unlike the two fixed event ids above, the id comes from the caller: addCount(id, category)
	 * logs event id with type=category.
	 */
	private void internalAddCount(String id, String category) {
		mEventMap.clear();
		mEventMap.put("type", category);
		MobclickAgent.onEvent(mContext,id, mEventMap);
	}
}
