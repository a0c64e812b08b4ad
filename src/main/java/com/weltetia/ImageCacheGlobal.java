/*
 * Enum singletons INSTANCE and PNG_INSTANCE each keep their own ImageCache, which stays null until
 * setImageCache stores one.
 */
package com.weltetia;

import com.weltetia.utils.cache.ImageCache;

public enum ImageCacheGlobal implements ImageCache.ImageCacheRetain {
	INSTANCE, PNG_INSTANCE;

	@Override
	public ImageCache getImageCache() {
		return imageCache;
	}

	@Override
	public void setImageCache(ImageCache imageCache) {
		this.imageCache = imageCache;
	}

	private ImageCache imageCache;

}
