/*
 * Serializable address-book entry for one user, holding fourteen String fields that default to "".
 * Three constructors fill different subsets. Two arguments set only the name and its first-letter
 * field. Twelve add the user's profile details. Fourteen also set the class and duty ids. Whatever
 * a constructor skips stays "".
 */
package com.caltavel.libraryonline.model;

import java.io.Serializable;

public class CommunicationBean implements Serializable{
    /**
     * A pinned stream id keeps serialized entries readable across recompiles while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -2974394415901112943L;
    private String moy_class_id="";//通讯录大表 数据ID
    private String moy_class_duty_id="";//通讯录大表 职位数据ID
    private String moy_user_id="";//通讯录大表 用户ID
    private String moy_user_name="";//通讯录大表 用户名
    private String moy_user_img_normal="";//通讯录大表 大头像——普通
    private  String moy_user_img_mediumn="";//通讯录大表 中头像——普通
    private String moy_user_img_small="";//通讯录大表 小头像——普通
    /**
     * The two first-letter fields sit side by side; the two-argument constructor sets only
     * moy_user_first_name_1 and leaves moy_user_first_name as "".
     */
    private String moy_user_first_name_1="";//通讯录大表 用户名首字母
    /**
     * Each letter field is read on its own; nothing here derives either one from the name.
     */
    private String moy_user_first_name="";//通讯录大表 用户名拼音首字母
    private String moy_user_sex="";//通讯录大表 用户性别
    private String moy_user_uname="";//通讯录大表 昵称
    private String moy_user_bday="";//通讯录大表 生日
    private String moy_user_email="";//通讯录大表 邮箱
    private String moy_user_mobile="";//通讯录大表 手机号

    /**
     * Argument order is name, then first letter, the reverse of the assignment order below. For
     * example, ("Li", "L") stores the name "Li" and the letter "L", and every other field keeps
     * "".
     */
    public CommunicationBean(String moy_user_name,String moy_user_first_name_1){
        this.moy_user_first_name_1=moy_user_first_name_1;
        this.moy_user_name=moy_user_name;
    }

    /**
     * Takes twelve positional Strings, starting at user id. moy_class_id and moy_class_duty_id are
     * not parameters and stay "". Because every type is String, swapped arguments still compile.
     */
    public CommunicationBean(String moy_user_id, String moy_user_name, String moy_user_img_normal, String moy_user_img_mediumn, String moy_user_img_small, String moy_user_first_name_1, String moy_user_first_name, String moy_user_sex, String moy_user_uname, String moy_user_bday, String moy_user_email, String moy_user_mobile) {
        this.moy_user_id = moy_user_id;
        this.moy_user_name = moy_user_name;
        this.moy_user_img_normal = moy_user_img_normal;
        this.moy_user_img_mediumn = moy_user_img_mediumn;
        this.moy_user_img_small = moy_user_img_small;
        this.moy_user_first_name_1 = moy_user_first_name_1;
        this.moy_user_first_name = moy_user_first_name;
        this.moy_user_sex = moy_user_sex;
        this.moy_user_uname = moy_user_uname;
        this.moy_user_bday = moy_user_bday;
        this.moy_user_email = moy_user_email;
        this.moy_user_mobile = moy_user_mobile;
    }

    /**
     * The full form uses the same order as the twelve-argument constructor, with class id and duty
     * id put in front; any null argument overwrites the "" default with null.
     */
    public CommunicationBean(String moy_class_id, String moy_class_duty_id, String moy_user_id, String moy_user_name, String moy_user_img_normal, String moy_user_img_mediumn, String moy_user_img_small, String moy_user_first_name_1, String moy_user_first_name, String moy_user_sex, String moy_user_uname, String moy_user_bday, String moy_user_email, String moy_user_mobile) {
        this.moy_class_id = moy_class_id;
        this.moy_class_duty_id = moy_class_duty_id;
        this.moy_user_id = moy_user_id;
        this.moy_user_name = moy_user_name;
        this.moy_user_img_normal = moy_user_img_normal;
        this.moy_user_img_mediumn = moy_user_img_mediumn;
        this.moy_user_img_small = moy_user_img_small;
        this.moy_user_first_name_1 = moy_user_first_name_1;
        this.moy_user_first_name = moy_user_first_name;
        this.moy_user_sex = moy_user_sex;
        this.moy_user_uname = moy_user_uname;
        this.moy_user_bday = moy_user_bday;
        this.moy_user_email = moy_user_email;
        this.moy_user_mobile = moy_user_mobile;
    }

