/*
 * Picture helpers: the constructor creates the SDPATH directory on external storage, and the
 * methods convert between a Bitmap and Base64 text. Encoding compresses to PNG and then to Base64
 * without line breaks. Decoding uses the DEFAULT flag and passes the bytes to
 * ConvertUtils.Bytes2Bimap.
 */
package com.zenlevio.dtidoctor.photo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;

import com.zenlevio.dtidoctor.utils.ConvertUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片文件工具类
 */
public class FileUtils {

	/** 拍照、下载文件的存放目录 */
	public static final String SDPATH = Environment.getExternalStorageDirectory() + "/dtidoctor";

	/**
	 * 同时确保 SDPATH 目录存在
	 */
	public FileUtils(Context context) {
		File dir = new File(SDPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * Bitmap 按 PNG 编码后做 Base64，返回 Base64 文本的字节（不换行）
	 */
	public byte[] bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return Base64.encode(baos.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * Bitmap 转 Base64 字符串
	 */
	public String bitmapToBase64String(Bitmap bitmap) {
		return new String(bitmapToBase64(bitmap));
	}

	/**
	 * Base64 字符串解码成 Bitmap
	 */
	public Bitmap stringToBitmap(String string) {
		byte[] bytes = Base64.decode(string, Base64.DEFAULT);
		return ConvertUtils.Bytes2Bimap(bytes);
	}
}
