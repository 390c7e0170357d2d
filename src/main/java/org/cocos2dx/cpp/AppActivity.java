/*
 * Cocos2d-x game activity that records itself as a static instance in onCreate and forwards
 * activity results and new intents to the Weibo helper. It hands itself to that helper as the
 * share callback, so a share's outcome shows as one of the three long toasts below.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.share.WbShareCallback;
import com.solsanix.yyxy.WeiboUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity implements WbShareCallback {
	/**
	 * Null until the first onCreate; each later creation overwrites it, and nothing here resets
	 * it.
	 */
	public static AppActivity m_pInstace = null;

	public static AppActivity getInstance() {
		return m_pInstace;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_pInstace = this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Weibo SSO 授权回调
		WeiboUtil.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 新浪微博分享回调
		WeiboUtil.getInstance().onNewIntent(intent, this);
	}

	@Override
	public void onWbShareSuccess() {
		Toast.makeText(this, "新浪微博分享成功", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onWbShareCancel() {
		Toast.makeText(this, "新浪微博分享取消", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onWbShareFail() {
		Toast.makeText(this, "新浪微博分享失败", Toast.LENGTH_LONG).show();
	}
}
