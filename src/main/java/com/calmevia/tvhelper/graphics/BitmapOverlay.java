package com.calmevia.tvhelper.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public final class BitmapOverlay {

	private BitmapOverlay() {
	}

	/**
	 * A new bitmap of the base's size: the base with the layer drawn over it at 0,0.
	 */
	public static Bitmap overlay(Bitmap base, Bitmap layer) {
		Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(base, 0, 0, null);
		canvas.drawBitmap(layer, 0, 0, null);
		return result;
	}
}
