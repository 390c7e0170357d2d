/*
 * Robolectric tests of `WeChatUtil` against the real WeChat open SDK, with WeChat faked as an
 * installed package whose metadata declares an SDK version. Outgoing requests are checked by
 * taking the next started intent, confirming it targets the WeChat package and rebuilding the SDK
 * request object from its extras. Answers go the other way: `answer` has the SDK's own channel
 * build the intent WeChat would send, creates the matching entry activity with it, and the test
 * compares the strings left in `CALLS`. With no package installed, every call is expected to toast
 * and start nothing.
 */
package com.solsanix.yyxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.solsanix.yyxy.wxapi.WXEntryActivity;
import com.solsanix.yyxy.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WeChatUtilTest extends AppTestBase {

	/**
	 * The SDK reads these metadata entries from the installed package. The version number decides
	 * whether timeline sharing is allowed, as `tooOldWeChatCannotShare` checks by passing one
	 * below the threshold.
	 */
	private void installWeChat(int sdkVersion) {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.applicationInfo = new ApplicationInfo();
		wechat.applicationInfo.packageName = "com.tencent.mm";
		wechat.applicationInfo.metaData = new Bundle();
		wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", sdkVersion);
		wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
				"com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
		shadowOf(app.getPackageManager()).installPackage(wechat);
	}

	/**
	 * Fails unless the request was addressed to the WeChat package. It returns the extras so a
	 * test can rebuild the request with the SDK's own bundle readers.
	 */
	private Bundle nextRequest() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
		return intent.getExtras();
	}

	@Test
	public void withoutWeChatEveryCallToasts() {
		assertFalse(WeChatUtil.weChatIsInstalled());
		// Takes the timestamp as an int; `payReqGoesToWeChat` expects it to arrive as the string
		// "1700000000".
		WeChatUtil.weChatPayReq("pp", "mch", "sign", 1700000000, "nonce");
		assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
		// Resetting clears the previous toast, so the next assertion cannot pass on a stale
		// message.
		ShadowToast.reset();
		WeChatUtil.shareWebpage(0, "t", "m", "http://u");
		assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		WeChatUtil.weChatAuthLogin();
		assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
		// None of the three attempts may have started an activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void tooOldWeChatCannotShare() {
		installWeChat(Build.TIMELINE_SUPPORTED_SDK_INT - 1);
		WeChatUtil.shareWebpage(0, "t", "m", "http://u");
		assertEquals("微信版本太低", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payReqGoesToWeChat() {
		installWeChat(Build.TIMELINE_SUPPORTED_SDK_INT);
		assertTrue(WeChatUtil.weChatIsInstalled());
		WeChatUtil.weChatPayReq("pp1", "mch1", "sign1", 1700000000, "nonce1");
		PayReq req = new PayReq();
		req.fromBundle(nextRequest());
		assertEquals(WeChatUtil.WX_APP_ID, req.appId);
		assertEquals("mch1", req.partnerId);
		assertEquals("pp1", req.prepayId);
		// `packageValue` is expected to be the fixed "Sign=WXPay" and not taken from any argument.
		assertEquals("Sign=WXPay", req.packageValue);
		assertEquals("nonce1", req.nonceStr);
		assertEquals("1700000000", req.timeStamp);
		assertEquals("sign1", req.sign);
	}

	@Test
	public void sharesGoToTimelineOrChat() {
		installWeChat(Build.TIMELINE_SUPPORTED_SDK_INT);
		// The first argument picks the scene: 0 gives the timeline, and 1 gives a chat session.
		// Both shares must carry a non-empty thumbnail.
		WeChatUtil.shareWebpage(0, "title", "msg", "http://page");
		SendMessageToWX.Req req = new SendMessageToWX.Req(nextRequest());
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("title", req.message.title);
		assertEquals("msg", req.message.description);
		assertEquals("http://page", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertTrue(req.message.thumbData.length > 0);

		WeChatUtil.shareAudio(1, "song", "msg", "http://page", "http://audio");
		req = new SendMessageToWX.Req(nextRequest());
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		WXMusicObject music = (WXMusicObject) req.message.mediaObject;
		assertEquals("http://audio", music.musicUrl);
		// The audio URL fills both music URLs and the page URL fills both data URLs, so
		// low-bandwidth playback gets the same links.
		assertEquals("http://audio", music.musicLowBandUrl);
		assertEquals("http://page", music.musicDataUrl);
		assertEquals("http://page", music.musicLowBandDataUrl);
		assertEquals("song", req.message.title);
		assertTrue(req.message.thumbData.length > 0);
	}

	@Test
	public void loginRequestAndAnswers() {
		installWeChat(Build.TIMELINE_SUPPORTED_SDK_INT);
		WeChatUtil.weChatAuthLogin();
		SendAuth.Req req = new SendAuth.Req(nextRequest());
		assertEquals("snsapi_userinfo", req.scope);
		assertEquals("TudoWechatAuthLogin", req.state);

		// Clears entries from the login request so only the three answers are compared. Login
		// records its error code and auth code, and each payment records success and its prepay
		// id.
		CALLS.clear();
		SendAuth.Resp login = new SendAuth.Resp();
		login.code = "code1";
		answer(WXEntryActivity.class, login);
		PayResp paid = new PayResp();
		paid.prepayId = "pp1";
		answer(WXPayEntryActivity.class, paid);
		PayResp failed = new PayResp();
		// The cancel code must turn into "pay false", and the default code of 0 into "pay true".
		failed.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		failed.prepayId = "pp2";
		answer(WXPayEntryActivity.class, failed);
		assertEquals(Arrays.asList("auth 0 code1", "pay true pp1", "pay false pp2"), CALLS);
	}

	/** WeChat's answer, built by the SDK's own channel as WeChat sends it. */
	private void answer(Class<? extends WXEntryActivity> entry, BaseResp resp) {
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.targetClassName = entry.getName();
		args.token = "com.tencent.mm.openapi.token";
		args.bundle = new Bundle();
		resp.toBundle(args.bundle);
		MMessageActV2.send(app, args);
		// The token is added under `wx_token_key` as well as set on the args. `create()` then runs
		// the entry activity's start-up, which must handle the answer for `CALLS` to change.
		Intent intent = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
		Robolectric.buildActivity(entry, intent).create();
	}

	@Test
	public void cleanUpUnregistersAndNextCallRegisters() {
		installWeChat(Build.TIMELINE_SUPPORTED_SDK_INT);
		// The expected broadcasts show that the first call registers with WeChat, `cleanUp`
		// unregisters, and the next call registers again.
		WeChatUtil.weChatIsInstalled();
		WeChatUtil.getInstance().cleanUp();
		WeChatUtil.weChatIsInstalled();
		StringBuilder actions = new StringBuilder();
		for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
			// Stripping the shared action prefix leaves only the REGISTER or UNREGISTER suffix to
			// compare.
			actions.append(broadcast.getAction().replace("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_", "")).append(' ');
		}
		assertEquals("REGISTER UNREGISTER REGISTER ", actions.toString());
	}
}
