package com.iflytek.ui.create;

/**
 * 保存评论铃声的结果回调(LocalMusicEditFragment 实现)。
 */
public class SaveCommentRingDlg {

	public interface OnSaveEventListener {
		void onSaveError();

		void onSaveComplte(String workId, String url);

		void onSaveCannel(String workId);
	}
}
