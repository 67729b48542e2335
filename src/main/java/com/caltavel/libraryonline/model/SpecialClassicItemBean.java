/*
 * An immutable pair of a special-topic category's id and name, which AnalyJsonUtil builds from
 * each list entry and SpecialClassicAdapter shows.
 */
package com.caltavel.libraryonline.model;

/**
 * 专题分类
 */
public class SpecialClassicItemBean extends BasicBean {
	private String id;     // 专题分类ID
	private String name;   // 专题分类名称

	public SpecialClassicItemBean(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
