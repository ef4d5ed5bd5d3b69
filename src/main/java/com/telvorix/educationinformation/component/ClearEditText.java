/*
 * The right compound drawable serves as the clear button; the text watcher shows it only while
 * there is text, and onTouchEvent treats a release over the right padding as a tap on it.
 */
package com.telvorix.educationinformation.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An input with a clear button at its right end, shown while it holds text; tapping it empties the
 * input and tells the ClearListener.
 */
public class ClearEditText extends EditText implements TextWatcher {

	public interface ClearListener {
		void onClear();
	}

	private Drawable clearIcon;
	private ClearListener clearListener;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 of the compound drawables is the right one, so a drawableRight from the layout
		// becomes the icon; otherwise a system clear icon is used.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// setCompoundDrawables draws using each drawable's own bounds, so without this line the
		// icon would have empty bounds and not show.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		showClearIcon(false);
		addTextChangedListener(this);
	}

	public void setClearListener(ClearListener clearListener) {
		this.clearListener = clearListener;
	}

	private void showClearIcon(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A hit is a release within the right total padding, which holds the icon, and counts only
		// while the icon is shown.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			// Emptying the text also runs onTextChanged, which hides the icon again.
			setText("");
			if (clearListener != null) {
				clearListener.onClear();
			}
			// Consuming the event keeps EditText from also handling this release.
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		showClearIcon(s.length() > 0);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
