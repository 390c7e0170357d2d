// Stand-in for the Weibo SDK, which no registry serves in this API: called members only. It
// talks to the Weibo app (package com.sina.weibo) through intents of its own format.
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {
	private final String mToken;
	private final String mUid;
	private final long mExpiresTime;

	/** expiresTime is the moment of expiry in milliseconds since the epoch. */
	public Oauth2AccessToken(String token, String uid, long expiresTime) {
		mToken = token;
		mUid = uid;
		mExpiresTime = expiresTime;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken);
	}

	public String getToken() {
		return mToken;
	}

	public String getUid() {
		return mUid;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}
}
