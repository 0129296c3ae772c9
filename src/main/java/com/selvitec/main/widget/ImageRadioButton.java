/*
 * A compound option widget that inflates image_radio_button into itself: a RadioButton, an
 * ImageView and the enclosing RelativeLayout. A tap on the image or the layout checks the radio
 * button, and a tap on any of the three reports the widget to IRBClickListener. Checked-state
 * changes are forwarded to IRBCheckChangeListener. XML attributes set the text, colour, line
 * spacing, compound drawables, background and a language-dependent typeface. Showing text hides
 * the image, and showing an image clears the text.
 */
package com.selvitec.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.selvitec.gujarat.gujarati.R;

import app.support.AppUtils;
import app.support.SessionManager;

public class ImageRadioButton extends LinearLayout{

	RelativeLayout layout;
	RadioButton radioButton;
	ImageView imageView;
	private IRBCheckChangeListener checkChangeListener;
	private IRBClickListener clickListener;
	
	/**
	 * Only the XML-inflation constructor exists, so attrs is always supplied to init for reading
	 * the styled attributes.
	 */
	public ImageRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Forwards only when a listener is registered; the radio button's own toggling still happens
	 * without one.
	 */
	CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(checkChangeListener!=null){
				checkChangeListener.onIRBCheckedChanged(buttonView,isChecked);
			}
		}
	};

	/**
	 * setChecked(true) fires checkedListener only if the state actually changes, so tapping an
	 * option that is already selected notifies the click listener alone.
	 */
	View.OnClickListener imageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			radioButton.setChecked(true);
			notifyClickListener();
		}
	};

	View.OnClickListener layoutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			radioButton.setChecked(true);
			notifyClickListener();
		}
	};

	/**
	 * A direct tap already toggles the radio button itself, so here only the click listener is
	 * notified.
	 */
	View.OnClickListener radioClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			notifyClickListener();
		}
	};

	private void notifyClickListener(){
		if(clickListener!=null){
			clickListener.onIRBClick(this);
		}
	}

	private void init(Context context, AttributeSet attrs){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated children directly to the widget, so the
		// findViewById calls below search its own subtree.
		inflater.inflate(R.layout.image_radio_button, this);

		radioButton = findViewById(R.id.rbQuestion);
		imageView = findViewById(R.id.ivImage);
		layout = findViewById(R.id.layoutIRB);

		// The listeners are wired before any external listener is set; the null checks in the
		// forwarders keep early events harmless.
		radioButton.setOnCheckedChangeListener(checkedListener);
		imageView.setOnClickListener(imageClickListener);
		layout.setOnClickListener(layoutClickListener);
		radioButton.setOnClickListener(radioClickListener);

		//clear drawable from radio button
		radioButton.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
		radioButton.setBackgroundResource(android.R.color.transparent);
			
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageRadioButton);			
		setIRBText(a.getString(R.styleable.ImageRadioButton_irbText));
		setIRBTextColor(a.getColor(R.styleable.ImageRadioButton_irbTextColor, getResources().getColor(R.color.option_unselected_text_color)));
		setIRBLineSpacing(a.getDimension(R.styleable.ImageRadioButton_irbLineSpacing, context.getResources().getDimension(R.dimen.practice_opt_line_spacing)));
		setIRBDrawables(a.getDrawable(R.styleable.ImageRadioButton_irbDrawableLeft),
                a.getDrawable(R.styleable.ImageRadioButton_irbDrawableTop),
                a.getDrawable(R.styleable.ImageRadioButton_irbDrawableRight),
                a.getDrawable(R.styleable.ImageRadioButton_irbDrawableBottom));
		setIRBBackgroundDrawable(a.getDrawable(R.styleable.ImageRadioButton_irbBackground));
		// The base typeface depends on the session's language id, and the irbIsBold and
		// irbIsItalic flags then choose the style: both true gives BOLD_ITALIC.
		Typeface tf = AppUtils.INSTANCE.getFontForLanguage(context, new SessionManager(context).getLanguageId());
		boolean bold = a.getBoolean(R.styleable.ImageRadioButton_irbIsBold, false);
		boolean italic = a.getBoolean(R.styleable.ImageRadioButton_irbIsItalic, false);
		if(bold && italic){
			radioButton.setTypeface(tf, Typeface.BOLD_ITALIC);
		}else if(bold){
			radioButton.setTypeface(tf, Typeface.BOLD);
		}else if(italic){
			radioButton.setTypeface(tf, Typeface.ITALIC);
		}else{
			radioButton.setTypeface(tf);
		}
		// Must come after the last read from the typed array.
		a.recycle();
	}
	
	public boolean isChecked() {
		return radioButton.isChecked();
	}
	
	/**
	 * These are resource ids, where 0 leaves that side without a drawable.
	 */
	public void setIRBDrawableIds(int dl, int dt, int dr, int db){
		radioButton.setCompoundDrawablesWithIntrinsicBounds(dl, dt, dr, db);
	}

	public void setIRBDrawables(Drawable dl, Drawable dt, Drawable dr, Drawable db){
		radioButton.setCompoundDrawablesWithIntrinsicBounds(dl, dt, dr, db);
	}

	public void setIRBBackgroundColor(int color){
		layout.setBackgroundColor(color);
	}
	
	public void setIRBBackgroundDrawable(Drawable drawable){
		// A null drawable keeps the background from the layout file instead of clearing it.
		if(drawable!=null){
			layout.setBackgroundDrawable(drawable);
		}
	}
	
	public void setIRBChecked(boolean checked) {
		radioButton.setChecked(checked);
	}
	
	public void setIRBImage(int resId) {
		radioButton.setText("");
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(resId);
	}
	
	public void setIRBLineSpacing(float spacing){
		// The spacing is extra pixels added to each line, with the multiplier held at 1.
		radioButton.setLineSpacing(spacing, 1);
	}
	
	/**
	 * The image is hidden even when text is null, and in that case the previous text stays.
	 */
	public void setIRBText(String text) {
		imageView.setVisibility(View.GONE);
		if(text!=null){
			radioButton.setText(text);
		}
	}
	
	public void setIRBTextColor(int textColor) {
		radioButton.setTextColor(textColor);
	}
	
	/**
	 * A null listener also detaches checkedListener from the radio button; a non-null one
	 * reattaches it.
	 */
	public void setOnIRBCheckChangeListener(IRBCheckChangeListener checkChangeListener){
		if(checkChangeListener==null){
			radioButton.setOnCheckedChangeListener(null);
		}else{
			radioButton.setOnCheckedChangeListener(checkedListener);
		}
		this.checkChangeListener = checkChangeListener;
	}
	
	/**
	 * Clearing the listener also removes the internal click handlers, so taps on the image or
	 * layout then no longer check the radio button.
	 */
	public void setOnIRBClickListener(IRBClickListener clickListener){
		if(clickListener==null){
			imageView.setOnClickListener(null);
			layout.setOnClickListener(null);
			radioButton.setOnClickListener(null);
		}else{
			imageView.setOnClickListener(imageClickListener);
			layout.setOnClickListener(layoutClickListener);
			radioButton.setOnClickListener(radioClickListener);
		}
		this.clickListener = clickListener;
	}
	

	public interface IRBCheckChangeListener{
		void onIRBCheckedChanged(CompoundButton compoundButton, boolean isChecked);
	}

	public interface IRBClickListener{
		void onIRBClick(ImageRadioButton irb);
	}
}
