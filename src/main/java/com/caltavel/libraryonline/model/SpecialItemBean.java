/*
 * Describes one topic column: its id, title, introduction text, the number of documents it claims
 * to contain, the URL of its detail page, and a normal and a large introduction image URL. The
 * only constructor takes all seven values, so every instance is created fully populated, though
 * each value can later be replaced through its setter. Values are stored exactly as given, with no
 * null or range checks.
 */
package com.caltavel.libraryonline.model;

/**
 * 专题栏目Bean
 */
public class SpecialItemBean extends BasicBean {


	private String itemId;     // 专题栏目ID
	private String itemTitle;    // 专题栏目标题
	private String itemIntroduce; // 专题栏目的简介
	/**
	 * A plain declared count; nothing here ties it to how many documents are actually loaded for
	 * the column.
	 */
	private int itemContainCounts; // 专题栏目包含文档的个数
	private String itemShowDetailUrl;   //  专题栏目详细页面的URL

	/**
	 * Kept separate from the large image URL below, so the normal and large introduction images
	 * can point to different files.
	 */
	private String itemShowIntroduceImgUrl;   //  专题栏目简介图URL

	private String itemShowBigIntroduceImgUrl;   //  专题栏目大的简介图URL

	
	
	

	
	/**
	 * The parameter id is stored as itemId; no field is derived, each argument goes straight into
	 * its matching field.
	 */
	public SpecialItemBean(String id, String itemTitle, String itemIntroduce, int itemContainCounts, String itemShowDetailUrl, String itemShowIntroduceImgUrl,
			String itemShowBigIntroduceImgUrl) {
		this.itemId = id;
		this.itemTitle = itemTitle;
		this.itemIntroduce = itemIntroduce;
		this.itemContainCounts = itemContainCounts;
		this.itemShowDetailUrl = itemShowDetailUrl;
		this.itemShowIntroduceImgUrl = itemShowIntroduceImgUrl;
		this.itemShowBigIntroduceImgUrl = itemShowBigIntroduceImgUrl;
	}

	public String getItemShowBigIntroduceImgUrl() {
		return itemShowBigIntroduceImgUrl;
	}

	public void setItemShowBigIntroduceImgUrl(String itemShowBigIntroduceImgUrl) {
		this.itemShowBigIntroduceImgUrl = itemShowBigIntroduceImgUrl;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemShowIntroduceImgUrl() {
		return itemShowIntroduceImgUrl;
	}

	public void setItemShowIntroduceImgUrl(String itemShowIntroduceImgUrl) {
		this.itemShowIntroduceImgUrl = itemShowIntroduceImgUrl;
	}

	public int getItemContainCounts() {
		return itemContainCounts;
	}

	public void setItemContainCounts(int itemContainCounts) {
		this.itemContainCounts = itemContainCounts;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	
	public String getItemIntroduce() {
		return itemIntroduce;
	}

	public void setItemIntroduce(String itemIntroduce) {
		this.itemIntroduce = itemIntroduce;
	}


	public String getItemShowDetailUrl() {
		return itemShowDetailUrl;
	}

	public void setItemShowDetailUrl(String itemShowDetailUrl) {
		this.itemShowDetailUrl = itemShowDetailUrl;
	}

 

}
