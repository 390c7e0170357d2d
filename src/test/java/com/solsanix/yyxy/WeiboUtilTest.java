/*
 * Robolectric tests for the Weibo helper covering login with a saved token, the authorize round
 * trip through AppActivity, and web page sharing. Tokens are stored through AccessTokenKeeper on
 * the activity. Authorize requests come from the activity's queue of activities started for a
 * result, and share answers arrive as new intents.
 */
package com.solsanix.yyxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

public class WeiboUtilTest extends AppTestBase {

	// WeiboUtil reads the time through Robolectric's clock.
	@Test
	public void savedUnexpiredTokenLogsInAtOnce() {
		CALLS.clear();
		// A saved token that expires a minute from now logs in at once with its token and uid and
		// starts no activity.
		AccessTokenKeeper.writeAccessToken(activity, new Oauth2AccessToken("tok", "uid", ShadowSystem.currentTimeMillis() + 60000));
		WeiboUtil.authLogin();
		assertEquals(Collections.singletonList("suc tok uid"), CALLS);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void expiredTokenIsClearedAndAuthorizeStarts() {
		// A token that expired a millisecond ago is cleared from storage, and an authorize request
		// goes to the Weibo app for a result.
		AccessTokenKeeper.writeAccessToken(activity, new Oauth2AccessToken("old", "uid", ShadowSystem.currentTimeMillis() - 1));
		WeiboUtil.authLogin();
		assertFalse(AccessTokenKeeper.readAccessToken(activity).isSessionValid());
		Intent authorize = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SsoHandler.ACTION_AUTHORIZE, authorize.getAction());
		assertEquals("com.sina.weibo", authorize.getPackage());
	}

	/** Starts a login and answers it as the Weibo app does, through AppActivity. */
	private void authorizeAnswer(int resultCode, Intent data) {
		CALLS.clear();
		WeiboUtil.authLogin();
		Intent authorize = shadowOf(activity).getNextStartedActivityForResult().intent;
		// receiveResult calls AppActivity.onActivityResult, which passes the result to the Weibo
		// helper.
		shadowOf(activity).receiveResult(authorize, resultCode, data);
	}

	@Test
	public void authorizeAnswersReachNative() {
		// A successful answer carries the token, the uid and a string expiry; the token is saved
		// and the success toast is shown.
		authorizeAnswer(Activity.RESULT_OK, new Intent().putExtra("access_token", "tok2").putExtra("uid", "u2")
				.putExtra("expires_in", "3600"));
		assertEquals(Collections.singletonList("suc tok2 u2"), CALLS);
		assertEquals("tok2", AccessTokenKeeper.readAccessToken(activity).getToken());
		assertEquals("新浪微博授权成功", ShadowToast.getTextOfLatestToast());

		// Clearing the saved token makes the next login go through authorize again instead of
		// succeeding at once.
		AccessTokenKeeper.clear(activity);
		authorizeAnswer(Activity.RESULT_CANCELED, null);
		assertEquals(Collections.singletonList("cancel"), CALLS);
		assertEquals("新浪微博授权取消", ShadowToast.getTextOfLatestToast());

		// An OK result that carries an error extra counts as a failure, and the error text is both
		// forwarded and shown as a toast.
		authorizeAnswer(Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
		assertEquals(Collections.singletonList("fail denied"), CALLS);
		assertEquals("denied", ShadowToast.getTextOfLatestToast());
		assertFalse(AccessTokenKeeper.readAccessToken(activity).isSessionValid());
	}

	@Test
	public void webPageShareAndItsAnswer() {
		WeiboUtil.shareWebPage("title", "desc", "http://page");
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(WbShareHandler.ACTION_SHARE, share.getAction());
		assertEquals("com.sina.weibo", share.getPackage());
		assertEquals("title", share.getStringExtra("title"));
		assertEquals("desc", share.getStringExtra("description"));
		assertEquals("desc", share.getStringExtra("defaultText"));
		assertEquals("http://page", share.getStringExtra("actionUrl"));
		assertTrue(share.getByteArrayExtra("thumbData").length > 0);

		String[] toasts = new String[3];
		for (int code = 0; code < 3; code++) {
			// Result codes 0, 1 and 2 reach onNewIntent and map, in that order, to the success,
			// cancel and fail toasts.
			controller.newIntent(new Intent().putExtra(WbShareHandler.RESULT_CODE, code));
			toasts[code] = ShadowToast.getTextOfLatestToast();
		}
		assertEquals(Arrays.asList("新浪微博分享成功", "新浪微博分享取消", "新浪微博分享失败"), Arrays.asList(toasts));
	}
}
