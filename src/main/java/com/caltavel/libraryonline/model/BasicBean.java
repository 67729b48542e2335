/*
 * Empty Serializable base type; DocumentBean extends it to become Serializable.
 */
package com.caltavel.libraryonline.model;

import java.io.Serializable;

public class BasicBean implements Serializable{
}
