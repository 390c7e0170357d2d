/*
 * Gives the native game side device queries and settings: headset plug state, storage paths,
 * music-stream volume and multi-touch. A lazily created singleton captures the application context
 * from TudoApp. HeadSet does the headset listening, and its plug events are forwarded to the
 * native onHeadsetPluggedIn and onHeadsetPluggedOut callbacks.
 */
package com.solsanix.yyxy;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;

import java.io.File;

import org.cocos2dx.cpp.AppActivity;

public final class TudoDevice {

	public static final String TAG = TudoDevice.class.getName();

	private static TudoDevice mTudoDevice = null;
	private Context mContext = null;

	private TudoDevice() {
		// If the singleton is first created before TudoApp.onCreate, this context stays null for
		// its lifetime.
		this.mContext = TudoApp.getAppContext();
	}

	public static TudoDevice getInstance() {
		if (TudoDevice.mTudoDevice == null) {
			TudoDevice.mTudoDevice = new TudoDevice();
		}
		return TudoDevice.mTudoDevice;
	}

	public static void cleanUp() {
		TudoDevice.getInstance().internalCleanUp();
	}

	public void internalCleanUp() {
		HeadSet.getInstance().stopListen();
	}

	// ---------------------------------------------------------JNI函数--------------------------------------------
	public static void startHeadSetListen() {
		// The anonymous listener only forwards each plug event to the matching native callback.
		HeadSet.getInstance().startListen(new IHeadsetPluggedEvent() {
			@Override
			public void onHeadSetPluggedIn() {
				TudoDevice.onHeadsetPluggedIn();
			}

			@Override
			public void onHeadSetPluggedOut() {
				TudoDevice.onHeadsetPluggedOut();
			}
		});
	}

	public static void stopHeadSetListen() {
		HeadSet.getInstance().stopListen();
	}

	public static boolean isHeadsetPluggedIn() {
		return HeadSet.getInstance().isHeadsetPluggedIn();
	}

	public static String getExternalFilesDir() {
		return TudoDevice.getInstance().innerGetExternalFilesDir();
	}

	public String innerGetExternalFilesDir() {
		File path = this.mContext.getExternalCacheDir();
		// The returned path ends with a separator so callers can append a file name; it is empty
		// while shared storage is unavailable.
		if (path == null) {
			return "";
		}
		return path.getAbsolutePath() + File.separator;
	}

	/**
	 * Returns the primary external storage root only while it is mounted read-write, else an empty
	 * string; it has no trailing separator, unlike innerGetExternalFilesDir.
	 */
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		return sdDir == null ? "" : sdDir.toString();
	}

	/**
	 * Clamps the input to 0..1, then scales it to the stream's integer steps with truncation: a
	 * maximum of 15 and 0.5 give 7.
	 */
	public void setSystemVolume(float setVolume) {
		if (setVolume > 1) {
			setVolume = 1.0f;
		} else if (setVolume < 0) {
			setVolume = 0;
		}
		AudioManager audioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int vol = (int) (maxVolume * setVolume);
		// Flags 0 changes the volume without showing the system volume UI.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
	}

	public float getSystemVolume() {
		AudioManager audioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Returns the current step as a fraction of the maximum, so 7 of 15 gives about 0.467.
		return vol * 1.0F / maxVolume;
	}

	public static void setMultipleTouchEnabled(final boolean enable) {
		// Called on the caller's thread; AppActivity.m_pInstace must already exist.
		AppActivity.m_pInstace.getGLSurfaceView().setMultipleTouchEnabled(
				enable);
	}

	public static native void onHeadsetPluggedIn();

	public static native void onHeadsetPluggedOut();
}
