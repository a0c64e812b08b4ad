/*
 * Runs off the main thread as the worker step for a URL key. If no file exists yet, it downloads
 * the bytes into the disk cache, then reads the file back. It decodes the bytes with a
 * power-of-two sample size chosen so that the decoded width stays at least imageSize. Any failure
 * is printed and yields null, which ImageWorker treats as a stopped load.
 */
package com.weltetia.utils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weltetia.ImageCacheGlobal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络（http地址）取图，原始数据存入磁盘缓存，解码时按2的倍数缩小，宽度不小于imageSize
 */
public class ImageFetcher extends ImageWorker {

	private final int imageSize;

	public ImageFetcher(Context context, int imageSize) {
		super(context);
		this.imageSize = imageSize;
		// Every fetcher shares the cache held by ImageCacheGlobal, so memory and disk entries
		// survive across fetcher instances.
		mImageCache = ImageCache.findOrCreateCache(ImageCacheGlobal.INSTANCE, context, CacheHelper.CACHE_DIR);
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		String url = String.valueOf(data);
		try {
			File file = mImageCache.getDiskCacheFile(url);
			// A missing file triggers a fresh download; an existing file is reused without
			// checking its age.
			if (!file.isFile()) {
				mImageCache.addToDiskCache(url, download(url));
			}
			byte[] bytes = read(new FileInputStream(file));
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass only reads the dimensions into options, without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			int sample = 1;
			// Doubles sample while one more halving still keeps the width at least imageSize. For
			// width 1000 and imageSize 200, sample goes to 2 (500 px), then 4 (250 px); 8 would
			// give 125, so it stops at 4. An imageSize of 0 or less keeps the full size.
			while (imageSize > 0 && options.outWidth / (sample * 2) >= imageSize) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] download(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Timeouts are in milliseconds: 10 s to connect and 15 s between reads.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(15000);
		try {
			// Any status other than 200 throws, so nothing is written to the disk cache for it.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode() + " for " + url);
			}
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] read(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop; the finally block
			// closes the stream either way.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
