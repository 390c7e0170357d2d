// Stand-in for the Weibo SDK, which no registry serves in this API: called members only. It
// talks to the Weibo app (package com.sina.weibo) through intents of its own format.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	public final String appKey;
	public final String redirectUrl;
	public final String scope;
	public final String packageName;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
		this.packageName = context.getPackageName();
	}
}
