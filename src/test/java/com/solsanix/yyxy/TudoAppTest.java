/*
 * Robolectric tests of the application singleton's static helpers, checking what each call starts,
 * returns, shows or records. The base class supplies the shared fixtures: `app`, `activity`, and
 * `CALLS`, a shared list of strings that start-up and analytics calls are expected to fill in
 * order. Helpers that launch something are checked by taking the next started intent from the
 * app's shadow. `checkActivities(true)` makes intents that no activity resolves fail, so the
 * fallback paths run. One test clears static state by reflection to stand for an app that does not
 * exist yet.
 */
package com.solsanix.yyxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.Uri;

import java.util.Arrays;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class TudoAppTest extends AppTestBase {

	@Test
	public void startSetsUpAppActivityUmengAndWeibo() {
		assertSame(app, TudoApp.getInstance());
		assertSame(app, TudoApp.getAppContext());
		assertSame(activity, AppActivity.getInstance());
		assertSame(activity, AppActivity.m_pInstace);
		// `containsAll` rather than `equals`, because start-up may record more entries than these
		// two and their order is not checked here.
		assertTrue(CALLS.containsAll(Arrays.asList("scenario E_UM_NORMAL", "durationTrack false")));
		assertSame(app, ReflectionHelpers.getField(WeiboUtil.getInstance(), "mContext"));
	}

	@Test
	public void appInfoComesFromResourcesAndManifest() {
		assertEquals("yyxy", TudoApp.getAppName());
		assertEquals(1, TudoApp.getAppVersionCode());
		assertEquals("1.0", TudoApp.getAppVersionName());
	}

	@Test
	public void metaValues() {
		assertEquals("official", UmengUtil.getUmengChannel());
		// A null or empty key is expected to give an empty string, but an unknown key gives null,
		// so callers must handle both results.
		assertEquals("", app.getMetaValue(null));
		assertEquals("", app.getMetaValue(""));
		assertNull(app.getMetaValue("NO_SUCH_KEY"));
	}

	@Test
	public void gradeOpensMarketPage() {
		TudoApp.setGradeToApp();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=com.solsanix.yyxy"), intent.getData());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// From here an intent that nothing resolves fails to start, so the second call must
		// swallow that failure and start nothing; if it let the failure through, the test would
		// fail.
		shadowOf(app).checkActivities(true);
		TudoApp.setGradeToApp();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void permissionGrantedOrDenied() {
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		assertTrue(app.checkPermissionGranted(Manifest.permission.CAMERA));
		assertFalse(app.checkPermissionGranted(Manifest.permission.RECORD_AUDIO));
	}

	@Test
	public void updateApkViewsTheFile() {
		TudoApp.updateApk("/sdcard/new.apk");
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("file:///sdcard/new.apk"), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
	}

	@Test
	public void emailChooserOnlyOnceTheAppExists() {
		TudoApp.openEmail();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_CC)[0]);
		assertEquals("这是邮件的主题部分", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("这是邮件的正文部分", mail.getStringExtra(Intent.EXTRA_TEXT));

		// Nulling the static instance by reflection stands for an app that has not been created,
		// and `openEmail` is then expected to start nothing.
		ReflectionHelpers.setStaticField(TudoApp.class, "mTudoApp", null);
		TudoApp.openEmail();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void installedAppsAndLaunching() {
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		shadowOf(app.getPackageManager()).installPackage(other);
		assertTrue(TudoApp.isAppInstalled("com.example.other"));
		assertFalse(TudoApp.isAppInstalled("com.example.missing"));

		TudoApp.launchOtherApp("other", "open", "com.example.other");
		assertEquals(Uri.parse("other://open"), shadowOf(app).getNextStartedActivity().getData());
		TudoApp.launchOtherApp("other", "open", "com.example.missing");
		assertEquals(Uri.parse("market://details?id=com.example.missing"),
				shadowOf(app).getNextStartedActivity().getData());

		// Nothing handles market: links.
		shadowOf(app).checkActivities(true);
		// With no market to resolve, the fallback must end in a toast and not an exception.
		TudoApp.launchOtherApp("other", "open", "com.example.missing");
		assertEquals("您没有安装应用市场", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void networkTypeByTypeAndApn() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, TudoNetworkUtil.getNetworkType());
		assertFalse(TudoNetworkUtil.isNetworkConnected());

		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, null, DetailedState.CONNECTED));
		assertEquals(TudoNetworkUtil.NETTYPE_WIFI, TudoNetworkUtil.getNetworkType());
		assertTrue(TudoNetworkUtil.isNetworkConnected());

		// Rows are paired by index: CMNET maps to NET, 3gWap maps to WAP, and any other APN,
		// including null, maps to 0.
		String[] apns = { "CMNET", "3gWap", "internet", null };
		int[] types = { TudoNetworkUtil.NETTYPE_NET, TudoNetworkUtil.NETTYPE_WAP, 0, 0 };
		for (int i = 0; i < apns.length; i++) {
			shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, apns[i], DetailedState.CONNECTING));
			// The APN is the assertion message, so a failure names the row that broke.
			assertEquals(apns[i], types[i], TudoNetworkUtil.getNetworkType());
		}
		// The last network is only CONNECTING, so the connected check must accept a connecting
		// network, not just CONNECTED.
		assertTrue(TudoNetworkUtil.isNetworkConnected());
	}

	/**
	 * Maps the detailed state onto the coarse CONNECTED or CONNECTING state and stores the APN as
	 * extra info, which is where the network helper reads it.
	 */
	private static NetworkInfo network(int type, String apn, DetailedState state) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(state, type, 0, true, state == DetailedState.CONNECTED
				? NetworkInfo.State.CONNECTED : NetworkInfo.State.CONNECTING);
		shadowOf(info).setExtraInfo(apn);
		return info;
	}

	@Test
	public void analyticsReachUmeng() {
		// Clears entries from start-up so that exactly these five calls, in order, are compared.
		// Each event string shows its event id and its attribute map.
		CALLS.clear();
		UmengUtil.umengProfileSignIn("u1");
		UmengUtil.umengprofileSignOff();
		UmengUtil.addRecordCount("song");
		UmengUtil.addPlayCount("piano");
		UmengUtil.addCount("e_share", "wechat");
		assertEquals(Arrays.asList("signIn u1", "signOff", "event e_record {type=song}",
				"event e_play {type=piano}", "event e_share {type=wechat}"), CALLS);
	}
}
