/*
 * Serializable holder for one certificate row: four String fields, filled either by the
 * four-argument constructor or by setters after the empty one.
 */
package com.caltavel.libraryonline.model;

import java.io.Serializable;

/**
 * 证件类型 Bean
 * */

public class CertBean  implements Serializable{
	/**
	 * A fixed stream id lets saved or sent instances still deserialize after the class is
	 * recompiled, as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -4598670583550932377L;
	
	private String moy_user_cert_id; //证件子表——证件ID
	private String moy_user_id; //证件子表——用户ID
	private String moy_user_cert_type; //证件子表——证件类型
	private String moy_user_cert_num; //证件子表——证件编号

    /**
     * Leaves all four fields null, so callers who read the getters before setting anything get
     * null, not "".
     */
    public CertBean() {
	}

    /**
     * All four parameters are Strings, so swapping two still compiles; pass them in declared
     * order: cert id, user id, type, number.
     */
    public CertBean(String moy_user_cert_id, String moy_user_id,
                    String moy_user_cert_type, String moy_user_cert_num) {
        super();
        this.moy_user_cert_id = moy_user_cert_id;
        this.moy_user_id = moy_user_id;
        this.moy_user_cert_type = moy_user_cert_type;
        this.moy_user_cert_num = moy_user_cert_num;
    }

    public String getMoy_user_cert_id() {
        return moy_user_cert_id;
    }

    public void setMoy_user_cert_id(String moy_user_cert_id) {
        this.moy_user_cert_id = moy_user_cert_id;
    }

    public String getMoy_user_id() {
        return moy_user_id;
    }

    public void setMoy_user_id(String moy_user_id) {
        this.moy_user_id = moy_user_id;
    }

    public String getMoy_user_cert_type() {
        return moy_user_cert_type;
    }

    public void setMoy_user_cert_type(String moy_user_cert_type) {
        this.moy_user_cert_type = moy_user_cert_type;
    }

    public String getMoy_user_cert_num() {
        return moy_user_cert_num;
    }

    public void setMoy_user_cert_num(String moy_user_cert_num) {
        this.moy_user_cert_num = moy_user_cert_num;
    }
}
