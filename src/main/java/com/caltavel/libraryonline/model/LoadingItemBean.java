/*
 * Holds the state of one download-list entry: document and user ids, title, progress as loadedSize
 * out of fileSize, the download, save and preview URLs, and a status code. It implements
 * Serializable, so an entry can be written out and read back through Java serialization. Of the
 * two full constructors, the startPos/endPos one leaves saveUrl and showUrl null. The
 * saveUrl/showUrl one fills every field.
 */
package com.caltavel.libraryonline.model;

import java.io.Serializable;

/**
 * 下载列表实体类
 */
public class LoadingItemBean implements Serializable {

	private String documentId; // 唯一id
	private String uid; // 用户id

	private String title; // 标题
	/**
	 * Progress is loadedSize measured against fileSize, e.g. 512 of 2048 bytes is a quarter done;
	 * nothing here keeps loadedSize at or below fileSize.
	 */
	private long loadedSize; // 已下载量
	private long fileSize; // 文件总大小
	/**
	 * The status field is meant to hold one of these three codes.
	 */
	public static final int STATUS_LOADING = 1; // 正在下载
	public static final int SATUS_LOADED = 2; // 已经下载
	public static final int SATUS_PAUSE = 3; // 暂停下载
	private String saveUrl;// 下载的文件保存地址
	private String showUrl;// 文件预览地址
	private String urlStr; // 下载url
	/**
	 * The setter accepts any int; the no-argument constructor leaves it at 0, which matches none
	 * of the codes above.
	 */
	private int status;


	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	public long getLoadedSize() {
		return loadedSize;
	}

	public void setLoadedSize(long loadedSize) {
		this.loadedSize = loadedSize;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getUrlStr() {
		return urlStr;
	}

	public void setUrlStr(String urlStr) {
		this.urlStr = urlStr;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSaveUrl() {
		return saveUrl;
	}

	public void setSaveUrl(String saveUrl) {
		this.saveUrl = saveUrl;
	}

	public String getShowUrl() {
		return showUrl;
	}

	public void setShowUrl(String showUrl) {
		this.showUrl = showUrl;
	}

	/**
	 * 
	 * @param title
	 *            标题
	 * @param uid
	 *            用户id
	 * @param documentId
	 *            文档id
	 * @param loadedSize
	 *            已下载数量
	 * @param fileSize
	 *            文件总大小
	 * @param urlStr
	 *            下载的url
	 * @param status
	 *            下载状态
	 * @param startPos
	 *            开始位置（未使用）
	 * @param endPos
	 *            结束位置（未使用）
	 */
	public LoadingItemBean(String title, String uid, String documentId, long loadedSize, long fileSize, String urlStr, int status, long startPos, long endPos) {

		// startPos and endPos are accepted but never stored, and saveUrl and showUrl stay null
		// with this constructor.
		this.title = title;
		this.uid = uid;
		this.documentId = documentId;
		this.loadedSize = loadedSize;
		this.fileSize = fileSize;
		this.urlStr = urlStr;
		this.status = status;
	}

	/**
	 * Leaves every String null, both sizes at 0 and status at 0, so callers must fill fields
	 * through the setters.
	 */
	public LoadingItemBean() {
	}

	public LoadingItemBean(String title, String uid, String documentId, long loadedSize, long fileSize, String urlStr, int status, String saveUrl, String showUrl) {

		this.title = title;
		this.uid = uid;
		this.documentId = documentId;
		this.loadedSize = loadedSize;
		this.fileSize = fileSize;
		this.urlStr = urlStr;
		this.status = status;
		this.saveUrl = saveUrl;
		this.showUrl = showUrl;
	}

	@Override
	public String toString() {
		// documentId and uid are left out of this text, so two entries can print the same.
		return "LoadingItemBean [title=" + title + ", loadedSize=" + loadedSize + ", fileSize=" + fileSize + ", urlStr=" + urlStr + ", status=" + status + ", saveUrl=" + saveUrl + ", showUrl=" + showUrl + "]";
	}

}
