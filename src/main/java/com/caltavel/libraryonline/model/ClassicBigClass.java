/*
 * Serializable category node: its scalar fields describe one category, and small holds a list of
 * ClassicSmallClass entries beneath it.
 */
package com.caltavel.libraryonline.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassicBigClass implements Serializable {
    private String id;
    /**
     * cId and parentcId are both plain Strings; nothing here checks that parentcId names an
     * existing category or differs from cId.
     */
    private String cId;
    private String cName;
    private String cDesc;
    private String cType;
    /**
     * corder is kept as text, so comparing two values with compareTo puts "10" before "9".
     */
    private String corder;
    private String parentcId;
    /**
     * Both int flags start at 0 until set; any int is accepted.
     */
    private int companyIsShow;
    private int iscommon;
    /**
     * Null until setSmall runs, so callers must check for null before iterating.
     */
    private ArrayList<ClassicSmallClass> small;

    public String getId() {
        return id;
    }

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

    public String getcDesc() {
        return cDesc;
    }

    public void setcDesc(String cDesc) {
        this.cDesc = cDesc;
    }

    public String getcType() {
        return cType;
    }

    public void setcType(String cType) {
        this.cType = cType;
    }

    public String getCorder() {
        return corder;
    }

    public void setCorder(String corder) {
        this.corder = corder;
    }

    public String getParentcId() {
        return parentcId;
    }

    public void setParentcId(String parentcId) {
        this.parentcId = parentcId;
    }

    public int getCompanyIsShow() {
        return companyIsShow;
    }

    public void setCompanyIsShow(int companyIsShow) {
        this.companyIsShow = companyIsShow;
    }

    public int getIscommon() {
        return iscommon;
    }

    public void setIscommon(int iscommon) {
        this.iscommon = iscommon;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object.
     */
    public ArrayList<ClassicSmallClass> getSmall() {
        return small;
    }

    public void setSmall(ArrayList<ClassicSmallClass> small) {
        this.small = small;
    }

}
