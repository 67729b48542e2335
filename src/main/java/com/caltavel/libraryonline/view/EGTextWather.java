package com.caltavel.libraryonline.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The feedback box's watcher: keeps the counter view current and the text within its limit.
 */
public class EGTextWather implements TextWatcher {
	private SuggestionSendView view;
	private int maxLength;

	public EGTextWather(SuggestionSendView view, int maxLength) {
		this.view = view;
		this.maxLength = maxLength;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Cutting the text back to the limit calls this method again with the shortened text.
		if (s.length() > maxLength) {
			s.delete(maxLength, s.length());
			return;
		}
		view.setText(maxLength, s.length());
	}
}
