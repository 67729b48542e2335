/*
 * Pairs the text shown for one drop-down entry with the int value it stands for.
 */
package com.caltavel.libraryonline.model;

/**
 * 下拉列表项的实体
 */
public class SpinnerItemBean {
	private String ItemText;    // 下拉列表项显示的内容
	private int ItemValue;		// 下拉列表项的值

	public String getItemText() {
		return ItemText;
	}

	public void setItemText(String itemText) {
		ItemText = itemText;
	}
	
	public int getItemValue() {
		return ItemValue;
	}

	public void setItemValue(int itemValue) {
		ItemValue = itemValue;
	}

	@Override
	public String toString() {
		// Returns only the label, or null if it was never set, so anything that prints the item
		// shows its text and not its value.
		return ItemText;
	}

 

}
