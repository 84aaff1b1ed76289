/*
 * Callback that findImgCache invokes with the bitmaps; it may throw.
 */
package dev.and.cache.inf;

import android.graphics.Bitmap;

import java.util.Map;

public interface InfImgMgr {
	public void doImg(final Map<String,Bitmap> resultmap) throws Exception;
}
