/*
 * Downloads each queued image address, joined onto baseUrl, into the same external cache directory
 * that LoadHtmlTask points its rewritten pages at. Each file is named by the last segment of its
 * path. Entries are taken from the front of the given list until it is empty, so the caller's list
 * ends up consumed. An error on one image is printed and the loop moves on to the next.
 */
package com.caltavel.libraryonline.htmlloader;

import android.os.Environment;
import android.os.Handler;

import com.caltavel.libraryonline.interface1.TaskCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class LoadImgTask extends Thread{
	public static final int LOAD_IMG_COMPLETED = 11;
	private Handler handler;
	private ArrayList<String> picPath;
	private String baseUrl;
	/**
	 * Must stay equal to LoadHtmlTask's directory, or the rewritten pages would point at files
	 * that are never written here.
	 */
	private String htmlCacheDir = Environment.getExternalStorageDirectory() +"/libraryonline/htmlcaches";
	private TaskCallBack callBack;
	//加载图片需要的参数  
	public LoadImgTask(String baseUrl, ArrayList<String> picPath, TaskCallBack taskCallBack){
		this.baseUrl = baseUrl;
		this.picPath = picPath;
		callBack = taskCallBack;
	}
	@Override
	public void run() {
		//图片加载成功标记
		boolean islaod = true;
		while(picPath.size()>0){	
			String path = picPath.remove(0);
			String imgPath = baseUrl + path;
			//创建url地址+图片地址 获取地址
			try{
				// Characters that are illegal in a URI, such as a space, make this throw
				// URISyntaxException, and the image is skipped.
				URI uri = new URI(imgPath);
				HttpGet httpRequest = new HttpGet(uri);
				//设置连接超时和读取超时
				BasicHttpParams httpparams = new BasicHttpParams(); 
		        HttpConnectionParams.setConnectionTimeout( httpparams,  
		                12000); 
		        HttpConnectionParams.setSoTimeout( httpparams,  
		                8000);  
		        // A new client is built for each image, with 12 seconds to connect and 8 seconds
		        // between reads.
		        HttpClient httpClient = new DefaultHttpClient(httpparams);
				HttpResponse response = httpClient.execute(httpRequest);
				// 服务器没有给出图片（如404）时不保存，也不报告加载成功
				if (response.getStatusLine().getStatusCode() != 200) {
					continue;
				}
				HttpEntity httpentity = response.getEntity();
				InputStream stream = new BufferedHttpEntity(httpentity).getContent();
				//创建文件路径
				// The image is written whole under a temporary name beside its own, then renamed,
				// so a file under the final name is never one still being written.
				String savePath = getSavePath(path);
				// An image already on disk is not downloaded again but is still reported below.
				// For /p/a.jpg the temporary file is "<cache dir>/a.jpg.tmp". If one is left from
				// an earlier run, createFile returns false and this image is skipped.
				if(!new File(savePath).exists() && createFile(savePath + ".tmp")){
					FileOutputStream fos = new FileOutputStream(savePath + ".tmp");
					byte[] temp = new byte[1024];
					int i = 0 ;
					// Copies in 1024-byte chunks until read returns -1 at the end of the body.
					while((i=stream.read(temp))!=-1){
						fos.write(temp,0,i);
					}
					fos.close();
					new File(savePath + ".tmp").renameTo(new File(savePath));
				}
				stream.close();
				// Called with true once per image that got a 200 response. Failures are only
				// printed and send no callback.
				callBack.taskCallBack(islaod, null);	
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		// The thread was built without a Runnable, so Thread.run does nothing here.
		super.run();
	}
	//根据路径创建文件
	private boolean createFile(String saveFileName) {
		boolean isFileCreated = false;
		File file = new File(htmlCacheDir);
		if(!file.exists() || (file.exists() && file.isFile())) {
			isFileCreated = file.mkdirs();
		}
		if(isFileCreated || (file.exists() && file.isDirectory())) {
			// The argument goes through getSavePath again, so a full path and a bare name map to
			// the same file in the cache directory.
			file = new File(getSavePath(saveFileName));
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
	//获取文件的本地绝对路径  
	private String getSavePath(String path) {
		// Keeps the text after the last "/". With no "/", lastIndexOf gives -1 and the whole
		// string is kept.
		int indexOf = path.lastIndexOf("/");
		path = path.substring(indexOf+1);
		return htmlCacheDir + "/" + path;
	}
	
	/**
	 * Same check as LoadHtmlTask.isFileExist: returns false whenever external storage is not
	 * mounted.
	 */
	public boolean isFileExist(String savePath) {
		boolean isExist = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(savePath);
			if (file.exists()) {
				isExist = true;
			}
		}
		return isExist;
	}
}
