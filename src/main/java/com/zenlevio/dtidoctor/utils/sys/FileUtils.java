/*
 * Reads a whole asset into memory through a 4 KB buffer and decodes it as UTF-8, closing the asset
 * stream even when reading or decoding fails.
 */
package com.zenlevio.dtidoctor.utils.sys;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 读取 assets 下的文件，按 UTF-8 返回全部内容
	 */
	public static String getAssetFileContent(Context context, String fileName) throws IOException {
		InputStream is = context.getAssets().open(fileName);
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			// Decoding once at the end keeps multi-byte characters that straddle two buffer reads
			// intact.
			return bos.toString("UTF-8");
		} finally {
			is.close();
		}
	}
}
