/*
 * Downloads one page of paged HTML on a background thread and rewrites each image's quoted address
 * to a file in the external-storage cache directory. It saves the rewritten page there under a
 * name built from the title and page number, and hands the original image addresses to
 * LoadImgTask. Results reach the UI through mHandler as a Message: LOAD_HTML_SUCCESS carries the
 * page URL and the views to update, while LOAD_HTML_FAILED carries only the views. The same
 * callback fires once for the page, then again from LoadImgTask's thread for each image it gets,
 * so one page can produce several success messages.
 */
package com.caltavel.libraryonline.htmlloader;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.caltavel.libraryonline.interface1.TaskCallBack;
import com.caltavel.libraryonline.view.MyTextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HttpContext;

public class LoadHtmlTask extends AsyncTask<String, String, String> {
	public static final int LOAD_HTML_SUCCESS = 1;
	public static final int LOAD_HTML_FAILED = 2;
	private Handler handler;
	private String baseUrl;
	private Context context;
	private long BmpLength;
	private InputStream stream;
	private boolean result;
	private int num = 0;
	private String title;
	//保存每个页面图片的地址
	private ArrayList<String> pathList = new ArrayList<String>();
	//显示加载结果用到的视图
	private View dialogView;
	private View showView;
	private View linearWebView;
	private Handler mHandler;
	private View imageButtonView;
	private MyTextView textView;
	
