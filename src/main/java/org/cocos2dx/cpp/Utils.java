/*
 * Turns a bitmap into lossless PNG bytes for share thumbnails.
 */
package org.cocos2dx.cpp;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Utils {
	// 分享缩略图转为PNG字节
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycle only after compressing, since a recycled bitmap can't be read.
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
