/*
 * Builds an ImageFetcher with an optional loading image, and measures how many bytes a directory
 * under the app cache dir holds by summing file lengths recursively.
 */
package com.weltetia.utils.cache;

import android.content.Context;

import java.io.File;

/**
 * 图片缓存的入口：建ImageFetcher，量缓存目录的大小
 */
public class CacheHelper {

	/** 图片磁盘缓存在cacheDir下的目录名 */
	public static final String CACHE_DIR = "caches";

	/**
	 * @param imageSize 解码时缩小后仍保留的最小宽度
	 * @param loadingImage 加载中显示的图，0表示不显示
	 */
	public static ImageFetcher createImageFetcher(Context context, int imageSize, int loadingImage) {
		ImageFetcher fetcher = new ImageFetcher(context, imageSize);
		// Resource id 0 is never a valid id, so 0 here means no placeholder is set.
		if (loadingImage != 0) {
			fetcher.setLoadingImage(loadingImage);
		}
		return fetcher;
	}

	/** cacheDir下该目录中文件的总字节数 */
	public static long getCacheSize(Context context, String dirName) {
		return sizeOf(new File(context.getCacheDir(), dirName));
	}

	private static long sizeOf(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles gives null for a missing directory or an I/O error, so a cache dir that was
		// never created counts as 0 bytes.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += sizeOf(f);
			}
		}
		return size;
	}
}
