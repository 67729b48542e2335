/*
 * Stand-in for the image loader library's file cache (not served by Maven Central): keeps each
 * fetched body in a file under the app's cache folder and reads it from there next time.
 */
package com.google.android.filecache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ContentHandler;
import java.net.URLConnection;

public class FileResponseCache {
	private static File cacheDir;

	public static void install(Context context) {
		cacheDir = new File(context.getCacheDir(), "media");
		cacheDir.mkdirs();
	}

	/** Wraps handler so that it reads the cached copy of the body, fetching it first if needed. */
	public static ContentHandler capture(final ContentHandler handler, Object cookie) {
		return new ContentHandler() {
			@Override
			public Object getContent(URLConnection connection) throws IOException {
				File file = new File(cacheDir, Integer.toHexString(connection.getURL().toString().hashCode()));
				if (!file.exists()) {
					File part = new File(file.getPath() + ".part");
					InputStream input = connection.getInputStream();
					OutputStream output = new FileOutputStream(part);
					try {
						byte[] buffer = new byte[8192];
						for (int n; (n = input.read(buffer)) != -1;) {
							output.write(buffer, 0, n);
						}
					} finally {
						input.close();
						output.close();
					}
					part.renameTo(file);
				}
				return handler.getContent(file.toURI().toURL().openConnection());
			}
		};
	}

	/** A handler that only lets the body be cached. */
	public static ContentHandler sink() {
		return new ContentHandler() {
			@Override
			public Object getContent(URLConnection connection) {
				return null;
			}
		};
	}
}
