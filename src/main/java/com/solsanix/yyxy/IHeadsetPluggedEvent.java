/*
 * Callbacks for a wired headset being plugged in or pulled out.
 */
package com.solsanix.yyxy;

public interface IHeadsetPluggedEvent {
	void onHeadSetPluggedIn();

	void onHeadSetPluggedOut();
}
