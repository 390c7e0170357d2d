/*
 * Holds the process-wide Application and exposes its cached app data and system actions through
 * static methods. onCreate stores the instance and application context in static fields, then
 * reads the app name, package name, version data and target SDK once through innerUpdateAppInfo,
 * then sets up analytics and the Weibo helper. Each static wrapper delegates to a private instance
 * method that returns a cached value or starts an activity with NEW_TASK, because it launches from
 * the Application context. Most wrappers dereference mTudoApp, so they need onCreate to have run
 * first.
 */
package com.solsanix.yyxy;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.cocos2dx.cpp.AppActivity;

public final class TudoApp extends Application {
	/**
	 * The log tag is the framework Application class name, not this class's name.
	 */
	private static final String TAG = Application.class.getName();
	/**
	 * Set in onCreate and never cleared; openEmail is the only static entry point that checks it
	 * for null.
	 */
	private static TudoApp mTudoApp = null;
	private static Context mAppContext;
	private PackageManager mPackageManager;

	public static TudoApp getInstance() {
		return mTudoApp;
	}

	// / ---------------------------------------APP基础数据-------------------

	private int mTargetSdkVersion = 0;
	private String mPackageName = "";
	/**
	 * These fields and mTargetSdkVersion keep their defaults of 0 and empty if the package lookup
	 * fails.
	 */
	private int mVersionCode = 0;
	private String mVersionName = "";
	private String mAppName = "";

	// ----------------------------------------------------------------------
	@Override
	public void onCreate() {
		super.onCreate();
		mTudoApp = this;

		mAppContext = getApplicationContext();
		mPackageManager = getPackageManager();
		// Must come after mPackageManager is assigned, since innerUpdateAppInfo queries it.
		this.innerUpdateAppInfo();

		this.initThirdPlatformSdk();
	}

	private void initThirdPlatformSdk(){
		MobclickAgent.setScenarioType(mAppContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
		MobclickAgent.openActivityDurationTrack(false);
		WeiboUtil.getInstance().init(mAppContext);
	}
	
	private void initCloudChannel(Context applicationContext) {
	}
	
	/**
	 * Returns the value cached at startup, not a fresh package query.
	 */
	public static int getAppVersionCode() {
		return mTudoApp.internalGetAppVersionCode();
	}

	public static String getAppVersionName() {
		return mTudoApp.internalGetAppVersionName();
	}

	public static String getAppName() {
		return mTudoApp.internalGetAppName();
	}

	public static void setGradeToApp() {
		mTudoApp.internalSetGradeToApp();
	}

	public static Context getAppContext() {
		return mAppContext;
	}

	// ------------------------------------JNI函数---------------------------------

	// 获取app版本号
	private int internalGetAppVersionCode() {
		return mVersionCode;
	}

	// 获取app版本名称
	private String internalGetAppVersionName() {
		return mVersionName;
	}

	// 获取app名称
	private String internalGetAppName() {
		return mAppName;
	}

	private void innerUpdateAppInfo() {

		mAppName = this.getApplicationContext().getResources().getString(R.string.app_name);
		mPackageName = this.getPackageName();

		PackageInfo pi = null;
		// On NameNotFoundException only the stack trace is printed, and the version fields keep
		// their defaults.
		try {
			pi = mPackageManager.getPackageInfo(mPackageName, 0);
			mVersionCode = pi.versionCode;
			mVersionName = pi.versionName;
			mTargetSdkVersion = pi.applicationInfo.targetSdkVersion;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty string for a null or empty key, but returns null when the manifest has no
	 * meta-data, the key is absent or the lookup fails.
	 */
	public String getMetaValue(String metaKey) {
		Bundle metaData = null;
		String apiKey = null;
		if (metaKey == null || metaKey.isEmpty()) {
			return "";
		}
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "error " + e.getMessage());
		}
		return apiKey;
	}

	private void internalSetGradeToApp() {
		// Builds a store details link from the running package name.
		Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
		Intent launchIntent = new Intent(Intent.ACTION_VIEW, uri);
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(launchIntent);
		} catch (ActivityNotFoundException e) {
			// No installed app handles market: links.
			Log.e(TAG, "error " + e.getMessage());
		}
	}

	/**
	 * Below Android M there are no runtime permissions, so the result is true. On M and later, an
	 * app targeting M or above asks the Context directly. Otherwise it uses PermissionChecker,
	 * which also consults app-op state. A target SDK left at 0 by a failed lookup takes that
	 * second branch.
	 */
	public boolean checkPermissionGranted(String permission) {
		boolean result = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (mTargetSdkVersion >= Build.VERSION_CODES.M) {
				result = mAppContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
			} else {
				result = PermissionChecker.checkSelfPermission(
						mAppContext, permission) == PackageManager.PERMISSION_GRANTED;
			}
		}
		return result;
	}

	public static void updateApk(String localApkFile) {
		TudoApp.getInstance().innerUpdateApk(localApkFile);
	}

	/**
	 * Opens the given file path as a package archive so that the system installer handles it.
	 */
	private void innerUpdateApk(String localApkFile) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(localApkFile)),
				"application/vnd.android.package-archive");
		mAppContext.startActivity(intent);
	}

	static public void openEmail() {
		if (mTudoApp != null) {
			mTudoApp.innerOpenEmail();
		}
	}

	public void innerOpenEmail() {
		Uri uri = Uri.parse("mailto:contact@mail.example");
		String[] email = { "contact@mail.example" };
		// A SENDTO mailto intent with the same address as CC, plus subject and body, shown through
		// a chooser.
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra(Intent.EXTRA_CC, email);
		intent.putExtra(Intent.EXTRA_SUBJECT, "这是邮件的主题部分");
		intent.putExtra(Intent.EXTRA_TEXT, "这是邮件的正文部分");

		// NEW_TASK because the Application context has no task of its own.
		startActivity(Intent.createChooser(intent, "请选择邮件类应用").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static boolean isAppInstalled(String appPackageName) {
		return TudoApp.getInstance().innerIsAppInstalled(appPackageName);
	}

	/**
	 * Either lookup throws NameNotFoundException for an unknown package, which leaves packageInfo
	 * null and makes the result false.
	 */
	private boolean innerIsAppInstalled(String appPackageName) {
		PackageInfo packageInfo = null;
		try {
			getPackageManager().getApplicationInfo(appPackageName, 0);
			packageInfo = getPackageManager().getPackageInfo(
					appPackageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo != null;
	}

	public static void launchOtherApp(String schemes, String host,
			String packageName) {
		TudoApp.getInstance().innerLaunchOtherApp(schemes, host, packageName);
	}

	private void innerLaunchOtherApp(final String schemes, final String host,
			final String packageName) {
		// Runs later on the game activity's UI thread, so AppActivity.m_pInstace must be set; the
		// caller gets no result.
		AppActivity.m_pInstace.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (innerIsAppInstalled(packageName)) {
					try {
						Uri uri = Uri.parse(schemes + "://" + host);
						Intent launchIntent = new Intent(
								Intent.ACTION_VIEW, uri);
						launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(launchIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						Uri uri = Uri
								.parse("market://details?id=" + packageName);
						Intent launchIntent = new Intent(
								Intent.ACTION_VIEW, uri);
						launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(launchIntent);
					} catch (Exception e) {
						Toast.makeText(AppActivity.m_pInstace, "您没有安装应用市场",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	public static native void onConfirmUpdateApp();
	public static native void setCloudPushDeviceID(String deviceID);
}
