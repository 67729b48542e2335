package com.caltavel.libraryonline.model;

import java.io.Serializable;

/**
 * 用户的基本信息
 */
public class BasicInfoBean implements Serializable {
}
