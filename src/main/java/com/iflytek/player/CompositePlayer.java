/*
 * Routes playback to one concrete player chosen by the item's player type, and forwards later
 * control and query calls to that player. play prefers the cache-stream player for a locked item
 * of a type it supports. Otherwise it takes the first listed player for the type, hands it the
 * stored context, listener and saved progress window, and releases the previous player if it
 * changed. Without a current player, calls return -1, false, 0 or UNINIT, and delegate exceptions
 * are caught and printed.
 */
package com.iflytek.player;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 复合播放器，支持URL播放，也支持PCM的播放
 */
public class CompositePlayer extends AbstractPlayer {
	/**
	 * 具体实现类的列表
	 */
	private List<BasePlayer> players = new ArrayList<BasePlayer>();
	
	/**
	 * 用于处理缓冲流的播放器
	 */
	private CacheStreamPlayer handlerPlayer = null;
	
	/**
	 * 播放上下文
	 */
	private Context context;
	
	/**
	 * 播放状态监测
	 */
	private PlayerListener listener;
	
	/**
	 * 当前播放器
	 */
	private BasePlayer current = null;
	
	/**
	 * 当前播放器实现的起始播放时间
	 */
	private int startOffset = -1;
	
	/**
	 * 当前播放器实现的总时长
	 */
	private int endOffset = -1;
	
	public CompositePlayer(boolean playLocked) {
		populatePlayers(players, playLocked);
	}
	
	/**
	 * List order is the priority selectPlayer uses: URL, then PCM, then assets. The no-argument
	 * Handler binds to the calling thread's Looper, so building with playLocked true needs a
	 * thread that has one.
	 */
	protected void populatePlayers(List<BasePlayer> players, boolean playLocked) {
		if (playLocked) {
			this.handlerPlayer = new CacheStreamPlayer(new Handler());
		}
		players.add(new UrlPlayer());
		players.add(new PcmPlayer());
		players.add(new AssetsPlayer());
	}
	
	@Override
	public boolean isSupported(PlayerType type) {
		// True if any listed player supports the type; the cache-stream player is not consulted
		// here.
		boolean supported = false;
		for (int i = 0; i < players.size(); i++) {
			BasePlayer player = players.get(i);
			if (player.isSupported(type)) {
				supported = true;
				break;
			}
		}
		return supported;
	}

	@Override
	public boolean isPrepared() {
		return current != null? current.isPrepared(): false;
	}

	@Override
	public void init(Context context) {
		this.context = context;
	}

	@Override
	public void release() {
		try {
			if (current != null) {
				current.release();
				current = null;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int play(PlayableItem item) {
		int result = -1;
		if (item == null) {
			return result;
		}
		try {
			// The old player is kept until the new one is chosen. If the same instance is picked
			// again, such as one PcmPlayer for two PCM items in a row, it is not released.
			BasePlayer oldPlayer = current;
			current = null;
			if ((handlerPlayer != null) && item.isLocked() && handlerPlayer.isSupported(item.getPlayerType())) {
				handlerPlayer.init(context);
				handlerPlayer.setListener(listener);
				// The initial -1/-1 window in the fields is skipped; only a window set through
				// onProgress, with start at least 0 and length above 0, is passed on.
				if (startOffset >= 0 && endOffset > 0) {
					handlerPlayer.onProgress(startOffset, endOffset);
				}
				current = handlerPlayer;
			}
			if (current == null) {
				current = selectPlayer(item.getPlayerType());
			}
			if (oldPlayer != null && current != oldPlayer) {
				oldPlayer.release();
			}
			// When no player supports the type, current stays null and -1 is returned.
			if (current != null) {
				result = current.play(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean pause() {
		boolean result = false;
		try {
			if (current != null) {
				result = current.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean resume() {
		boolean result = false;
		try {
			if (current != null) {
				result = current.resume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public int stop() {
		try {
			if (current != null) {
				current.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 0 is returned whatever the delegate's stop returned.
		return 0;
	}

	@Override
	public PlayState getState() {
		try {
			BasePlayer player = current;
			if (player != null) {
				return player.getState();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return PlayState.UNINIT;
	}

	@Override
	public void setListener(PlayerListener listener) {
		// Stored so that players chosen by later play calls receive it too.
		this.listener = listener;
		try {
			if (current != null) {
				current.setListener(listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选择要调用的播放器
	 */
	private BasePlayer selectPlayer(PlayerType type) {
		// The first supporting player in list order wins. It is re-initialised with the context,
		// listener and progress window every time it is picked.
		BasePlayer selection = null;
		int total = players.size();

		for (int i = 0; i < total; i++) {
			BasePlayer current = players.get(i);
			if (current.isSupported(type)) {
				selection = current;
				current.init(context);
				current.setListener(listener);
				if (startOffset >= 0 && endOffset > 0) {
					current.onProgress(startOffset, endOffset);
				}
				break;
			}
		}
		return selection;
	}

	@Override
	public int getDuration() {
		try {
			if (current != null) {
				return current.getDuration();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public int getPosition() {
		try {
			if (current != null) {
				return current.getPosition();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public void onProgress(int pos, int duration) {
		// Only stored; the window reaches a player at its next selection in play, not the current
		// one.
		startOffset = pos;
		endOffset = duration;
	}
}
