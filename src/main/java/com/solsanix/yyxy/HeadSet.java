package com.solsanix.yyxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Wired headset plug listener. The instance captures TudoApp's context, so it must be created
 * after TudoApp.onCreate.
 */
public final class HeadSet {

	private static HeadSet mHeadSet = null;
	private Context mContext = null;
	private BroadcastReceiver mReceiver = null;

	private HeadSet() {
		this.mContext = TudoApp.getAppContext();
	}

	public static HeadSet getInstance() {
		if (HeadSet.mHeadSet == null) {
			HeadSet.mHeadSet = new HeadSet();
		}
		return HeadSet.mHeadSet;
	}

	public void startListen(final IHeadsetPluggedEvent event) {
		stopListen();
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// state: 1 插入, 0 拔出
				if (intent.getIntExtra("state", 0) == 1) {
					event.onHeadSetPluggedIn();
				} else {
					event.onHeadSetPluggedOut();
				}
			}
		};
		mContext.registerReceiver(mReceiver, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));
	}

	/**
	 * Does nothing when not listening, so it may be called more than once.
	 */
	public void stopListen() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	public boolean isHeadsetPluggedIn() {
		AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.isWiredHeadsetOn();
	}
}
