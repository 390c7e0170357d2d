// Stand-in for the Weibo SDK, which no registry serves in this API: called members only. It
// talks to the Weibo app (package com.sina.weibo) through intents of its own format.
// The Weibo app answers the authorize request with RESULT_OK and the extras access_token, uid and
// expires_in (seconds), or with an extra error; RESULT_CANCELED means the user cancelled.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
	public static final String ACTION_AUTHORIZE = "com.sina.weibo.sdk.action.AUTHORIZE";
	public static final int REQUEST_CODE_SSO_AUTH = 0x5742;
	private final Activity mActivity;
	private WbAuthListener mListener;

	public SsoHandler(Activity activity) {
		mActivity = activity;
	}

	public void authorize(WbAuthListener listener) {
		mListener = listener;
		AuthInfo authInfo = WbSdk.getAuthInfo();
		Intent intent = new Intent(ACTION_AUTHORIZE).setPackage(WbSdk.WEIBO_PACKAGE)
				.putExtra("appKey", authInfo.appKey).putExtra("redirectUri", authInfo.redirectUrl)
				.putExtra("scope", authInfo.scope).putExtra("packageName", authInfo.packageName);
		mActivity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_SSO_AUTH || mListener == null) {
			return;
		}
		if (resultCode != Activity.RESULT_OK || data == null) {
			mListener.cancel();
		} else if (data.hasExtra("error")) {
			mListener.onFailure(new WbConnectErrorMessage(data.getStringExtra("error")));
		} else {
			long expiresIn = Long.parseLong(data.getStringExtra("expires_in"));
			mListener.onSuccess(new Oauth2AccessToken(data.getStringExtra("access_token"),
					data.getStringExtra("uid"), System.currentTimeMillis() + expiresIn * 1000));
		}
	}
}
