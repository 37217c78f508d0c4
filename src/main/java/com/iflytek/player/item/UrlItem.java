/*
 * Play item for a network audio URL given at construction, typed as net music, locked and
 * playable. getStreamType returns the duration set by withDuration, which returns this for
 * chaining.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.player.AbstractUrlPlayItem;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.NetworkTypeUtil;

/**
 * URL形式的播放器
 */
public class UrlItem extends AbstractUrlPlayItem {
	
    /**
     * 铃声版本
     */
	private int version = -1;
	
	/**
	 * 播放URL
	 */
	private String url2;
	
	private Context context;
	
	/**
	 * 时长
	 */
	private int duration = 0;

	/**
	 * URL播放器
	 * @param url   URL地址
	 */
	public UrlItem(String url, Context context) {
		this.url2 = url;
		DebugLog.error("kuyin", "play audio url:" + url2);
		// The context argument is not used; the application instance is kept instead.
		this.context = MyApplication.getInstance();
	}
	
	public UrlItem withDuration(int duration) {
		this.duration = duration;
		return this;
	}

	@Override
	public int getStreamType() {
		return this.duration;
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.TypeNetMusic;
	}

	@Override
	public boolean isPlayable() {
		return true;
	}

	@Override
	public String resolveUrl() {
		return url2;
	}

	@Override
	public PlayableItem.PlayableItemType getItemType() {
		return PlayableItem.PlayableItemType.Type_Url;
	}

	@Override
	protected boolean matchesSource(PlayableItem item) {
		if (item != null && item instanceof UrlItem) {
			UrlItem that = (UrlItem) item;
			// version stays -1 in this class, so matching comes down to the URL, ignoring case; a
			// null URL never matches.
			if (this.version == that.version) {
				if (this.url2 == null) {
					return false;
				}
                return this.url2.equalsIgnoreCase(that.url2);
			}
			return false;
		}
		return false;
	}

	@Override
	public boolean isLocked() {
		return true;
	}
	
	@Override
	public boolean isSeekable() {
        if (context == null) {
            return true;
        }
		// Seekable only when the network type name contains wap. With no context the answer is
		// true, and an unknown network counts as Wi-Fi, giving false.
		String network = NetworkTypeUtil.getNetworkType(context);
		if (network == null){
			network = "Wifi";
		}
		return network.trim().toLowerCase().contains("wap");
	}
}
