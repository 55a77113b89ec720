package com.pellavio.ffmpeggui;

import android.text.InputFilter;

/**
 * Receiver of the text typed into an InputDialog
 * 
 */
public interface Gui {
	/** Filters of the input field: none */
	InputFilter[] Input_Filter = new InputFilter[0];

	/**
	 * Called with the field's text on OK; cancel does not call it.
	 */
	void onEnter(String text);
}
