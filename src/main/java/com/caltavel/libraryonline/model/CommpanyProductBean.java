/*
 * Serializable record of one product entry of a work unit: ten String fields that default to "".
 * They are filled by the full constructor, or by setters after the empty one.
 */
package com.caltavel.libraryonline.model;

import java.io.Serializable;

public class CommpanyProductBean implements Serializable {
	/**
	 * A pinned stream id; instances are serialized as elements of CommpanyBean's product lists.
	 */
	private static final long serialVersionUID = -398717467171565384L;

	/**
	 * Every field starts as "", so the no-argument constructor yields a bean whose getters return
	 * "" rather than null.
	 */
	private String moy_user_company_product_id="";//主营/生产 产品
	/**
	 * These fields share names with CommpanyBean's, but nothing here keeps the two in step;
	 * copying values between them is up to the caller.
	 */
	private String moy_user_company_id="";//单位数据ID
	private String moy_user_id="";//单位主表——用户ID
	private String moy_user_company_name_id="";//单位名称ID
	private String moy_user_company_name="";//单位名称
	private String moy_user_company_product_jc="";
	private String moy_user_company_product_desc="";
	private String idatetime="";
	private String updatetime="";
	/**
	 * Stored as text, so compareTo on two sort values orders "10" before "9"; convert to a number
	 * to order numerically.
	 */
	private String sort="";//排序

    /**
     * Keeps every "" default; fill the fields with setters afterwards.
     */
    public CommpanyProductBean() {
    }

    /**
     * Takes ten positional Strings: a swapped pair compiles and lands in the wrong fields, and a
     * null argument overwrites the "" default with null.
     */
    public CommpanyProductBean(String moy_user_company_product_id,
                               String moy_user_company_id, String moy_user_id,
                               String moy_user_company_name_id, String moy_user_company_name,
                               String moy_user_company_product_jc, String moy_user_company_product_desc,
                               String idatetime, String updatetime, String sort) {
        this.moy_user_company_product_id = moy_user_company_product_id;
        this.moy_user_company_id = moy_user_company_id;
        this.moy_user_id = moy_user_id;
        this.moy_user_company_name_id = moy_user_company_name_id;
        this.moy_user_company_name = moy_user_company_name;
        this.moy_user_company_product_jc = moy_user_company_product_jc;
        this.moy_user_company_product_desc = moy_user_company_product_desc;
        // Timestamps are copied as given; no format is checked.
        this.idatetime = idatetime;
        this.updatetime = updatetime;
        this.sort = sort;
    }

    /**
     * The accessors are plain field reads and writes with no checks or trimming.
     */
    public String getMoy_user_company_product_id() {
        return moy_user_company_product_id;
    }

    public void setMoy_user_company_product_id(String moy_user_company_product_id) {
        this.moy_user_company_product_id = moy_user_company_product_id;
    }

    public String getMoy_user_company_id() {
        return moy_user_company_id;
    }

    public void setMoy_user_company_id(String moy_user_company_id) {
        this.moy_user_company_id = moy_user_company_id;
    }

    public String getMoy_user_id() {
        return moy_user_id;
    }

    public void setMoy_user_id(String moy_user_id) {
        this.moy_user_id = moy_user_id;
    }

    public String getMoy_user_company_name_id() {
        return moy_user_company_name_id;
    }

    public void setMoy_user_company_name_id(String moy_user_company_name_id) {
        this.moy_user_company_name_id = moy_user_company_name_id;
    }

    public String getMoy_user_company_name() {
        return moy_user_company_name;
    }

    public void setMoy_user_company_name(String moy_user_company_name) {
        this.moy_user_company_name = moy_user_company_name;
    }

    public String getMoy_user_company_product_jc() {
        return moy_user_company_product_jc;
    }

    public void setMoy_user_company_product_jc(String moy_user_company_product_jc) {
        this.moy_user_company_product_jc = moy_user_company_product_jc;
    }

    public String getMoy_user_company_product_desc() {
        return moy_user_company_product_desc;
    }

    public void setMoy_user_company_product_desc(String moy_user_company_product_desc) {
        this.moy_user_company_product_desc = moy_user_company_product_desc;
    }

    public String getIdatetime() {
        return idatetime;
    }

    public void setIdatetime(String idatetime) {
        this.idatetime = idatetime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
