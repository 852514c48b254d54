/*
 * Applies a 3D rotation about the x, y and z axes, built with android.graphics.Camera, either to a
 * new Bitmap or directly to a Canvas.
 */
package com.lanrivel.watchbar.phone.utils;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class RotateUtil {
	
	/** 旋转图片 */
	public static Bitmap getRotateBitmap(Bitmap resouse_bitmap, int degree_x, int degree_y, int degree_z) {
		Matrix matrix = null;
		Bitmap bitmap = null;
		if (resouse_bitmap == null) {
			return bitmap;
		}
		// A nonzero angle that is a multiple of 90 is raised by one degree, so 90 becomes 91 and
		// -180 becomes -179. No axis is then rotated by an exact multiple of 90; zero is left as
		// is.
		if (degree_x % 90 == 0 && degree_x != 0) {
			degree_x = degree_x + 1;
		}
		if (degree_y % 90 == 0 && degree_y != 0) {
			degree_y = degree_y + 1;
		}
		if (degree_z % 90 == 0 && degree_z != 0) {
			degree_z = degree_z + 1;
		}
		matrix = new Matrix();
		Camera camera = new Camera();
		camera.save();
		camera.rotateX(degree_x);
		camera.rotateY(degree_y);
		camera.rotateZ(degree_z);
		camera.getMatrix(matrix);
		camera.restore();
		// Builds a new filtered bitmap from the whole source through the matrix; the source bitmap
		// is left unchanged.
		bitmap = Bitmap.createBitmap(resouse_bitmap, 0, 0, resouse_bitmap.getWidth(), resouse_bitmap.getHeight(), matrix, true);
		return bitmap;
	}

	public static Canvas rotateView(Canvas canvas, int degree_x, int degree_y, int degree_z) {
		if (canvas == null) {
			return null;
		}
		if (degree_x % 90 == 0 && degree_x != 0) {
			degree_x = degree_x + 1;
		}
		if (degree_y % 90 == 0 && degree_y != 0) {
			degree_y = degree_y + 1;
		}
		if (degree_z % 90 == 0 && degree_z != 0) {
			degree_z = degree_z + 1;
		}
		Camera camera = new Camera();
		camera.save();
		camera.rotateX(degree_x);
		camera.rotateY(degree_y);
		camera.rotateZ(degree_z);
		// Writes the rotation into the canvas's current matrix, so the same canvas object is
		// returned already transformed.
		camera.applyToCanvas(canvas);
		camera.restore();
		return canvas;
	}
	
	
}
