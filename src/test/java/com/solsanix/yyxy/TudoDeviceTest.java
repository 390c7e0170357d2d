/*
 * Robolectric tests for the device helper: headset events, storage paths, volume scaling and the
 * multi-touch switch on the engine view. Plugs are simulated by broadcasting the system headset
 * action, and results are read from CALLS or from the shadowed system services.
 */
package com.solsanix.yyxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class TudoDeviceTest extends AppTestBase {

	/**
	 * Receivers run on the main looper, so idling it delivers the broadcast before CALLS is
	 * checked.
	 */
	private void plug(int state) {
		app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void headsetEventsReachNativeUntilStopped() {
		CALLS.clear();
		TudoDevice.startHeadSetListen();
		plug(1);
		plug(0);
		assertEquals(Arrays.asList("in", "out"), CALLS);

		CALLS.clear();
		// After stop, a plug reaches nobody. A fresh start followed by two cleanUp calls must also
		// unregister, without failing on the repeated call, so the last unplug records nothing.
		TudoDevice.stopHeadSetListen();
		plug(1);
		TudoDevice.startHeadSetListen();
		TudoDevice.cleanUp();
		TudoDevice.cleanUp();
		plug(0);
		assertEquals(Collections.emptyList(), CALLS);

		// isHeadsetPluggedIn reads the audio service's wired-headset flag, not past broadcasts.
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setWiredHeadsetOn(true);
		assertTrue(TudoDevice.isHeadsetPluggedIn());
		audio.setWiredHeadsetOn(false);
		assertFalse(TudoDevice.isHeadsetPluggedIn());
	}

	@Test
	public void storagePaths() {
		// The path is the app's external cache directory plus a trailing separator, or empty when
		// that directory is null.
		assertEquals(app.getExternalCacheDir().getAbsolutePath() + File.separator, TudoDevice.getExternalFilesDir());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(Environment.getExternalStorageDirectory().toString(), TudoDevice.getSDPath());

		// The SD path is empty unless external storage is mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals("", TudoDevice.getSDPath());
		ReflectionHelpers.setField(TudoDevice.getInstance(), "mContext", new ContextWrapper(app) {
			@Override
			public File getExternalCacheDir() {
				return null;
			}
		});
		assertEquals("", TudoDevice.getExternalFilesDir());
	}

	@Test
	public void volumeIsClampedAndTruncated() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		TudoDevice device = TudoDevice.getInstance();
		// Volume is a 0 to 1 fraction of the music stream's maximum, truncated to an int; if the
		// maximum were 15, 0.5 would set 7 and read back 7/15, about 0.467.
		device.setSystemVolume(0.5f);
		assertEquals((int) (max * 0.5f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals((int) (max * 0.5f) / (float) max, device.getSystemVolume(), 1e-6);
		// Values outside 0 to 1 are clamped, so 3 gives the maximum and -1 gives 0.
		device.setSystemVolume(3f);
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		device.setSystemVolume(-1f);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void multiTouchReachesTheEngineView() {
		TudoDevice.setMultipleTouchEnabled(false);
		assertFalse((Boolean) ReflectionHelpers.getField(activity.getGLSurfaceView(), "mMultipleTouchEnabled"));
		TudoDevice.setMultipleTouchEnabled(true);
		assertTrue((Boolean) ReflectionHelpers.getField(activity.getGLSurfaceView(), "mMultipleTouchEnabled"));
	}
}
