// Stand-in for the Weibo SDK, which no registry serves in this API: called members only. It
// talks to the Weibo app (package com.sina.weibo) through intents of its own format.
// The Weibo app answers a share by starting the caller again with the int extra
// RESULT_CODE: 0 success, 1 cancelled, anything else failed.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
	public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE";
	public static final String RESULT_CODE = "_weibo_resp_errcode";
	private final Activity mActivity;
	private String mAppKey;

	public WbShareHandler(Activity activity) {
		mActivity = activity;
	}

	public void registerApp() {
		mAppKey = WbSdk.getAuthInfo().appKey;
	}

	public void shareMessage(WeiboMultiMessage message, boolean onlyClient) {
		WebpageObject page = message.mediaObject;
		mActivity.startActivity(new Intent(ACTION_SHARE).setPackage(WbSdk.WEIBO_PACKAGE)
				.putExtra("appKey", mAppKey).putExtra("packageName", mActivity.getPackageName())
				.putExtra("identify", page.identify).putExtra("title", page.title)
				.putExtra("description", page.description).putExtra("actionUrl", page.actionUrl)
				.putExtra("defaultText", page.defaultText).putExtra("thumbData", page.thumbData));
	}

	public boolean doResultIntent(Intent intent, WbShareCallback callback) {
		if (intent == null || !intent.hasExtra(RESULT_CODE)) {
			return false;
		}
		int code = intent.getIntExtra(RESULT_CODE, -1);
		if (code == 0) {
			callback.onWbShareSuccess();
		} else if (code == 1) {
			callback.onWbShareCancel();
		} else {
			callback.onWbShareFail();
		}
		return true;
	}
}
