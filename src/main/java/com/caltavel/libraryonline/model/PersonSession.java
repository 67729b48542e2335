package com.caltavel.libraryonline.model;

/**
 * The current person's id, class id and name, held by the application for the data controls.
 */
public class PersonSession {
	private String personId;
	private String personClassId;
	private String personName;

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public void setPersonClassId(String personClassId) {
		this.personClassId = personClassId;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	// 退出登录时清空
	public void clearPersonSession() {
		personId = null;
		personClassId = null;
		personName = null;
	}
}
