/*
 * Base for Robolectric tests that resets the app's singletons and boots the application and a
 * fully set up AppActivity before each test. It empties the shared call log after each test.
 * Subclasses read CALLS to check, in order, what reached native code and analytics. Startup calls
 * made before a test body stay in CALLS unless the test clears it first.
 */
package com.solsanix.yyxy;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;

/**
 * Starts the app as Android does (TudoApp from the manifest, then AppActivity). The shadows below
 * stand in for the game's native side and for Umeng, and record what reaches them in CALLS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppTestBase.Device.class, AppTestBase.WeChat.class, AppTestBase.Weibo.class,
		AppTestBase.Umeng.class })
public abstract class AppTestBase {
	// Static so the static shadow methods can append to it; every subclass shares it.
	static final List<String> CALLS = new ArrayList<String>();

	protected TudoApp app;
	protected ActivityController<AppActivity> controller;
	protected AppActivity activity;

	@Before
	public void startApp() {
		// The singletons outlive Robolectric's app of the previous test.
		ReflectionHelpers.setStaticField(TudoDevice.class, "mTudoDevice", null);
		ReflectionHelpers.setStaticField(HeadSet.class, "mHeadSet", null);
		ReflectionHelpers.setStaticField(TudoNetworkUtil.class, "mTudoNetworkUtil", null);
		ReflectionHelpers.setStaticField(UmengUtil.class, "mUmengUtil", null);
		ReflectionHelpers.setStaticField(WeChatUtil.class, "mWeChatUtil", null);
		// Robolectric creates the application class named in the manifest, so this cast holds only
		// while that class is TudoApp.
		app = (TudoApp) RuntimeEnvironment.getApplication();
		// setup() runs create, start, postCreate, resume and visible, so AppActivity has set its
		// static instance before any test body runs.
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void clearCalls() {
		// Keeps one test's recorded calls out of the next.
		CALLS.clear();
	}

	// Records headset callbacks as "in" and "out" instead of calling into the game library.
	@Implements(TudoDevice.class)
	public static class Device {
		@Implementation
		protected static void onHeadsetPluggedIn() {
			CALLS.add("in");
		}

		@Implementation
		protected static void onHeadsetPluggedOut() {
			CALLS.add("out");
		}
	}

	// Logs login answers as result code and code, and pay answers as success flag and order
	// reference.
	@Implements(WeChatUtil.class)
	public static class WeChat {
		@Implementation
		protected static void onWeChatAuthLoginResp(int resultCode, String code) {
			CALLS.add("auth " + resultCode + " " + code);
		}

		@Implementation
		protected static void onWeChatPayResp(boolean isSucceed, String outTradeNo) {
			CALLS.add("pay " + isSucceed + " " + outTradeNo);
		}
	}

	// Logs Weibo login outcomes instead of passing them to native code.
	@Implements(WeiboUtil.class)
	public static class Weibo {
		@Implementation
		protected static void onAuthLoginSuc(String token, String uid) {
			CALLS.add("suc " + token + " " + uid);
		}

		@Implementation
		protected static void onAuthLoginFail(String msg) {
			CALLS.add("fail " + msg);
		}

		@Implementation
		protected static void onAuthLoginCancel() {
			CALLS.add("cancel");
		}
	}

	// Analytics events are logged with their map's toString, for example event e_play
	// {type=piano}.
	@Implements(MobclickAgent.class)
	public static class Umeng {
		@Implementation
		protected static void setScenarioType(Context context, MobclickAgent.EScenarioType type) {
			CALLS.add("scenario " + type);
		}

		@Implementation
		protected static void openActivityDurationTrack(boolean track) {
			CALLS.add("durationTrack " + track);
		}

		@Implementation
		protected static void onProfileSignIn(String uid) {
			CALLS.add("signIn " + uid);
		}

		@Implementation
		protected static void onProfileSignOff() {
			CALLS.add("signOff");
		}

		@Implementation
		protected static void onEvent(Context context, String id, Map<String, String> map) {
			CALLS.add("event " + id + " " + map);
		}
	}
}
