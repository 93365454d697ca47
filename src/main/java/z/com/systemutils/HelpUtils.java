/*
 * Small shared helpers: an emptiness test delegated to CallUtils, a synchronized counter for
 * unique file names, a short class-name extractor, and a picture shrinker for upload. The shrinker
 * reads only the image size first and picks a power-of-two sample size. It then decodes, rotates
 * by the EXIF orientation and writes an 80-quality JPEG into the cache's z_upload folder. On any
 * failure it falls back to the original file.
 */
package z.com.systemutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.dravevel.android.emergentpro.call.CallUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 常用判断
 */
public class HelpUtils {
	/** 上传图片的最长边（像素） */
	private static final int UPLOAD_MAX_SIDE = 1280;
	/**
	 * Shared by every caller and only changed inside the synchronized getIntOnlyOne.
	 */
	private static int onlyOne = 0;

	/** 为空（null、""、"null"）返回false，否则返回true */
	public static boolean isnotNull(Object o) {
		return CallUtils.isnotNull(o);
	}

	/** 每次调用返回一个不同的整数 */
	public static synchronized int getIntOnlyOne() {
		// The counter starts at 0, so the first call returns 1.
		return ++onlyOne;
	}

	/** 由页面标识（类的全名）取其短名，作为消息计数的KEY */
	public static String getSfromI(String id) {
		if (id == null) {
			return "";
		}
		// With no dot, lastIndexOf gives -1 and the whole string is kept: "a.b.MainActivity" gives
		// "MainActivity", and "Main" stays "Main".
		return id.substring(id.lastIndexOf('.') + 1);
	}

	/**
	 * 读取选中的图片，缩小并压缩后另存一份用于上传
	 *
	 * @param path 本地图片路径
	 * @return 压缩后的文件；不能读取为图片时返回原文件
	 */
	public static File getFileformpathandsave(String path) {
		File src = new File(path);
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			// A size of 0 or -1 means the file is not a decodable image, so the original is
			// returned.
			if (opts.outWidth <= 0 || opts.outHeight <= 0) {
				return src;
			}
			int sample = 1;
			// Doubles sample while half the scaled long side is still at least 1280. A 4000-pixel
			// side stops at sample 2, giving 2000 pixels, while a 2500-pixel side stays at 1.
			while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= UPLOAD_MAX_SIDE) {
				sample *= 2;
			}
			// New options, so inJustDecodeBounds is off for the real decode.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			Bitmap bmp = BitmapFactory.decodeFile(path, opts);
			if (bmp == null) {
				return src;
			}
			// 按拍照方向旋转（压缩后不再带方向信息）
			int degree = 0;
			// Only the three plain rotations are handled; any other orientation value, including
			// the mirrored ones, is written unrotated.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
			if (degree != 0) {
				Matrix m = new Matrix();
				m.postRotate(degree);
				// createBitmap with the matrix makes a rotated copy, and filter true smooths it.
				bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
			}
			Context ctx = InitMainApplication.getContext();
			File dir = new File(ctx.getCacheDir(), "z_upload");
			dir.mkdirs();
			File out = new File(dir, "up_" + System.currentTimeMillis() + "_" + getIntOnlyOne() + ".jpg");
			FileOutputStream fos = new FileOutputStream(out);
			try {
				bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			} finally {
				fos.close();
			}
			bmp.recycle();
			return out;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a missing file or unreadable EXIF, returns the original File
			// unchanged.
			return src;
		}
	}
}
