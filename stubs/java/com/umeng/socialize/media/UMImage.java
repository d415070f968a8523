/* Stand-in for the Umeng social SDK's UMImage: an image to share, given as a drawable resource. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final int resId;

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}
}
