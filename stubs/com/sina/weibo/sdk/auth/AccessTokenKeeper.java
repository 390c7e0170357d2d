// Stand-in for the Weibo SDK, which no registry serves in this API: called members only. It
// talks to the Weibo app (package com.sina.weibo) through intents of its own format.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		prefs(context).edit().putString("uid", token.getUid()).putString("access_token", token.getToken())
				.putLong("expires_time", token.getExpiresTime()).apply();
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = prefs(context);
		return new Oauth2AccessToken(pref.getString("access_token", ""), pref.getString("uid", ""),
				pref.getLong("expires_time", 0));
	}

	public static void clear(Context context) {
		prefs(context).edit().clear().apply();
	}
}
