package com.evrovan.map.mobile.engine.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Thin wrappers over BitmapFactory and Bitmap.compress. Failures show up as a null or false
 * return, never as an exception.
 */
public class ImageProcessor {

	/**
	 * 编码格式：JPG
	 */
	public final static int ENCODE_TYPE_JPG = 0;
	/**
	 * 编码格式：PNG
	 */
	public final static int ENCODE_TYPE_PNG = 1;

	// 文件解码：
	/**
	 * 文件解码为Bitmap对象。
	 * 
	 * @param pathName
	 *            文件所在路径名
	 */
	public static Bitmap decodeFile(String pathName) {

		return BitmapFactory.decodeFile(pathName);
	}

	/**
	 * 内存解码为Bitmap对象。
	 * 
	 * @param buff
	 *            内存中的图片数据
	 */
	public static Bitmap decodeMemory(byte[] buff) {

		// 转成标准输入流：
		ByteArrayInputStream stream = new ByteArrayInputStream(buff);

		return decodeStream(stream);
	}

	/**
	 * 流解码为Bitmap对象。
	 * 
	 * @param streamIn
	 *            输入流
	 */
	public static Bitmap decodeStream(InputStream streamIn) {

		return BitmapFactory.decodeStream(streamIn);
	}

	// 文件编码：
	/**
	 * Bitmap对象编码，并写入到文件。
	 * 
	 * @param pathName
	 *            文件所在路径名
	 * @param bmp
	 *            图片Bitmap对象
	 * @param encodeType
	 *            编码格式
	 * @param quality
	 *            编码质量，0~100
	 */
	public static boolean encodeFile(String pathName, final Bitmap bmp,
			int encodeType, int quality) {

		// 创建空文件：
		File f = new File(pathName);
		// createNewFile returns false when the file already exists. That is not treated as an
		// error, and the stream below truncates it.
		try {
			f.createNewFile();
		} catch (IOException ioe) {
			return false;
		}

		FileOutputStream fOut;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException fnfe) {
			return false;
		}

		// 编码并写入文件：
		Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
		// Any encodeType other than ENCODE_TYPE_JPG falls back to PNG.
		if (encodeType == ENCODE_TYPE_JPG) {
			format = Bitmap.CompressFormat.JPEG;
		} else {
			format = Bitmap.CompressFormat.PNG;
		}

		// Quality is clamped to 0..100 because compress rejects values outside that range. PNG
		// ignores quality.
		if (quality > 100) {
			quality = 100;
		}
		if (quality < 0) {
			quality = 0;
		}
		// True only when compress succeeds and the stream closes without IOException.
		boolean compressed = bmp.compress(format, quality, fOut);

		try {
			fOut.flush();
			fOut.close();
		} catch (IOException ioe) {
			return false;
		}
		return compressed;
	}

	// 内存编码：

	/**
	 * Bitmap对象编码，并把编码后的图片数据写入到指定流中。
	 * 
	 * @param streamOut
	 *            输出流
	 * @param bmp
	 *            图片Bitmap对象
	 * @param encodeType
	 *            编码格式
	 * @param quality
	 *            编码质量，0~100
	 */
	public static boolean encodeStream(OutputStream streamOut, final Bitmap bmp,
			int encodeType, int quality) {

		// 编码并写入流：
		Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
		if (encodeType == ENCODE_TYPE_JPG) {
			format = Bitmap.CompressFormat.JPEG;
		} else {
			format = Bitmap.CompressFormat.PNG;
		}

		if (quality > 100) {
			quality = 100;
		}
		if (quality < 0) {
			quality = 0;
		}
		// Returns what compress reports. The caller keeps ownership of streamOut, which is
		// neither flushed nor closed.
		return bmp.compress(format, quality, streamOut);
	}

	// 创建Bitmap对象。
	/**
	 * 创建Bitmap对象。
	 * 
	 * @param width
	 *            位图的宽度（高度）
	 * @param config
	 *            位图的颜色格式
	 */
	public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
		Bitmap bmp = null;
		try {
			// Non-positive width or height makes createBitmap throw IllegalArgumentException,
			// which becomes null here.
			bmp = Bitmap.createBitmap(width, height, config);
		} catch (IllegalArgumentException iae) {
			return null;
		}
		return bmp;
	}
}
