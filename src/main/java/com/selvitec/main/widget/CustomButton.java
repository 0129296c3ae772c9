package com.selvitec.main.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button in the font of the selected language
 */
public class CustomButton extends AppCompatButton {

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		CustomTextView.applyFont(this);
	}
}
