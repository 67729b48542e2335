/*
 * Holds one entry of a topic column's detail view, either introduction content or a list entry
 * that wraps a DocumentBean, plus the intro text, content count and large and thumbnail image
 * URLs. contentType is expected to be one of the two constants, but neither the constructor nor
 * the setter checks it. toString reads through bean, so bean must be set before the object is
 * printed.
 */
package com.caltavel.libraryonline.model;

/**
 * 专题栏目详细信息Bean
 */
public class SpecialItemDetailBean extends BasicBean {
	// 内容的类型
	private int contentType;
	// 专题栏目下的与之相关的文档数据Bean
	private DocumentBean bean;
	// 专题栏目再次介绍的文字信息
	private String specialItemIntroduce;
	// 专题栏目包含的内容个数
	private int contentCounts;
	// 专题栏目介绍大图的地址
	private String showIntroduceBigImgUrl;
	/**
	 * Filled from the constructor's thumbnailUrl argument, alongside the large image URL.
	 */
	private String showIntroduceThumbnailUrl;

	/**
	 * These are the values contentType is meant to take: 1 for introduction content, 2 for a list
	 * entry.
	 */
	public static final int CONTENT_TYPE_INTRODUCE = 1;
	public static final int CONTENT_TYPE_LIST = 2;

	/**
	 * Parameter names differ from fields: itemIntroduce fills specialItemIntroduce and
	 * showIntroduceImgUrl fills showIntroduceBigImgUrl.
	 */
	public SpecialItemDetailBean(int contentType, DocumentBean bean,
			String itemIntroduce, int contentCounts, String showIntroduceImgUrl, String thumbnailUrl) {
		super();
		this.contentType = contentType;
		this.bean = bean;
		this.specialItemIntroduce = itemIntroduce;
		this.contentCounts = contentCounts;
		this.showIntroduceBigImgUrl = showIntroduceImgUrl;
		this.showIntroduceThumbnailUrl = thumbnailUrl;

	}

	public String getShowIntroduceThumbnailUrl() {
		return showIntroduceThumbnailUrl;
	}

	public void setShowIntroduceThumbnailUrl(String showIntroduceThumbnailUrl) {
		this.showIntroduceThumbnailUrl = showIntroduceThumbnailUrl;
	}

	public int getContentCounts() {
		return contentCounts;
	}

	public void setContentCounts(int contentCounts) {
		this.contentCounts = contentCounts;
	}

	public String getSpecialItemIntroduce() {
		return specialItemIntroduce;
	}

	public void setSpecialItemIntroduce(String specialItemIntroduce) {
		this.specialItemIntroduce = specialItemIntroduce;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public DocumentBean getBean() {
		return bean;
	}

	public void setBean(DocumentBean bean) {
		this.bean = bean;
	}

	public String getShowIntroduceBigImgUrl() {
		return showIntroduceBigImgUrl;
	}

	public void setShowIntroduceBigImgUrl(String showIntroduceBigImgUrl) {
		this.showIntroduceBigImgUrl = showIntroduceBigImgUrl;
	}

	@Override
	public String toString() {
		// Throws NullPointerException when bean is null; the three values are joined with no
		// separator between them.
		return bean.getTitle() + bean.getDocumentType() + bean.getDownloadTime();
	}

}
