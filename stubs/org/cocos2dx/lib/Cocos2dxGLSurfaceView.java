// Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView, which no registry serves: a view
// that keeps whether multi-touch is on. The engine's renderer is not rebuilt.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private boolean mMultipleTouchEnabled = true;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setMultipleTouchEnabled(boolean enabled) {
		mMultipleTouchEnabled = enabled;
	}
}
