/*
 * Shows a wrapped copy of a source text under a line limit. setTextWithLines stores the text and
 * the limit and wraps at the current width, and onSizeChanged wraps the stored text again whenever
 * the view's size changes. Before wrapping, filterText removes four marker strings from
 * HtmlImageHelper, and TextLayoutUtils.wrapText fits the rest to the width; a null result is shown
 * as empty text. After each setText, applyLineEffect may append one or both of two of those
 * markers, depending on the limit.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.HtmlImageHelper;
import com.iflytek.utility.TextLayoutUtils;

public class MultiLineTextView extends TextView{
	private CharSequence displayText = "";
	private CharSequence sourceText = "";
	/**
	 * Stays -1 until setTextWithLines is first called; applyLineEffect appends nothing for -1,
	 * because no case matches it.
	 */
	private int maxLines = -1;

	public MultiLineTextView(Context context) {
		super(context);
	}

	public MultiLineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MultiLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Wraps again only when the size really changes, using the new width, so the unwrapped
		// sourceText is the text that gets refitted.
		if(sourceText != null && (w != oldw || oldh != h)){
			displayText = TextLayoutUtils.wrapText(filterText(sourceText.toString()),this,w,maxLines);
			if(displayText == null){
				displayText = "";
			}
			setText(displayText);
			applyLineEffect(maxLines);
		}
	}
	
	public void setTextWithLines(CharSequence text, int maxLines){
		if(TextLayoutUtils.isBlank(text)){
			text = "";
		}
		// Does nothing when both the text and the limit are unchanged. Called before layout,
		// getWidth returns 0, and onSizeChanged wraps again once the real width is known.
		if(sourceText == null || !sourceText.equals(text) || this.maxLines != maxLines){
			this.maxLines = maxLines;
			sourceText = text;
			int w = getWidth();
			displayText = TextLayoutUtils.wrapText(filterText(text.toString()),this,w,maxLines);
			if(displayText == null){
				displayText = "";
			}
			setText(displayText);
			applyLineEffect(maxLines);
		}
	}
	
	private String filterText(String displayText){
		// replaceAll reads each marker's string form as a regular expression, and removes every
		// match from the text before it is wrapped.
		return displayText.replaceAll(HtmlImageHelper.getInstance().getKuyinSpanned(MyApplication.getInstance().getApplicationContext()).toString(), "")
		.replaceAll(HtmlImageHelper.getInstance().getColorRingSpanned(MyApplication.getInstance().getApplicationContext()).toString(), "")
		.replaceAll(HtmlImageHelper.getInstance().getNewRingSpanned(MyApplication.getInstance().getApplicationContext()).toString(), "")
		.replaceAll(HtmlImageHelper.getInstance().getHotRingSpanned(MyApplication.getInstance().getApplicationContext()).toString(), "");
	}
	
	/**
	 * Limits 4 to 7 append the first suffix, 8 to 11 the second, and 12 to 14 both, in that order;
	 * any other value appends nothing. If append throws ArrayIndexOutOfBoundsException, the text
	 * becomes the wrapped text with every run of spaces removed and no suffix.
	 */
	private void applyLineEffect(Integer maxLines){
		if(maxLines != null){
			try{
				switch (maxLines) {
				case 4:
					appendFirstSuffix();
					break;
				case 5:
					appendFirstSuffix();
					break;
				case 6:
					appendFirstSuffix();
					break;
				case 7:
					appendFirstSuffix();
					break;
				case 8:
					appendSecondSuffix();
					break;
				case 9:
					appendSecondSuffix();
					break;
				case 10:
					appendSecondSuffix();
					break;
				case 11:
					appendSecondSuffix();
					break;
				case 12:
					appendFirstSuffix();
					appendSecondSuffix();
					break;
				case 13:
					appendFirstSuffix();
					appendSecondSuffix();
					break;
				case 14:
					appendFirstSuffix();
					appendSecondSuffix();
					break;
				}
				
			}catch(ArrayIndexOutOfBoundsException e){
				setText(displayText.toString().replaceAll("[ ]+", ""));
			}
		}
	}
	
	private void appendFirstSuffix(){
		this.append(HtmlImageHelper.getInstance().getNewRingSpanned(MyApplication.getInstance().getApplicationContext()));
	}
	
	private void appendSecondSuffix(){
		this.append(HtmlImageHelper.getInstance().getHotRingSpanned(MyApplication.getInstance().getApplicationContext()));
	}
	
	
}
