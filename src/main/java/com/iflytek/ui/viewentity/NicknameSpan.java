package com.iflytek.ui.viewentity;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 消息内容中发送者昵称的点击区域：点击时通知列表的监听者。
 */
class NicknameSpan extends ClickableSpan {
	final UserMessageAdapter adapter;
	final int position;

	NicknameSpan(UserMessageAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View widget) {
		if (adapter.mListener != null) {
			adapter.mListener.onClickNickName(position);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// 颜色由另设的ForegroundColorSpan决定，这里只去掉下划线
		ds.setUnderlineText(false);
	}
}
