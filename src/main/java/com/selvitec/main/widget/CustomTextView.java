package com.selvitec.main.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.support.AppUtils;
import app.support.SessionManager;

/**
 * A text view in the font of the selected language
 */
public class CustomTextView extends AppCompatTextView {

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(this);
	}

	static void applyFont(TextView view) {
		if (view.isInEditMode()) {
			return;
		}
		Context context = view.getContext();
		Typeface tf = AppUtils.INSTANCE.getFontForLanguage(context, new SessionManager(context).getLanguageId());
		// Keeps the bold or italic style given in the layout.
		int style = view.getTypeface() != null ? view.getTypeface().getStyle() : Typeface.NORMAL;
		view.setTypeface(tf, style);
	}
}
