package com.caltavel.libraryonline.downloadmanager;

import android.content.Context;
import android.os.Handler;

/**
 * Downloads one file in ranges, one thread a range.
 */
public class Downloader {
	public static String downloadCaches = "/mnt/sdcard/libraryonline/download/";

	public Downloader(String uid, String url, String title, int threadCount, Context context, Handler handler) {
	}

	public boolean isdownloading() {
		return false;
	}

	public LoadInfo getDownloaderInfors() {
		return null;
	}

	public void download() {
	}

	public void pause() {
	}

	public void delete(String url) {
	}

	public void reset() {
	}
}
