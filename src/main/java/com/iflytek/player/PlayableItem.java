package com.iflytek.player;

import java.io.IOException;

/**
 * 
 * 表示可以播放的媒体的基类
 * 
 */
public abstract class PlayableItem {

	/**
	 * 
	 * 可以播放的媒体类型
	 * 
	 */
	public enum PlayableItemType {
		/** TTS类型 **/
		Type_TTS,
		/** TTS2类型 */
		Type_TTS2,
		/** 资源类型 **/
		Type_Res,
		/** 网络媒体类型 **/
		Type_Network,
		
		/** 网络链接类型 **/
		Type_Url,
		
		/** 本地类型 **/
		Type_Local,
		
		/** 本地PCM文件 **/
		Type_PCM,
		/** 本地多个PCM文件 **/
		Type_MultiPCM,
		/** 资源文件 */
		Type_Assets;
	}

	abstract public PlayableItemType getItemType();

	abstract public PlayerType getPlayerType();
	
	/**
	 * 设置的url等信息
	 * @param url
	 */
	public void setUrl(String url) {	
	}
	
	/**
	 * 获取播放的url
	 * @return 播放的url
	 */
	public String getUrl() {
		return null;
	}
	
	public static interface ErrorListener {
		public void onError(String url, int errorCode, String desc);
	}	
	
	public boolean isStreaming() {
		return false;
	}
	
	/**
	 * 此元素是否可以播放。
	 * @return
	 */
	public boolean isPlayable() {
		// Defaults to false. Subclasses that can actually play must override this.
		return false;
	}
	
	public void close() throws IOException {		
	}
	
	/**
	 * 两个对象是否表示同一个源
	 * @param item
	 * @return
	 */
	protected abstract boolean matchesSource(PlayableItem item);

	/**
	 * 两个对象是否表示同一个播放源
	 * @param item
	 * @return
	 */
	public boolean isSameItem(PlayableItem item) {
		// Items of different types never match, so matchesSource can cast its argument to its own
		// class without a type check.
		if (item == null || item.getItemType() != getItemType()) {
			return false;
		}
		return matchesSource(item);
	}

	/**
	 * 是否可以seek
	 * @return
	 */
	public boolean isSeekable() {
		// Items are seekable by default. Subclasses that cannot seek override this.
		return true;
	}
	
	public boolean isLocked() {
		return false;
	}
}
