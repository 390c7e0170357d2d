// Stand-in for the Weibo SDK, which no registry serves in this API: called members only. It
// talks to the Weibo app (package com.sina.weibo) through intents of its own format.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
	void onWbShareSuccess();

	void onWbShareCancel();

	void onWbShareFail();
}
