package com.caltavel.libraryonline.model;

/**
 * The document the reader shows: its page count, its path on the page server and its title.
 */
public class ShowDocumentBean {
	private int type;
	private int pages;
	private String path;
	private String title;

	public ShowDocumentBean(int type, int pages, String path, String title) {
		this.type = type;
		this.pages = pages;
		this.path = path;
		this.title = title;
	}

	public int getPages() {
		return pages;
	}

	public String getPath() {
		return path;
	}

	public String getTitle() {
		return title;
	}
}
