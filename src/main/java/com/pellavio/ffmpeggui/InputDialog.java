/*
 * Dialog with one text field and OK and Cancel buttons. Its views exist only after onCreate, so
 * the constructor stores the title and starting text, and onCreate applies them. OK passes the
 * typed text to the Gui's onEnter, then clears the field and dismisses; Cancel only clears and
 * dismisses. Input is limited by the filters in Gui.Input_Filter.
 */
package com.pellavio.ffmpeggui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Show text input dialog
 * 
 */
public class InputDialog extends Dialog {
	private EditText text;
	private Button ok;
	private Button cancel;
	private Gui gui;
	private String title;
	private String start_text;

	public InputDialog(Context context, Gui gui, String title, String start_text) {
		super(context);
		this.gui = gui;
		this.title = title;
		this.start_text = start_text;
	}

	/**
	 * Inflate layout and OnClicks
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_input);
		this.setTitle(title);
		this.setCancelable(true);

		ok = (Button) findViewById(R.id.input_button_ok);
		cancel = (Button) findViewById(R.id.input_button_cancel);
		text = (EditText) findViewById(R.id.input_edit_text);

		text.setText(start_text);

		// OK button
		ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onEnter(text.getText().toString());
				// Close runs after onEnter, so the text is read before it is cleared.
				Close();
			}

		});
		// CANCEL button
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Close();
			}
		});

		text.setFilters(Gui.Input_Filter);

	}

	/**
	 * Processing input
	 * 
	 * @param inputText
	 */
	public void onEnter(String inputText) {
		gui.onEnter(inputText);
	}

	/**
	 * Clear input and close dialog
	 */
	protected void Close() {
		text.setText("");
		dismiss();
	}

}
