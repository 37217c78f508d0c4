/*
 * Play item for a local file: the path is returned as its URL, the type is local music, and the
 * request listener and cancel methods do nothing.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.player.AbstractUrlPlayItem;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;

/**
 * 本地音乐，使用此类型播放器
 */
public class LocalPlayableItem extends AbstractUrlPlayItem {
	/**
	 * 本地音乐路径
	 */
	private String path;
	
	/**
	 * 本地音乐播放
	 * @param path 本地音乐路径
	 */
	public LocalPlayableItem(String path) {
		this.path = path;
	}

	@Override
	public String resolveUrl() {
		// A null path fails here, when the URL is resolved, not at construction.
		if (path == null) {
			throw new IllegalArgumentException("本地音乐：没有设置路径");
		}
		return path;
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.TypeLocalMusic;
	}

	@Override
	public void setRequestListener(Context context, ErrorListener listener) {
		
	}

	@Override
	public void cancelRequest() {
		
	}

	@Override
	public boolean isStreaming() {
		return true;
	}

	@Override
	public PlayableItem.PlayableItemType getItemType() {
		return PlayableItemType.Type_Local;
	}

	/**
	 * 判断本地音乐路径是否相同
	 */
	@Override
	protected boolean matchesSource(PlayableItem item) {
		// Both paths must be non-null. A leading /mnt is cut off, so /mnt/sdcard/a.mp3 matches
		// /SDCARD/a.mp3, ignoring case.
		if (item != null && item instanceof LocalPlayableItem) {
			if (path == null) {
				return false;
			}
			String thisPath = path;
			if (thisPath.startsWith("/mnt/")) {
				thisPath = path.substring(4);
			}
			String thatPath = ((LocalPlayableItem) item).path;
			if (thatPath == null) {
				return false;
			}
			if (thatPath.startsWith("/mnt/")) {
				thatPath = thatPath.substring(4);
			}
			
			return thisPath.equalsIgnoreCase(thatPath);
		}
		return false;
	}
}
