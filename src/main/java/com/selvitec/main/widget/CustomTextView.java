package com.selvitec.main.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.support.AppUtils;
import app.support.SessionManager;

/**
 * A text view in the font of the selected language
 */
public class CustomTextView extends AppCompatTextView {

	public CustomTextView(Context context) {
		super(context);
		applyFont(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(context);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyFont(context);
	}

	private void applyFont(Context context) {
		if (isInEditMode()) {
			return;
		}
		Typeface tf = AppUtils.INSTANCE.getFontForLanguage(context, new SessionManager(context).getLanguageId());
		// Keeps the bold or italic style given in the layout.
		int style = getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL;
		setTypeface(tf, style);
	}
}
