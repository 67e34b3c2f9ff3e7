package com.norbelia.common.image;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

public final class ImageUtils {
	/** Grey when gray is true, the drawable's own colours when false. */
	public static void setDrawableGrayScale(Drawable drawable, boolean gray) {
		if (drawable == null) {
			return;
		}
		if (gray) {
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);
			drawable.setColorFilter(new ColorMatrixColorFilter(matrix));
		} else {
			drawable.clearColorFilter();
		}
	}
}
