/*
 * Shows the number field's clear button when the field gains focus while holding text, and hides
 * it when focus leaves; it reads and changes the dialog's package-visible callerEdit and
 * clearButton directly.
 */
package com.iflytek.control.dialog;

import android.text.Editable;
import android.view.View;

/**
 * 手机输入框焦点更改监听器，当输入框获得焦点且内容不为空时，显示清空按钮，失去焦点时隐藏清空按钮
 * 
 * @category com.iflytek.control.dialog
 */
class CallerFocusListener implements View.OnFocusChangeListener {

	private final PhoneLoginDialog dialog;

	CallerFocusListener(PhoneLoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onFocusChange(View view, boolean focused) {
		 Editable edit = dialog.callerEdit.getText();
		 // Gaining focus with null or empty text leaves the button's visibility as it was.
		 if(focused){
			 if(edit != null){
				 //如果内容不为空，显示清空按钮
				 if(!edit.toString().equalsIgnoreCase("")){
					 dialog.clearButton.setVisibility(View.VISIBLE);
				 }
			 }
		 }else{
			 //如果输入框已经失去焦点,则隐藏清空按钮
			 dialog.clearButton.setVisibility(View.GONE);
		 }
	}
}
