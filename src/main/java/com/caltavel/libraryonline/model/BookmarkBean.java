/*
 * Holds a bookmark's stored fields, all fixed at construction, plus two flags that the bookmark
 * list changes through setters: showChb, whether the row's check box is shown, and checked, its
 * state.
 */
package com.caltavel.libraryonline.model;

import java.io.Serializable;

/**
 * 书签: one row of the bookmark table, plus the check box state of the bookmark list.
 */
public class BookmarkBean implements Serializable {
	private int id;
	private String title;
	private String mark;    // 书签所在的页码，从1开始
	private String date;
	private String path;
	private String size;
	private String baseUrl;
	private String fid;
	private int pages;
	/**
	 * Neither flag is a constructor argument, so every new bean starts with its check box hidden
	 * and unchecked.
	 */
	private boolean showChb;
	private boolean checked;

	public BookmarkBean(int id, String title, String mark, String date, String path, String size,
			String baseUrl, String fid, int pages) {
		this.id = id;
		this.title = title;
		this.mark = mark;
		this.date = date;
		this.path = path;
		this.size = size;
		this.baseUrl = baseUrl;
		this.fid = fid;
		this.pages = pages;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getMark() {
		return mark;
	}

	public String getDate() {
		return date;
	}

	public String getPath() {
		return path;
	}

	public String getSize() {
		return size;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getFid() {
		return fid;
	}

	public int getPages() {
		return pages;
	}

	public boolean isShowChb() {
		return showChb;
	}

	public void setShowChb(boolean showChb) {
		this.showChb = showChb;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
