/*
 * Keeps a url-to-bitmap map for each instance. recycle frees every bitmap not already recycled and
 * then empties the map, so the same instance can be filled again afterwards.
 */
package com.torralor.blog.util;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Holds the bitmaps of one list screen until recycle() frees them. BloggersAdapter makes one
 * and frees it when its screen closes; the rows themselves load through AsyncImageLoader.
 */
public class ImageLoader {

	private Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	/**
	 * The context only names the screen the loader serves; nothing is read from it.
	 */
	public ImageLoader(Context context) {
	}

	/**
	 * 释放持有的图片
	 */
	public void recycle() {
		for (Bitmap bitmap : bitmaps.values()) {
			// Skips null values and bitmaps already recycled. A recycled bitmap can no longer be
			// drawn, so call this only after views stop showing these bitmaps.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		bitmaps.clear();
	}
}
