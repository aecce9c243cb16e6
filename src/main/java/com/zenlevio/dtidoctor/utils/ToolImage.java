/*
 * Shrinks bitmaps in two ways. compressImage re-encodes at falling JPEG quality and decodes the
 * result. decodeThumbBitmapForFile reads the file's size first, picks a power-of-two sample factor
 * through computeSampleSize, and then decodes the file scaled down.
 */
package com.zenlevio.dtidoctor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 图片处理工具类
 */
public class ToolImage {
	/** 压缩后的上限（KB） */
	private static final int MAX_SIZE_KB = 100;

	/**
	 * 质量压缩：JPEG 质量从 100 起每次降 10，直到不超过 100KB（最低 10），再解码成新的 Bitmap
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Quality stops at 10 even if the JPEG is still over the limit; integer division by 1024
		// lets a 100.9 KB result pass.
		while (baos.toByteArray().length / 1024 > MAX_SIZE_KB && options > 10) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(isBm, null, null);
	}

	/**
	 * 按目标宽高取样读入本地图片，得到缩略图。宽或高不大于 0 时按原尺寸读入。
	 * 文件不存在或不是图片时返回 null。
	 */
	public static Bitmap decodeThumbBitmapForFile(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels load.
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = computeSampleSize(opts.outWidth, opts.outHeight, width, height);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	private static int computeSampleSize(int outWidth, int outHeight, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		// Doubles while a further halving still meets both targets. A 4000x3000 image for
		// 1000x1000 reaches 2 (2000x1500); 4 would give 750 in height, too low, so the result is
		// 2.
		while (outWidth / (inSampleSize * 2) >= reqWidth && outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
