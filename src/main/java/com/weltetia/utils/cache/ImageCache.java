/*
 * Two-level image cache. Decoded bitmaps live in an LRU memory cache sized at one eighth of the
 * heap limit. Raw downloads are stored as files named by the MD5 hex of the URL, in a directory
 * under cacheDir. findOrCreateCache keeps one instance per holder so that the cache outlives
 * screen rebuilds. Disk writes and clearing are synchronized on the instance.
 */
package com.weltetia.utils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * 图片缓存：内存中按url保存解码后的图片，磁盘上（cacheDir下的目录）保存下载的原始数据
 */
public class ImageCache {

	/** 在界面重建之间保留缓存的持有者，见 ImageCacheGlobal */
	public interface ImageCacheRetain {
		ImageCache getImageCache();

		void setImageCache(ImageCache imageCache);
	}

	private final LruCache<String, Bitmap> memCache;
	private final File diskDir;

	private ImageCache(File diskDir) {
		this.diskDir = diskDir;
		// The budget is in bytes. With a 64 MB max heap it is 8 MB, and sizeOf charges each bitmap
		// its row bytes times its height, so a 400x300 ARGB_8888 bitmap costs 1600*300 = 480000.
		memCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/**
	 * 取持有者保留的缓存，没有时新建并交给它保留
	 */
	public static ImageCache findOrCreateCache(ImageCacheRetain retain, Context context, String dirName) {
		ImageCache cache = retain.getImageCache();
		if (cache == null) {
			cache = new ImageCache(new File(context.getCacheDir(), dirName));
			retain.setImageCache(cache);
		}
		return cache;
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return memCache.get(key);
	}

	public void addBitmapToMemCache(String key, Bitmap bitmap) {
		memCache.put(key, bitmap);
	}

	/** 磁盘缓存中该url的文件，可能还不存在 */
	public File getDiskCacheFile(String key) {
		return new File(diskDir, hashKey(key));
	}

	public synchronized void addToDiskCache(String key, byte[] data) throws IOException {
		// Creates the directory on the first write, and throws only when it is absent and cannot
		// be made.
		if (!diskDir.isDirectory() && !diskDir.mkdirs()) {
			throw new IOException("no cache dir " + diskDir);
		}
		// The data is written to a .tmp file and then renamed, so getDiskCacheFile never points at
		// a half-written file; ImageFetcher treats any existing file as complete.
		File tmp = new File(diskDir, hashKey(key) + ".tmp");
		FileOutputStream out = new FileOutputStream(tmp);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		if (!tmp.renameTo(getDiskCacheFile(key))) {
			// The temp file is removed on failure so that no partial data stays behind.
			tmp.delete();
			throw new IOException("cannot store " + key);
		}
	}

	public synchronized void clearCache() {
		memCache.evictAll();
		// Deletes every file in the directory, including a leftover .tmp file, and empties the
		// memory half as well.
		File[] files = diskDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	public void close() {
		// Only the memory half is dropped; the disk files stay for the next fetch.
		memCache.evictAll();
	}

	private static String hashKey(String key) {
		try {
			StringBuilder sb = new StringBuilder();
			// MD5 gives 16 bytes, so each name is 32 lowercase hex characters, whatever characters
			// the URL holds.
			for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			// If the digest cannot be computed, the decimal String hashCode of the key becomes the
			// name, and it may be negative.
			return String.valueOf(key.hashCode());
		}
	}
}
