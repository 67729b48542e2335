/*
 * Groups a user's details into three parts: basic profile, employer company, and level
 * certification. It holds them as separate beans, each replaceable through its setter. Serializing
 * it also serializes the three referenced objects, so each must itself be serializable for the
 * write to succeed.
 */
package com.caltavel.libraryonline.model;

import java.io.Serializable;

/**
 * 用户详细信息
 */
public class UserInfoBean implements Serializable {

	/**
	 * A fixed id keeps streams written earlier readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -8970834022288593318L;
	private BasicInfoBean basicInfoBean;      // 用户的基本信息
	private CommpanyBean commpanyBean;    //	用户供职的公司信息
	private CertBean certBean;      // 用户的等级认证信息

	/**
	 * Leaves all three parts null, so getters return null until the matching setter is called.
	 */
	public UserInfoBean() {

	}

	public UserInfoBean(BasicInfoBean basicInfoBean, CommpanyBean commpanyBean, CertBean certBean) {
		super();
		this.basicInfoBean = basicInfoBean;
		this.commpanyBean = commpanyBean;
		this.certBean = certBean;
	}

	public CertBean getCertBean() {
		return certBean;
	}

	public void setCertBean(CertBean certBean) {
		this.certBean = certBean;
	}

	public BasicInfoBean getBasicInfoBean() {
		return basicInfoBean;
	}

	public void setBasicInfoBean(BasicInfoBean basicInfoBean) {
		this.basicInfoBean = basicInfoBean;
	}

	public CommpanyBean getCommpanyBean() {
		return commpanyBean;
	}

	public void setCommpanyBean(CommpanyBean commpanyBean) {
		this.commpanyBean = commpanyBean;
	}

}
