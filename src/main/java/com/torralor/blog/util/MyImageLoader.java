/*
 * Connects AsyncImageLoader to an ImageView: a cached bitmap is set at once, otherwise the
 * callback sets it on the main thread when the download completes.
 */
package com.torralor.blog.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 把网络图片加载到 ImageView，经由 AsyncImageLoader 及其缓存
 */
public class MyImageLoader {

	/**
	 * Shows the image of url in imageView: at once when it is cached, otherwise when it arrives.
	 * A url that fails leaves the view as it is.
	 */
	public static void loadImage(final ImageView imageView, String url) {
		// A fresh loader on each call is enough, because the cache it reads is static and shared.
		Bitmap bitmap = new AsyncImageLoader().loadImage(url, new AsyncImageLoader.Callback() {
			@Override
			public void imageLoaded(String url, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
