/*
 * Produces a rounded-corner copy of a bitmap by drawing a rounded-rectangle mask onto a fresh
 * ARGB_8888 canvas and painting the source through it.
 */
package com.torralor.blog.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片处理
 */
public class BitmapUtils {

	/**
	 * 圆角图片：returns a new bitmap of the same size whose corners are rounded (radius one
	 * eighth of the shorter side) and transparent outside. The source is left as it is.
	 */
	public static Bitmap getCornerBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// ARGB_8888 keeps an alpha channel, so the cut corners can be transparent.
		Bitmap output = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, width, height);
		RectF rectF = new RectF(rect);
		// Example: a 120×80 image gives min(120, 80) / 8 = 10 px of radius.
		float roundPx = Math.min(width, height) / 8f;

		// Clears the new bitmap to fully transparent, so the corners stay see-through after the
		// masked draw.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// Only the pixels inside the rounded rectangle take the source image.
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
