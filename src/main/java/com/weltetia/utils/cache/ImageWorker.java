/*
 * Loads images into ImageViews. loadImage cancels any earlier load for the same view and serves a
 * memory-cache hit at once. Otherwise it shows the loading image and queues a task on a shared
 * three-thread pool; the task calls processBitmap, caches the result in memory, and posts back to
 * the main thread to set it. A static weak map from each view to its latest Task lets a newer
 * request or cancelWork mark the older one cancelled. exitTasksEarly keeps every pending result
 * from being shown. Callbacks fire on the calling thread for hits and on the main thread for
 * background results.
 */
package com.weltetia.utils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程取图（先内存缓存，再由子类从磁盘或网络取得），取到后在主线程设给ImageView。
 * 同一个ImageView开始新的加载时，旧的加载被取消。
 */
public abstract class ImageWorker {

	public interface LoadCallback {
		void onImageLoadSucceeded(Object data);

		void onImageLoadStopped(Object data);

		void onImageLoadStarted(Object data);
	}

	/**
	 * The pool is shared by every worker, so at most three images are processed at once across the
	 * app.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	/**
	 * Weak keys let a discarded ImageView drop out of the map; every access synchronizes on the
	 * map itself.
	 */
	private static final Map<ImageView, Task> TASKS = new WeakHashMap<ImageView, Task>();

	protected final Context mContext;
	/**
	 * Subclasses must set this before loadImage is called, because loadImage uses it without a
	 * null check.
	 */
	protected ImageCache mImageCache;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Bitmap loadingBitmap;
	/**
	 * Volatile because pool threads read this flag while the main thread sets it.
	 */
	private volatile boolean exitTasksEarly;

	protected ImageWorker(Context context) {
		mContext = context;
	}

	public void setLoadingImage(int resId) {
		loadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
	}

	/** 为true时未完成的加载不再设图（界面暂停时） */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
	}

	public void loadImage(Object data, ImageView imageView) {
		loadImage(data, imageView, false, null);
	}

	/**
	 * @param fadeIn 取到的图淡入显示
	 */
	public void loadImage(final Object data, final ImageView imageView, final boolean fadeIn,
			final LoadCallback callback) {
		if (data == null || imageView == null) {
			return;
		}
		// Cancelling has to come before the memory check, so a pending older load cannot later
		// overwrite the cached image.
		cancelWork(imageView);
		// The key is String.valueOf(data), the same string used when the bitmap is stored below.
		Bitmap cached = mImageCache.getBitmapFromMemCache(String.valueOf(data));
		if (cached != null) {
			imageView.setImageBitmap(cached);
			if (callback != null) {
				callback.onImageLoadSucceeded(data);
			}
			return;
		}
		if (loadingBitmap != null) {
			imageView.setImageBitmap(loadingBitmap);
		}
		final Task task = new Task();
		synchronized (TASKS) {
			// The task is registered before it runs, so a later cancelWork or loadImage on this
			// view can find and cancel it.
			TASKS.put(imageView, task);
		}
		if (callback != null) {
			callback.onImageLoadStarted(data);
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				// A cancelled or paused task skips processBitmap but still posts back, so the
				// callback receives onImageLoadStopped.
				if (!task.cancelled && !exitTasksEarly) {
					bitmap = processBitmap(data);
				}
				if (bitmap != null) {
					// The bitmap is cached even if the task was cancelled while processBitmap ran,
					// so the next request for the same data hits memory.
					mImageCache.addBitmapToMemCache(String.valueOf(data), bitmap);
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (TASKS) {
							// The entry is removed only if it is still this task, because a newer
							// load may have replaced it.
							if (TASKS.get(imageView) == task) {
								TASKS.remove(imageView);
							}
						}
						// A failed, cancelled or paused load leaves the view as it is, showing
						// either the loading image or whatever a newer load set.
						if (result == null || task.cancelled || exitTasksEarly) {
							if (callback != null) {
								callback.onImageLoadStopped(data);
							}
							return;
						}
						setImage(imageView, result, fadeIn);
						if (callback != null) {
							callback.onImageLoadSucceeded(data);
						}
					}
				});
			}
		});
	}

	private void setImage(ImageView imageView, Bitmap bitmap, boolean fadeIn) {
		if (fadeIn) {
			// Fades from transparent to the bitmap over 200 ms.
			TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(mContext.getResources(), bitmap) });
			imageView.setImageDrawable(td);
			td.startTransition(200);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	/** 取消该ImageView上未完成的加载 */
	public static void cancelWork(ImageView imageView) {
		synchronized (TASKS) {
			Task task = TASKS.remove(imageView);
			if (task != null) {
				// This only flags the task. A processBitmap call that is already running finishes,
				// and its result is dropped on the main thread.
				task.cancelled = true;
			}
		}
	}

	public void clearCache() {
		mImageCache.clearCache();
	}

	public void closeCache() {
		mImageCache.close();
	}

	/** 在后台线程取得data对应的图片，失败时返回null */
	protected abstract Bitmap processBitmap(Object data);

	private static class Task {
		/**
		 * Set by whichever thread calls cancelWork and read on pool threads, hence volatile.
		 */
		volatile boolean cancelled;
	}
}
