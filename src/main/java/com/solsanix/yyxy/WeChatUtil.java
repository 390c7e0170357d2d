/*
 * Wraps the WeChat open SDK for the native game side: payment, web-page and music sharing, and
 * login authorization. A lazily built singleton holds one IWXAPI, which lazyWxInit creates and
 * registers with the app ID. Every request method calls lazyWxInit first and checks that WeChat is
 * installed. If it is not, a toast is posted through the activity's UI thread. Requests go out
 * with sendReq, and results are declared as native callbacks at the end. cleanUp unregisters and
 * drops the API, so the next request rebuilds it.
 */
package com.solsanix.yyxy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.Utils;

public class WeChatUtil {
	// APP_ID 替换为你的应用从官方网站获广播收到的合法id
	public static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";
	public static final String MSG_WECHAT_NOT_INSTALLED = "没有安装微信";
	public static final String MSG_WECHAT_LOW_VERSION = "微信版本太低";

	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI mWxApi = null;
	/**
	 * Kept apart from mWxApi so that an API created while WeChat was absent still gets registered
	 * once WeChat appears.
	 */
	private boolean mWxRegistered = false;
	/**
	 * Captured once at construction; every toast and UI post depends on it, so the singleton must
	 * first be created after AppActivity exists.
	 */
	private AppActivity mAppActivity = null;

	private static WeChatUtil mWeChatUtil;

	// ---------------------------------------生命周期-------------------
	private WeChatUtil() {
		this.mAppActivity = AppActivity.getInstance();
	}

	public static WeChatUtil getInstance() {
		if (mWeChatUtil == null) {
			mWeChatUtil = new WeChatUtil();
		}
		return mWeChatUtil;
	}

	// ---------------------------------------初始化相关-------------------
	private void lazyWxInit() {
		// Creates the API object once and registers it as soon as WeChat is installed, also when
		// WeChat is installed after the first call.
		if (mWxApi == null) {
			mWxApi = WXAPIFactory.createWXAPI(this.mAppActivity, WX_APP_ID,
					false);
		}
		if (!mWxRegistered && mWxApi.isWXAppInstalled()) {
			// 将应用的appId注册到微信
			mWxApi.registerApp(WX_APP_ID);
			mWxRegistered = true;
		}
	}

	/**
	 * Lets other classes use the shared API; before returning, it ensures the API exists and is
	 * registered if WeChat is installed.
	 */
	public IWXAPI getWXAPI() {
		lazyWxInit();
		return this.mWxApi;
	}

	// ---------------------------------------JNI函数---------------------------------
	public static boolean weChatIsInstalled() {
		return WeChatUtil.getInstance().innerWeChatIsInstalled();
	}

	private boolean innerWeChatIsInstalled() {
		lazyWxInit();
		return this.mWxApi.isWXAppInstalled();
	}

	public static void weChatPayReq(String prePayId, String mch_id,
			String paySign, int timeStamp, String noncestr) {
		WeChatUtil.getInstance().innerWeChatPayReq(prePayId, mch_id, paySign,
				timeStamp, noncestr);
	}

