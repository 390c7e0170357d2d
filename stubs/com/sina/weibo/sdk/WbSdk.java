// Stand-in for the Weibo SDK, which no registry serves in this API: called members only. It
// talks to the Weibo app (package com.sina.weibo) through intents of its own format.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
	public static final String WEIBO_PACKAGE = "com.sina.weibo";
	private static AuthInfo sAuthInfo;

	public static void install(Context context, AuthInfo authInfo) {
		sAuthInfo = authInfo;
	}

	public static AuthInfo getAuthInfo() {
		return sAuthInfo;
	}
}