	private String path;
	/**
	 * Static and built once from external storage. LoadImgTask builds the same path, which is why
	 * the rewritten src values point at the files it saves.
	 */
	private static String htmlCacheDir = Environment.getExternalStorageDirectory() +"/libraryonline/htmlcaches";
	//加载结果的回调
	private TaskCallBack callBack = new TaskCallBack(){
		public void taskCallBack(boolean result, Object parms) {
			Message message = Message.obtain();
			if(result){
				// The receiver reads this array by position: path first, then textView and the
				// four views. The failure array below lacks path and textView, so its indexes
				// differ.
				Object[] obj = {path,	textView, dialogView, showView, linearWebView, imageButtonView};
				message.obj = obj;
				message.what = LOAD_HTML_SUCCESS;
			}
			else{
				Object[] obj = {dialogView, showView, linearWebView, imageButtonView};
				message.obj = obj;
				message.what = LOAD_HTML_FAILED;
			}
			// Goes through the Handler, so calls from doInBackground or from the image thread are
			// delivered on the handler's own thread.
			mHandler.sendMessage(message);
		}
	};
	//构造所需的参数
	public LoadHtmlTask(Context context, Handler handler, String baseUrl, View dialogView, View showView, View linearWebView, View imageButtonview, View textView){
		this.context = context;
		this.handler = handler;
		this.baseUrl = baseUrl;
		this.dialogView = dialogView;
		this.showView = showView;
		this.linearWebView = linearWebView;
		this.imageButtonView = imageButtonview;
		// Throws ClassCastException if the view passed in is not a MyTextView.
		this.textView = (MyTextView)textView;
		mHandler = handler;
	}
	public void loadHtml(String path, String title) {
		this.path = path;
		this.title = title;	
		//http请求
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet(path);
		BasicHttpParams httpParameters = new BasicHttpParams();  
        // 设置连接超时和 Socket 超时  
        HttpConnectionParams.setConnectionTimeout(httpParameters, 12000);  
        // Allows 12 seconds to connect and 6 seconds between reads. A timeout lands in the catch
        // below, leaving result false.
        HttpConnectionParams.setSoTimeout(httpParameters, 6000); 
        httpClient.setParams(httpParameters);
		//屏蔽重定向
        httpClient.setRedirectHandler(new RedirectHandler(){
			public boolean isRedirectRequested(HttpResponse response,
					HttpContext context) {
				// Redirects are not followed, so a 3xx answer is just a non-200 status and the
				// page counts as failed.
				return false;
			}
			public URI getLocationURI(HttpResponse response, HttpContext context)
					throws ProtocolException {
				return null;
			}});
		boolean result = false;
		try {
			HttpResponse response = httpClient.execute(get);	
			int statusCode = response.getStatusLine().getStatusCode();
			//返回加载成功时执行
			if (statusCode == 200) {
				HttpEntity httpEntity = new BufferedHttpEntity(response.getEntity());
				InputStream inputStream = httpEntity.getContent();
				BufferedReader in = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"));
				String s = null;
				StringBuffer buffer = new StringBuffer();
				//获取加载内容
				while ((s = in.readLine()) != null) {
					// readLine drops line breaks, so the whole page is joined into one line before
					// the tag searches below.
					buffer.append(s);
				}
				String string = buffer.toString();
				//0752.job1001.com 的页面不做处理
				if(!string.contains("0752.job1001.com/")){
					// i marks where the next search starts, and lastIndexOf is taken again on each
					// pass because string keeps changing. Each pass doubles the first "<br/>"
					// after the tag, then rewrites the tag's first quoted value. If no "<br/>"
					// follows, srcEndIndex is -1 and substring throws once startIndex is past 4,
					// ending in the catch with result false.
					for(int i = 0; i <= string.lastIndexOf("<img");){
						int startIndex = string.indexOf("<img", i);
						int srcEndIndex = string.indexOf("<br/>",startIndex + 1);
						String srcString = string.substring(startIndex, srcEndIndex + 5);
						String srcWithBreak = srcString + "<br/>";
						string = string.replace(srcString, srcWithBreak);
						// Searched again because replace rebuilt string. The added "<br/>" comes
						// after the tag, so the tag stays at the same spot.
						startIndex = string.indexOf("<img", i);
						int startIndex1 = string.indexOf("/>", startIndex + 1);
						i = startIndex + 1;
						// img is everything between "<img" and the next "/>". Its first pair of
						// double quotes is taken as the address, whatever attribute it belongs to.
						// For <img src="/p/a.jpg"/>, img is ` src="/p/a.jpg"`, m is 5, str is
						// /p/a.jpg, and findStr is "/p/a.jpg" with its quotes.
						String img = string.substring(startIndex+4,startIndex1);
						int m = img.indexOf("\"");
						int n = img.indexOf("\"", m+1);
						//获取图片路径
						String str = img.substring(m+1,n);
						//替换为本地路径
						String findStr = img.substring(m,n+1);
						String localPic_dir;
						// Only the name after the last "/" is kept. So /p/a.jpg becomes "<cache
						// dir>/a.jpg", and images with the same name in different folders share
						// one file.
						localPic_dir ="\""+ htmlCacheDir+ "/" +str.substring(str.lastIndexOf("/") + 1)+ "\"";
						// replace rewrites every copy of that quoted address in the page, not just
						// this tag's.
						String localImgStr = string.replace(findStr, localPic_dir);
						string = localImgStr;
						//保存图片路径，待加载
						pathList.add(str);
					}
					// createFile returns false when the page file already exists, so a cached page
					// is not rewritten, though its images are still queued.
					String saveFileName = getSavePath(title, path);
					//创建文件
					if(createFile(saveFileName)){
						//写入文件
						fos = new FileOutputStream(getSavePath(title, path));
						byte[] bt = string.getBytes("utf-8");
						fos.write(bt, 0, bt.length);
					}
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (in != null) {
					in.close();
				}
				if (fos != null) {
					fos.flush();
					fos.close();
				}
				// Set even when nothing was written, as for the skipped site or an already cached
				// page.
				result = true;
			}
		} catch (Exception e) {
			//加载失败，result 保持为 false
		}
		//获取到被解析的图片地址，说明有图片需要加载
		if (pathList.size() > 0) { 
			// The page is reported before the image thread starts, so it may show before its
			// images are on disk. LoadImgTask takes pathList itself and empties it as it
			// downloads.
			callBack.taskCallBack(result, null);
			new LoadImgTask(baseUrl, pathList, callBack).start();
		}else{
			callBack.taskCallBack(result, null);
		}
	}

	/**
	 * Static, so every LoadHtmlTask instance shares this one stream reference.
	 */
	private static FileOutputStream fos;
	//创建文件的存储路径
	private boolean createFile(String saveFileName) {
		boolean isFileCreated = false;
		File file = new File(htmlCacheDir);
		if(!file.exists() || (file.exists() && file.isFile())){
			isFileCreated = file.mkdirs();
		}
		if(isFileCreated || (file.exists() && file.isDirectory())){
			file = new File(saveFileName);
			if (!file.exists()) {
				try {
					isFileCreated = file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isFileCreated;
	}

	//根据 title 和 path 中的页码生成保存路径
public static String getSavePath(String title, String path) {
		
		// Needs "&page=" followed by nothing but an integer: title "Book" and a path ending
		// "&page=03" give "<cache dir>/Book3.html". If more text follows the number,
		// Integer.valueOf throws NumberFormatException.
		int indexOf = path.indexOf("&page=");
		String substring = path.substring(indexOf + 6);
		int pos = Integer.valueOf(substring);
		return htmlCacheDir + "/" + title + pos + ".html";
	}

	public static boolean isFileExist(String savePath) {
		boolean isExist = false;
		// Returns false whenever external storage is not mounted, even if the path exists.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(savePath);
			if (file.exists()) {
				isExist = true;
			}
		}
		return isExist;
	}

	public ArrayList<String> getImgPaths(String string) {
		ArrayList<String> imgPaths = new ArrayList<String>();
		String tag = "";
		int i = 0;
		// Scans like the loop in loadHtml, but without the "<br/>" step and without writing
		// anything. replace touches only the local copy, so the only result is the returned list
		// of addresses in page order.
		while (i <= string.lastIndexOf("<img")) {
			int start = string.indexOf("<img", i);
			int end = string.indexOf("/>", start + 1);
			i = start + 1;
			tag = string.substring(start + 4, end);
			int quote1 = tag.indexOf("\"");
			int quote2 = tag.indexOf("\"", quote1 + 1);
			String src = tag.substring(quote1 + 1, quote2);
			String fileName = src.substring(src.lastIndexOf("/") + 1);
			string = string.replace(src, fileName);
			imgPaths.add(src);
		}
		return imgPaths;
	}
	protected String doInBackground(String... params) {
		// params[0] is the page URL and params[1] is the title. Results go out through the
		// handler, so null is returned.
		loadHtml(params[0], params[1]);
		return null;
	}
}
