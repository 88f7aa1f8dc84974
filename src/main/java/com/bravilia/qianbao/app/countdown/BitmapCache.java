package com.bravilia.qianbao.app.countdown;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prepares a picked or shot photo for upload: scales it down to at most MAX_SIDE pixels on its
 * longer side, turns it upright by the source file's EXIF orientation and writes it as a JPEG to
 * the destination path, which the callers then upload. Returns the written bitmap, or null when
 * there is nothing to write or the file cannot be written.
 */
public final class BitmapCache {
	private static final int MAX_SIDE = 1280;
	private static final int JPEG_QUALITY = 80;

	public static Bitmap compressBitmap(Bitmap src, String srcPath, String destPath) {
		if (src == null) {
			return null;
		}
		float scale = Math.min(1f, (float) MAX_SIDE / Math.max(src.getWidth(), src.getHeight()));
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postRotate(rotationOf(srcPath));
		Bitmap out = matrix.isIdentity() ? src
				: Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
		if (out != src) {
			src.recycle();
		}
		FileOutputStream stream = null;
		try {
			File file = new File(destPath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			stream = new FileOutputStream(file);
			if (!out.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream)) {
				return null;
			}
			return out;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static Bitmap saveBitmap(Bitmap src, String srcPath, String destPath) {
		return compressBitmap(src, srcPath, destPath);
	}

	private static int rotationOf(String srcPath) {
		try {
			switch (new ExifInterface(srcPath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
