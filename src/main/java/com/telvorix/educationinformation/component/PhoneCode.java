/*
 * A numeric input capped at four characters; after every edit its watcher reports a complete code
 * or an incomplete one to the listener. setCode detaches the listener while it writes the text.
 */
package com.telvorix.educationinformation.component;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Input of a four-digit SMS code; tells its listener when the code is complete or no longer is.
 * setCode fills it without telling the listener.
 */
public class PhoneCode extends EditText {

	public interface OnCodeChangeListener {
		void onCodeComplete(String code);

		void onCodeIncomplete();
	}

	private static final int CODE_LENGTH = 4;
	private OnCodeChangeListener codeChangeListener;

	public PhoneCode(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The length filter stops typing or pasting beyond four characters.
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
		setInputType(InputType.TYPE_CLASS_NUMBER);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Without a listener, edits go unreported.
				if (codeChangeListener == null) {
					return;
				}
				// Fires on every edit: reaching four digits reports the code, and any shorter
				// text, such as after one deletion, reports incomplete.
				if (s.length() == CODE_LENGTH) {
					codeChangeListener.onCodeComplete(getCode());
				} else {
					codeChangeListener.onCodeIncomplete();
				}
			}
		});
	}

	public void setOnCodeChangeListener(OnCodeChangeListener listener) {
		codeChangeListener = listener;
	}

	public String getCode() {
		return getText().toString();
	}

	public void setCode(String code) {
		OnCodeChangeListener listener = codeChangeListener;
		// The listener is detached so the setText below fires neither callback, then put back.
		codeChangeListener = null;
		setText(code);
		codeChangeListener = listener;
	}

	public void showKeyboard() {
		// The view takes focus first, since the soft keyboard is shown for the focused view.
		requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
	}
}
