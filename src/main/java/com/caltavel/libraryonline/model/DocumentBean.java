/*
 * Describes one document and is Serializable through BasicBean: title, size, URLs, type code,
 * level, read flag and page count, all set by a single ten-argument constructor.
 */
package com.caltavel.libraryonline.model;

public class DocumentBean extends BasicBean {

    /**
     * Codes 0 to 4 for documentType; neither the constructor nor setDocumentType checks that a
     * value is one of them.
     */
    public static final int DOCUMENT_TYPE_DOC = 0;
    public static final int DOCUMENT_TYPE_PDF = 1;
    public static final int DOCUMENT_TYPE_PPT = 2;
    public static final int DOCUMENT_TYPE_EXCEL = 3;
    public static final int DOCUMENT_TYPE_TXT = 4;

    private String id;
	private String title;
	/**
	 * Kept as text exactly as passed in; no unit conversion happens here.
	 */
	private String fileLength;
	private int downloadTime;
	private String downloadUrl;
	private String scanUrl;
	private int documentType;
    private int documentLevel; //0表示普通文档 1表示精选文档
    /**
     * Read through getisLookedTag and written through setLookedTag; the two names differ, so
     * search for both when renaming.
     */
    private boolean isLookedTag;
    private int pages;

    /**
     * Parameter order differs from field order: id comes last, after pages. For example, new
     * DocumentBean("t", "1.2M", 3, "u1", "u2", DOCUMENT_TYPE_PDF, 1, false, 10, "42") gives type
     * 1, level 1, ten pages and id "42".
     */
    public DocumentBean(String title, String fileLength, int downloadTime, String downloadUrl, String scanUrl, int documentType, int documentLevel, boolean isLookedTag,int pages,String id) {
        this.title = title;
        this.fileLength = fileLength;
        this.downloadTime = downloadTime;
        this.downloadUrl = downloadUrl;
        this.scanUrl = scanUrl;
        this.documentType = documentType;
        this.documentLevel = documentLevel;
        this.isLookedTag = isLookedTag;
        this.pages=pages;
        this.id=id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getDocumentLevel() {
        return documentLevel;
    }

    public void setDocumentLevel(int documentLevel) {
        this.documentLevel = documentLevel;
    }

    public boolean getisLookedTag() {
        return isLookedTag;
    }

    public void setLookedTag(boolean isLookedTag) {
        this.isLookedTag = isLookedTag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileLength() {
        return fileLength;
    }

    public void setFileLength(String fileLength) {
        this.fileLength = fileLength;
    }

    /**
     * An int taken as passed in; nothing here increments it.
     */
    public int getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(int downloadTime) {
        this.downloadTime = downloadTime;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getScanUrl() {
        return scanUrl;
    }

    public void setScanUrl(String scanUrl) {
        this.scanUrl = scanUrl;
    }

    public int getDocumentType() {
        return documentType;
    }

    public void setDocumentType(int documentType) {
        this.documentType = documentType;
    }
}
