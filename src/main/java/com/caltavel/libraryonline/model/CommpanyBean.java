/*
 * Serializable record of one user's work unit: sixteen String fields describing the unit and the
 * tenure, plus two lists of CommpanyProductBean entries. The only constructor fills the strings
 * and the first list. The second list is reached only through its setter or by changing the list
 * its getter returns. Dates and ids are plain strings, so no parsing or validation happens here.
 */
package com.caltavel.libraryonline.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CommpanyBean implements Serializable {
	/**
	 * A pinned stream id keeps serialized instances readable across recompiles while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = -8499042449179289017L;

	/**
	 * The "" initializers only matter for fields nobody assigns; the constructor overwrites every
	 * String field, so a null argument ends up stored as null.
	 */
	private String moy_user_company_id="";//单位ID
	private String moy_user_id="";//单位主表——用户ID
	private String moy_user_company_name_id="";//企业ID
	private String moy_user_company_name="";//企业名称
	private String moy_user_company_jtzw="";//集团职务
	private String moy_user_company_jtzwtype="";//集团类型
	private String tradeid="";//行业Id
	private String totalid="";//总金额Id
	private String moy_user_company_address="";//地址
	private String moy_user_company_postcode="";//邮编
	private String moy_user_company_intro="";//单位简介
	private String idatetime="";//创建时间
	private String updatetime="";//更新时间
	private String moy_user_company_date_start="";//任职日期——开始时间
	private String moy_user_company_date_end="";//任职日期——结束时间
	private String moy_user_company_url="";//网址
    /**
     * Starts as an empty list, but the constructor replaces it with its argument, which may be
     * null.
     */
    private ArrayList<CommpanyProductBean> productBeans = new ArrayList<>();//产品
    /**
     * The constructor does not touch this field, so a freshly built bean always has this empty
     * list until setShangProductBeans replaces it.
     */
    private ArrayList<CommpanyProductBean> shangProductBeans = new ArrayList<>();//生产

    /**
     * Takes seventeen positional parameters, sixteen of them Strings, so the order must match
     * exactly: a swapped pair compiles and stores values in the wrong fields. There is no
     * no-argument constructor, so every instance is built here.
     */
    public CommpanyBean(String moy_user_company_id, String moy_user_id,
                        String moy_user_company_name_id, String moy_user_company_name,
                        String moy_user_company_jtzw, String moy_user_company_jtzwtype,
                        String tradeid, String totalid, String moy_user_company_address,
                        String moy_user_company_postcode, String moy_user_company_intro,
                        String idatetime, String updatetime, String moy_user_company_date_start,
                        String moy_user_company_date_end, String moy_user_company_url,
                        ArrayList<CommpanyProductBean> productBeans) {
        this.moy_user_company_id = moy_user_company_id;
        this.moy_user_id = moy_user_id;
        this.moy_user_company_name_id = moy_user_company_name_id;
        this.moy_user_company_name = moy_user_company_name;
        this.moy_user_company_jtzw = moy_user_company_jtzw;
        this.moy_user_company_jtzwtype = moy_user_company_jtzwtype;
        this.tradeid = tradeid;
        this.totalid = totalid;
        this.moy_user_company_address = moy_user_company_address;
        this.moy_user_company_postcode = moy_user_company_postcode;
        this.moy_user_company_intro = moy_user_company_intro;
        this.idatetime = idatetime;
        this.updatetime = updatetime;
        this.moy_user_company_date_start = moy_user_company_date_start;
        this.moy_user_company_date_end = moy_user_company_date_end;
        this.moy_user_company_url = moy_user_company_url;
        // Stores the caller's list reference, so later changes to that list show up in this bean.
        this.productBeans = productBeans;
    }

    /**
     * Returns the live list, so callers can add produced items in place without calling the
     * setter.
     */
    public ArrayList<CommpanyProductBean> getShangProductBeans() {
        return shangProductBeans;
    }

    public void setShangProductBeans(ArrayList<CommpanyProductBean> shangProductBeans) {
        this.shangProductBeans = shangProductBeans;
    }

    /**
     * The same live-list rule holds here; this returns null if the constructor was given null.
     */
    public ArrayList<CommpanyProductBean> getProductBeans() {
        return productBeans;
    }

    /**
     * Accepts null, which replaces the empty-list default and leaves later getProductBeans callers
     * with null.
     */
    public void setProductBeans(ArrayList<CommpanyProductBean> productBeans) {
        this.productBeans = productBeans;
    }

    /**
     * The remaining accessors read and write single String fields with no trimming or checks.
     */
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

    public String getMoy_user_company_jtzw() {
        return moy_user_company_jtzw;
    }

    public void setMoy_user_company_jtzw(String moy_user_company_jtzw) {
        this.moy_user_company_jtzw = moy_user_company_jtzw;
    }

    public String getMoy_user_company_jtzwtype() {
        return moy_user_company_jtzwtype;
    }

    public void setMoy_user_company_jtzwtype(String moy_user_company_jtzwtype) {
        this.moy_user_company_jtzwtype = moy_user_company_jtzwtype;
    }

    public String getTradeid() {
        return tradeid;
    }

    public void setTradeid(String tradeid) {
        this.tradeid = tradeid;
    }

    public String getTotalid() {
        return totalid;
    }

    public void setTotalid(String totalid) {
        this.totalid = totalid;
    }

    public String getMoy_user_company_address() {
        return moy_user_company_address;
    }

    public void setMoy_user_company_address(String moy_user_company_address) {
        this.moy_user_company_address = moy_user_company_address;
    }

    public String getMoy_user_company_postcode() {
        return moy_user_company_postcode;
    }

    public void setMoy_user_company_postcode(String moy_user_company_postcode) {
        this.moy_user_company_postcode = moy_user_company_postcode;
    }

    public String getMoy_user_company_intro() {
        return moy_user_company_intro;
    }

    public void setMoy_user_company_intro(String moy_user_company_intro) {
        this.moy_user_company_intro = moy_user_company_intro;
    }

    /**
     * idatetime and updatetime are returned exactly as stored, with no date parsing.
     */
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

    /**
     * Start and end of tenure are independent strings; nothing enforces that start comes before
     * end.
     */
    public String getMoy_user_company_date_start() {
        return moy_user_company_date_start;
    }

    public void setMoy_user_company_date_start(String moy_user_company_date_start) {
        this.moy_user_company_date_start = moy_user_company_date_start;
    }

    public String getMoy_user_company_date_end() {
        return moy_user_company_date_end;
    }

    public void setMoy_user_company_date_end(String moy_user_company_date_end) {
        this.moy_user_company_date_end = moy_user_company_date_end;
    }

    public String getMoy_user_company_url() {
        return moy_user_company_url;
    }

    public void setMoy_user_company_url(String moy_user_company_url) {
        this.moy_user_company_url = moy_user_company_url;
    }
}
