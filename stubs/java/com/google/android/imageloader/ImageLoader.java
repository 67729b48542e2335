/*
 * Stand-in for the image loader library (not served by Maven Central), with the members the app
 * calls: bind shows the default image, fetches the URL on a worker thread, decodes and keeps the
 * bitmap, then sets it and calls back on the main thread.
 */
package com.google.android.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.net.ContentHandler;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandlerFactory;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	public static final String IMAGE_LOADER_SERVICE = "com.google.android.imageloader";
	public static final long DEFAULT_CACHE_SIZE = 4 * 1024 * 1024;

	public interface Callback {
		void onImageLoaded(ImageView view, String url, Bitmap bitmap);

		void onImageError(ImageView view, String url, Throwable error);
	}

	private final ExecutorService executor;
	private final URLStreamHandlerFactory streamFactory;
	private final ContentHandler bitmapHandler;
	private final LruCache<String, Bitmap> bitmaps;
	private final Map<ImageView, String> bound = new WeakHashMap<ImageView, String>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * prefetchHandler is ignored in this stub, which has no prefetch calls; the library uses it to
	 * fetch and cache a body without decoding it.
	 */
	public ImageLoader(int taskLimit, URLStreamHandlerFactory streamFactory,
			ContentHandler bitmapHandler, ContentHandler prefetchHandler, long cacheSize) {
		this.executor = Executors.newFixedThreadPool(taskLimit);
		this.streamFactory = streamFactory;
		this.bitmapHandler = bitmapHandler;
		this.bitmaps = new LruCache<String, Bitmap>((int) cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public static ImageLoader get(Context context) {
		ImageLoader loader = (ImageLoader) context.getSystemService(IMAGE_LOADER_SERVICE);
		if (loader == null) {
			loader = (ImageLoader) context.getApplicationContext().getSystemService(IMAGE_LOADER_SERVICE);
		}
		return loader;
	}

	public void bind(final ImageView view, final String url, final Callback callback, int defaultResId) {
		bound.put(view, url);
		Bitmap cached = url == null ? null : bitmaps.get(url);
		if (cached != null) {
			show(view, url, cached, callback);
			return;
		}
		view.setImageResource(defaultResId);
		if (url == null || url.length() == 0) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					URL address = streamFactory == null ? new URL(url)
							: new URL(null, url, streamFactory.createURLStreamHandler(new URL(url).getProtocol()));
					URLConnection connection = address.openConnection();
					final Bitmap bitmap = (Bitmap) bitmapHandler.getContent(connection);
					bitmaps.put(url, bitmap);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (url.equals(bound.get(view))) {
								show(view, url, bitmap, callback);
							}
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null && url.equals(bound.get(view))) {
								callback.onImageError(view, url, e);
							}
						}
					});
				}
			}
		});
	}

	private static void show(ImageView view, String url, Bitmap bitmap, Callback callback) {
		view.setImageBitmap(bitmap);
		if (callback != null) {
			callback.onImageLoaded(view, url, bitmap);
		}
	}
}
