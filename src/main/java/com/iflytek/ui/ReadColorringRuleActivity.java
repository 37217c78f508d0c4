/*
 * Shows the common-questions page in a web view titled from the usually_qustion string, hides the
 * right-hand title buttons, and reports page start and end on resume and pause.
 */
package com.iflytek.ui;

import android.os.Bundle;

import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.WebViewEntity;
import com.iflytek.voiceshow22.R;

public class ReadColorringRuleActivity extends BasePH20Activity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideRightBtns();
	}
	
	@Override
	protected BaseViewEntity initViewEntity() {
		String titleString = getResources().getString(R.string.usually_qustion);
		return new WebViewEntity(this, getApplication(), this, titleString,"常见问题");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		flowerCollectorPageStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}
}