    /**
     * The accessors read and write single fields with no checks; a setter given null replaces "".
     */
    public String getMoy_class_id() {
        return moy_class_id;
    }

    public void setMoy_class_id(String moy_class_id) {
        this.moy_class_id = moy_class_id;
    }

    public String getMoy_class_duty_id() {
        return moy_class_duty_id;
    }

    public void setMoy_class_duty_id(String moy_class_duty_id) {
        this.moy_class_duty_id = moy_class_duty_id;
    }

    public String getMoy_user_id() {
        return moy_user_id;
    }

    public void setMoy_user_id(String moy_user_id) {
        this.moy_user_id = moy_user_id;
    }

    /**
     * moy_user_name and moy_user_uname are separate fields, each with its own accessor pair.
     */
    public String getMoy_user_name() {
        return moy_user_name;
    }

    public void setMoy_user_name(String moy_user_name) {
        this.moy_user_name = moy_user_name;
    }

    /**
     * The three image fields are separate strings set one by one; setting one does not fill the
     * others.
     */
    public String getMoy_user_img_normal() {
        return moy_user_img_normal;
    }

    public void setMoy_user_img_normal(String moy_user_img_normal) {
        this.moy_user_img_normal = moy_user_img_normal;
    }

    public String getMoy_user_img_mediumn() {
        return moy_user_img_mediumn;
    }

    public void setMoy_user_img_mediumn(String moy_user_img_mediumn) {
        this.moy_user_img_mediumn = moy_user_img_mediumn;
    }

    public String getMoy_user_img_small() {
        return moy_user_img_small;
    }

    public void setMoy_user_img_small(String moy_user_img_small) {
        this.moy_user_img_small = moy_user_img_small;
    }

    public String getMoy_user_first_name_1() {
        return moy_user_first_name_1;
    }

    public void setMoy_user_first_name_1(String moy_user_first_name_1) {
        this.moy_user_first_name_1 = moy_user_first_name_1;
    }

    public String getMoy_user_first_name() {
        return moy_user_first_name;
    }

    public void setMoy_user_first_name(String moy_user_first_name) {
        this.moy_user_first_name = moy_user_first_name;
    }

    /**
     * Sex is a free String; no set of allowed values is enforced.
     */
    public String getMoy_user_sex() {
        return moy_user_sex;
    }

    public void setMoy_user_sex(String moy_user_sex) {
        this.moy_user_sex = moy_user_sex;
    }

    public String getMoy_user_uname() {
        return moy_user_uname;
    }

    public void setMoy_user_uname(String moy_user_uname) {
        this.moy_user_uname = moy_user_uname;
    }

    /**
     * The birthday stays a plain string with no date parsing.
     */
    public String getMoy_user_bday() {
        return moy_user_bday;
    }

    public void setMoy_user_bday(String moy_user_bday) {
        this.moy_user_bday = moy_user_bday;
    }

    /**
     * Email and mobile are stored without validation.
     */
    public String getMoy_user_email() {
        return moy_user_email;
    }

    public void setMoy_user_email(String moy_user_email) {
        this.moy_user_email = moy_user_email;
    }

    public String getMoy_user_mobile() {
        return moy_user_mobile;
    }

    public void setMoy_user_mobile(String moy_user_mobile) {
        this.moy_user_mobile = moy_user_mobile;
    }
}
