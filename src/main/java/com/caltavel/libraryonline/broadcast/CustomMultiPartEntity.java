/*
 * Wraps the output stream of a multipart body so that every write reports the running byte total
 * to the listener; with no listener the body goes to the stream unwrapped.
 */
package com.caltavel.libraryonline.broadcast;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart entity that tells its listener how many bytes have been written so far.
 */
public class CustomMultiPartEntity extends MultipartEntity {

	public static interface ProgressListener {
		void transferred(long num);
	}

	private final ProgressListener listener;

	public CustomMultiPartEntity(HttpMultipartMode mode, ProgressListener listener) {
		super(mode);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(listener == null ? outstream : new FilterOutputStream(outstream) {
			// Running total for one writeTo call; a second call starts again from 0.
			private long transferred = 0;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				transferred += len;
				// Reports the cumulative count, not the chunk size: writes of 4096 and then 100
				// bytes report 4096 and then 4196.
				listener.transferred(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				listener.transferred(++transferred);
			}
		});
	}
}
