/*
 * Holds one second-level category, filled in field by field through setters. Only cId and cName
 * can be read back; the other fields are only ever written.
 */
package com.caltavel.libraryonline.model;

import java.io.Serializable;

/**
 * Second-level category, the child of a ClassicBigClass.
 */
public class ClassicSmallClass implements Serializable {
    private String id;
    private String cId;
    private String cName;
    private String cType;
    private String corder;
    private String parentcId;
    /**
     * Unlike the string fields, these two are ints and stay 0 until they are set.
     */
    private int companyIsShow;
    private int iscommon;

    public void setId(String id) {
        this.id = id;
    }

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public void setcType(String cType) {
        this.cType = cType;
    }

    public void setCorder(String corder) {
        this.corder = corder;
    }

    public void setParentcId(String parentcId) {
        this.parentcId = parentcId;
    }

    public void setCompanyIsShow(int companyIsShow) {
        this.companyIsShow = companyIsShow;
    }

    public void setIscommon(int iscommon) {
        this.iscommon = iscommon;
    }

}