	private void innerWeChatPayReq(String prePayId, String mch_id,
			String paySign, int timeStamp, String noncestr) {
		lazyWxInit();
		if (mWxApi != null && mWxApi.isWXAppInstalled()) {
			PayReq request = new PayReq();
			request.appId = WX_APP_ID;
			request.partnerId = mch_id;
			request.prepayId = prePayId;
			// The fixed package value expected for WeChat app payments. The timestamp is sent as
			// its decimal string, so 1500000000 becomes "1500000000".
			request.packageValue = "Sign=WXPay";
			request.nonceStr = noncestr;
			request.timeStamp = Integer.toString(timeStamp);
			request.sign = paySign;
			mWxApi.sendReq(request);
		} else {
			mAppActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(TudoApp.getAppContext(),
							MSG_WECHAT_NOT_INSTALLED, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	public static void shareWebpage(int scene, String title,
			String shareMessage, String shareUrl) {
		WeChatUtil.getInstance().innerShareWebpage(scene, title, shareMessage,
				shareUrl);
	}

	private void innerShareWebpage(final int scene, final String title,
			final String shareMessage, final String shareUrl) {
		lazyWxInit();
		if (mWxApi != null && mWxApi.isWXAppInstalled()) {
			// Only clients at or above the timeline API level are used; older clients get the
			// low-version toast.
			if (mWxApi.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT) {
				mAppActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = shareUrl;
						WXMediaMessage msg = new WXMediaMessage(webpage);
						msg.title = title;
						msg.description = shareMessage;

						InputStream isImage = mAppActivity.getResources()
								.openRawResource(R.raw.icon);
						Bitmap thumb = BitmapFactory.decodeStream(isImage);
						// The thumbnail is the bundled icon; its stream is closed and the bitmap
						// recycled only after sendReq, once thumbData holds the bytes.
						msg.thumbData = Utils.bmpToByteArray(thumb, true);

						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("webPage");
						req.message = msg;
						// Scene 0 posts to the timeline, and any other value sends to a chat
						// session.
						req.scene = (scene == 0) ? SendMessageToWX.Req.WXSceneTimeline
								: SendMessageToWX.Req.WXSceneSession;
						mWxApi.sendReq(req);

						try {
							isImage.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (thumb != null) {
							thumb.recycle();
						}
					}
				});
			} else {
				mAppActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(TudoApp.getAppContext(),
								MSG_WECHAT_LOW_VERSION, Toast.LENGTH_LONG)
								.show();
					}
				});
			}
		} else {
			mAppActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(TudoApp.getAppContext(),
							MSG_WECHAT_NOT_INSTALLED, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	public static void shareAudio(int scene, String title, String shareMessage,
			String webPageUrl, String audioUrl) {
		WeChatUtil.getInstance().innerShareAudio(scene, title, shareMessage,
				webPageUrl, audioUrl);
	}

	private void innerShareAudio(int scene, String title, String shareMessage,
			String webPageUrl, String audioUrl) {
		lazyWxInit();
		if (mWxApi.isWXAppInstalled()) {
			if (mWxApi.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT) {
				WXMusicObject music = new WXMusicObject();
				music.musicUrl = audioUrl;
				// The normal and low-band fields get the same URLs.
				music.musicLowBandUrl = audioUrl;
				music.musicDataUrl = webPageUrl;
				music.musicLowBandDataUrl = webPageUrl;

				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = music;
				msg.title = title;
				msg.description = shareMessage;

				InputStream isImage = mAppActivity.getResources()
						.openRawResource(R.raw.icon);
				Bitmap thumb = BitmapFactory.decodeStream(isImage);
				msg.thumbData = Utils.bmpToByteArray(thumb, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("music");
				req.message = msg;
				req.scene = (scene == 0) ? SendMessageToWX.Req.WXSceneTimeline
						: SendMessageToWX.Req.WXSceneSession;
				mWxApi.sendReq(req);

				try {
					isImage.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (thumb != null) {
					thumb.recycle();
				}
			}
		} else {
			mAppActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(TudoApp.getAppContext(),
							MSG_WECHAT_NOT_INSTALLED, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	public static void weChatAuthLogin() {
		WeChatUtil.getInstance().innerWeChatAuthLogin();
	}

	private void innerWeChatAuthLogin() {
		// The user-info scope is requested. WeChat returns the fixed state string with the
		// response, so the reply can be matched to this request.
		lazyWxInit();
		if (mWxApi.isWXAppInstalled()) {
			if (mWxApi.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT) {
				mAppActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SendAuth.Req req = new SendAuth.Req();
						req.scope = "snsapi_userinfo";
						req.state = "TudoWechatAuthLogin";
						mWxApi.sendReq(req);
					}
				});
			}
		} else {
			mAppActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(TudoApp.getAppContext(),
							MSG_WECHAT_NOT_INSTALLED, Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	// ---------------------------------------数据处理---------------------------------

	private String buildTransaction(final String type) {
		// Unique per millisecond: the type followed by the current time in milliseconds. A null
		// type yields the digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Unregisters and resets only while WeChat is still installed; otherwise mWxApi and
	 * mWxRegistered are kept as they are.
	 */
	public void cleanUp() {
		if (mWxApi != null && mWxApi.isWXAppInstalled()) {
			mWxApi.unregisterApp();
			mWxApi = null;
			// After the reset, the next request's lazyWxInit creates and registers a new API.
			mWxRegistered = false;
		}
	}

	// ---------------------------------------JNI 回调函数---------------------------------
	public static native void onWeChatAuthLoginResp(int resultCode, String code);
	public static native void onWeChatPayResp(boolean isSucceed, String out_trade_no);
}
