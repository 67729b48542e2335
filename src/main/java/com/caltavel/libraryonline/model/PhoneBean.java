package com.caltavel.libraryonline.model;

/**
 * The phone's number and serial as the telephony service reports them.
 */
public class PhoneBean {
	private String phone;
	private String serial;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}
}
