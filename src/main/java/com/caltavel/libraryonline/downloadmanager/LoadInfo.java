package com.caltavel.libraryonline.downloadmanager;

/**
 * A download's size and how much of it is done.
 */
public class LoadInfo {
	public final long fileSize;
	public final long complete;
	public final String urlstring;

	public LoadInfo(long fileSize, long complete, String urlstring) {
		this.fileSize = fileSize;
		this.complete = complete;
		this.urlstring = urlstring;
	}
}
