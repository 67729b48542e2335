/*
 * Call getDownloaderInfors first, off the main thread: it waits for threads from an earlier run,
 * then loads or creates the ranges that download needs. download starts the threads. pause only
 * changes the shared volatile state, which each thread checks between 4096-byte chunks. Progress
 * rows are keyed by url and uid. delete drops those rows, and reset clears the ranges held in
 * memory and closes the database.
 */
package com.caltavel.libraryonline.downloadmanager;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;

import com.caltavel.libraryonline.db.LibraryOnlineDatabase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one file in ranges, one thread a range, into downloadCaches + title. Each range's
 * progress is kept in download_info, so a paused download resumes where it stopped. Each chunk
 * written is reported to the handler as what = 1, obj = the url, arg1 = its bytes.
 */
public class Downloader {
	public static String downloadCaches = Environment.getExternalStorageDirectory() + "/libraryonline/download/";
	private static final int INIT = 1;
	private static final int DOWNLOADING = 2;
	private static final int PAUSE = 3;

	private String uid;
	private String urlstr;
	private String localfile;
	private int threadcount;
	private Handler mHandler;
	private LibraryOnlineDatabase database;
	/**
	 * volatile because download, pause and the worker threads read and write it from different
	 * threads.
	 */
	private volatile int state = INIT;
	//每个线程的下载范围：start_pos, end_pos, compelete_size
	private List<long[]> ranges;
	private List<Thread> threads = new ArrayList<Thread>();

	public Downloader(String uid, String urlstr, String title, int threadcount, Context context, Handler handler) {
		this.uid = uid;
		this.urlstr = urlstr;
		this.localfile = downloadCaches + title;
		this.threadcount = threadcount;
		this.mHandler = handler;
		this.database = new LibraryOnlineDatabase(context);
	}

	public boolean isdownloading() {
		return state == DOWNLOADING;
	}

	/**
	 * Runs off the main thread. The first time it learns the file's length, creates the file and
	 * records one range a thread; afterwards it reads the ranges back.
	 */
	public LoadInfo getDownloaderInfors() {
		try {
			//等待暂停前的线程结束，它们的进度已写入数据库
			for (Thread thread : threads) {
				thread.join();
			}
			threads.clear();
			// No rows for this url and uid means a first start; otherwise the stored ranges resume
			// from their completed sizes.
			ranges = readRanges();
			if (ranges.isEmpty()) {
				HttpURLConnection connection = (HttpURLConnection) new URL(urlstr).openConnection();
				connection.setConnectTimeout(5000);
				int fileSize = connection.getContentLength();
				connection.disconnect();
				// getContentLength gives -1 when the server sends no length, and a file of unknown
				// or zero size can't be split, so null is returned, as on an exception.
				if (fileSize <= 0) {
					return null;
				}
				new File(downloadCaches).mkdirs();
				RandomAccessFile file = new RandomAccessFile(localfile, "rw");
				// Pre-sizing the file lets each thread seek to its own offset and write on its
				// own.
				file.setLength(fileSize);
				file.close();
				int range = fileSize / threadcount;
				for (int i = 0; i < threadcount; i++) {
					// Example: 10 bytes over 3 threads gives range 3 and ranges 0-2, 3-5 and 6-9;
					// the last range takes the remainder.
					long end = i == threadcount - 1 ? fileSize - 1 : (i + 1) * range - 1;
					database.getWritableDatabase().execSQL("insert into download_info(thread_id,uid,start_pos,end_pos,compelete_size,url) values (?,?,?,?,?,?)",
							new Object[] { i, uid, i * range, end, 0, urlstr });
				}
				ranges = readRanges();
			}
			long complete = 0;
			for (long[] range : ranges) {
				complete += range[2];
			}
			// The file size is the last range's end plus one, 9 + 1 = 10 in the example above;
			// complete is the sum of the ranges' finished bytes.
			return new LoadInfo(ranges.get(ranges.size() - 1)[1] + 1, complete, urlstr);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private List<long[]> readRanges() {
		List<long[]> list = new ArrayList<long[]>();
		// order by thread_id keeps each list index equal to its thread_id, which download relies
		// on when it passes i as the thread id.
		Cursor cursor = database.getWritableDatabase().rawQuery("select start_pos,end_pos,compelete_size from download_info where url = ? and uid = ? order by thread_id",
				new String[] { urlstr, uid });
		while (cursor.moveToNext()) {
			list.add(new long[] { cursor.getLong(0), cursor.getLong(1), cursor.getLong(2) });
		}
		cursor.close();
		return list;
	}

	/**
	 * Starts one thread a range that is not complete and returns at once.
	 */
	public void download() {
		// There is nothing to start until getDownloaderInfors has loaded the ranges; a second call
		// while downloading is ignored.
		if (ranges == null || state == DOWNLOADING) {
			return;
		}
		state = DOWNLOADING;
		for (int i = 0; i < ranges.size(); i++) {
			// Finished ranges get a thread too, and it returns at its first check in run.
			Thread thread = new DownloadThread(i, ranges.get(i));
			threads.add(thread);
			thread.start();
		}
	}

	private class DownloadThread extends Thread {
		private int threadId;
		private long start;
		private long end;
		private long complete;

		DownloadThread(int threadId, long[] range) {
			this.threadId = threadId;
			this.start = range[0];
			this.end = range[1];
			this.complete = range[2];
		}

		@Override
		public void run() {
			// A range is done when the next byte to fetch is past its end; for example, start 3,
			// complete 3 and end 5 give 6 > 5.
			if (start + complete > end) {
				return;
			}
			HttpURLConnection connection = null;
			RandomAccessFile file = null;
			try {
				connection = (HttpURLConnection) new URL(urlstr).openConnection();
				connection.setConnectTimeout(5000);
				// Asks only for the bytes still missing, so a resumed range continues from start +
				// complete.
				connection.setRequestProperty("Range", "bytes=" + (start + complete) + "-" + end);
				InputStream in = connection.getInputStream();
				// Checks the state again after a connect that may be slow, so a pause that arrived
				// meanwhile ends the thread before anything is written.
				if (state != DOWNLOADING) {
					return;
				}
				file = new RandomAccessFile(localfile, "rw");
				file.seek(start + complete);
				byte[] buffer = new byte[4096];
				int length;
				while (state == DOWNLOADING && (length = in.read(buffer)) != -1) {
					file.write(buffer, 0, length);
					complete += length;
					// Storing the count after every chunk lets a resumed range start at the last
					// byte recorded.
					database.getWritableDatabase().execSQL("update download_info set compelete_size = ? where thread_id = ? and url = ? and uid = ?",
							new Object[] { complete, threadId, urlstr, uid });
					// arg1 carries this chunk's length, not the running total, so the handler has
					// to add the lengths up.
					mHandler.obtainMessage(1, length, 0, urlstr).sendToTarget();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (file != null) {
						file.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
	}

	/**
	 * Threads see the new state only at their next loop check, so each may still write one more
	 * chunk; getDownloaderInfors joins them before it reads the ranges again.
	 */
	public void pause() {
		state = PAUSE;
	}

	/**
	 * 删除下载记录表中的信息
	 */
	public void delete(String urlstr) {
		database.getWritableDatabase().execSQL("delete from download_info where url = ? and uid = ?", new Object[] { urlstr, uid });
	}

	/**
	 * With ranges cleared, download does nothing until getDownloaderInfors runs again.
	 */
	public void reset() {
		state = INIT;
		ranges = null;
		database.close();
	}
}
