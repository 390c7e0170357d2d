/*
 * Bridges Sina Weibo login and web-page sharing between native code and the Weibo SDK through one
 * lazily created instance. The static entry points authLogin and shareWebPage forward to that
 * instance, and each of these calls reinstalls the SDK through lazyInit using the context stored
 * by init, so init must run first. Login reuses a saved token that has not expired; otherwise it
 * starts SSO authorization, whose listener reports the outcome to native code, saves valid tokens
 * and clears the handler state. The hosting activity must forward onActivityResult and onNewIntent
 * so the SSO and share handlers receive their results.
 */
package com.solsanix.yyxy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

import java.util.Date;

import org.cocos2dx.cpp.AppActivity;

public class WeiboUtil {
	private static WeiboUtil mInstance = null;
	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static WeiboUtil getInstance()
	{
		if (null == mInstance)
		{
			mInstance = new WeiboUtil();
		}
		return mInstance;
	}
	
	private WeiboUtil()
	{
	}
	
	private Context mContext;
	/**
	 * Stores the context that lazyInit hands to the SDK, so this must be called before authLogin
	 * or shareWebPage.
	 */
	public void init(Context context)
	{
		mContext = context;
	}
	
	/**
	 * Implemented in native code; the login paths below report their result through these three
	 * methods.
	 */
	public native static void onAuthLoginSuc(String token, String uid);
	public native static void onAuthLoginFail(String msg);
	public native static void onAuthLoginCancel();
	
	public static void authLogin()
	{
		WeiboUtil.getInstance().innerAuthLogin();
	}
	
    private Oauth2AccessToken mAccessToken;
    private SsoHandler        mSsoHandler;
	private void innerAuthLogin()
	{
		this.lazyInit();
		// 读取上次保存的 AccessToken
		mAccessToken = AccessTokenKeeper.readAccessToken(AppActivity.getInstance());
		// Only a usable saved token has its expiry checked; otherwise SSO authorization starts at
		// once.
		if (mAccessToken.isSessionValid())
		{
			// 判断新浪微博token过期时间
			Date curDateTime = new Date(System.currentTimeMillis());
			Date expireDateTime = new Date(mAccessToken.getExpiresTime());
			// A token whose expiry is still ahead of the current time is reported at once, with no
			// SSO round trip. For example, an expiry one hour ahead makes compareTo return a
			// negative value.
			if (curDateTime.compareTo(expireDateTime) < 0)
			{
				// 当前时间 小于 token过期时间
				WeiboUtil.onAuthLoginSuc(mAccessToken.getToken(), mAccessToken.getUid());
				resetAuthLogin();
				return;
			} else {
				// 清除过期的token
				AccessTokenKeeper.clear(AppActivity.getInstance());
				// The stale token is removed from storage so the next login does not read it
				// again, and the flow falls through to SSO.
				mAccessToken = null;
			}
		}
		// The handler is kept in a field because onActivityResult must pass the SSO result back to
		// this same handler.
		mSsoHandler = new SsoHandler(AppActivity.getInstance());
		mSsoHandler.authorize(new SelfWbAuthListener());
	}
	
	/**
	 * Clearing the handler makes onActivityResult ignore results until the next login starts a new
	 * authorization.
	 */
	private void resetAuthLogin()
	{
        mAccessToken = null;
        mSsoHandler  = null;
	}
	
	private class SelfWbAuthListener implements WbAuthListener {
		@Override
		public void onSuccess(final Oauth2AccessToken token) {
			// Native code is told of success only for a valid token, which is also saved on the UI
			// thread below.
			if (token.isSessionValid()) {
				WeiboUtil.onAuthLoginSuc(token.getToken(), token.getUid());
			} else {
				WeiboUtil.onAuthLoginFail("新浪微博授权失败");
			}
			
			// Saving the token and showing the toast happen on the UI thread, and resetAuthLogin
			// runs there only after the save.
			AppActivity.getInstance().runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	// 保存有效的token并提示授权成功
	            	if (token.isSessionValid()) {
	                    AccessTokenKeeper.writeAccessToken(AppActivity.getInstance(), token);
	                    Toast.makeText(AppActivity.getInstance(), "新浪微博授权成功", Toast.LENGTH_SHORT).show();
	                }
	            	
	            	resetAuthLogin();
	            }
	    	});
		}
	
		@Override
		public void cancel() {
	    	AppActivity.getInstance().runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	Toast.makeText(AppActivity.getInstance(), "新浪微博授权取消", Toast.LENGTH_LONG).show();
	            }
	    	});
			// Unlike onSuccess, this resets at once on the calling thread, while only the toast is
			// posted to the UI thread.
			resetAuthLogin();
			
			WeiboUtil.onAuthLoginCancel();
		}
	
		@Override
		public void onFailure(final WbConnectErrorMessage errorMessage) {
			WeiboUtil.onAuthLoginFail(errorMessage.getErrorMessage());
			
	    	AppActivity.getInstance().runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	Toast.makeText(AppActivity.getInstance(), errorMessage.getErrorMessage(), Toast.LENGTH_LONG).show();
	            }
	    	});
			resetAuthLogin();
		}
	}
	
	private WbShareHandler mWbShareHandler = null;
	
	public static void shareWebPage(String title, String desc, String url)
	{
		WeiboUtil.getInstance().innerShareWebPage(title, desc, url);
	}
	
	private void innerShareWebPage(String title, String desc, String url)
	{
		this.lazyInit();
		// The share handler is created and registered once, then reused so onNewIntent can deliver
		// results for the shares it started.
		if (null == mWbShareHandler)
		{
			mWbShareHandler = new WbShareHandler(AppActivity.getInstance());
			mWbShareHandler.registerApp();
		}
		
        WebpageObject mediaObject = new WebpageObject();
        // A new GUID per share gives each web page object its own identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = desc;
        
        // The app icon is decoded again for every share and recycled once shareMessage returns;
        // decodeResource can return null, which is why the recycle is guarded.
        Bitmap bmp = BitmapFactory.decodeResource(AppActivity.getInstance().getResources(), R.drawable.icon);
        mediaObject.setThumbImage(bmp);
        mediaObject.actionUrl = url;
        mediaObject.defaultText = desc;
        
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = mediaObject;
        mWbShareHandler.shareMessage(weiboMessage, false);
        
        if (null != bmp)
        {
        	bmp.recycle();
        }
	}
	
	private void lazyInit()
	{
		// Runs before every login and share, installing the SDK with the same app info, redirect
		// page and scope list each time.
		WbSdk.install(mContext,new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        // SSO 授权回调
        if (null != mSsoHandler) {
        	// Results are routed only while an SSO authorization is in progress, that is, between
        	// innerAuthLogin and a listener reset.
        	mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
	}
	
	public void onNewIntent(Intent intent, WbShareCallback wbShareCallback)
	{
		// Until the first share creates the handler, share result intents are ignored.
		if (null != mWbShareHandler)
		{
    		mWbShareHandler.doResultIntent(intent, wbShareCallback);
		}
	}
}
