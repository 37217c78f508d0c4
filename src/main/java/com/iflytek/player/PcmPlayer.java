/*
 * Plays a PcmItem's raw samples through a streaming AudioTrack. play derives the duration from the
 * item's byte length and format, then builds the track with a 10 ms notification period and an end
 * marker. It starts a thread that copies buffers from the item into the track until the data ends,
 * stop clears the thread, or the thread is interrupted. Position grows by 10 ms per periodic
 * callback. Completion comes from the marker or from a delayed message to PlaybackHandler, and the
 * completed flag lets the listener hear it once per play.
 */
package com.iflytek.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.iflytek.player.item.PcmItem;
import com.iflytek.utility.DebugLog;

import java.io.IOException;

public class PcmPlayer extends BasePlayer implements AudioTrack.OnPlaybackPositionUpdateListener, Runnable {
	/**
	 * PCM数据
	 */
	private PcmItem source;
	
	/**
	 * PCM数据格式
	 */
	private PcmItem.PcmFormat format;
	
	/**
	 * 播放时长
	 */
	private int durationMs = 0;
	
	/**
	 * 系统所需的最小的缓冲区
	 */
	private int minBufferSize = 0;
	
	/**
	 * 缓冲区
	 */
	private byte[] buffer = null;
	
	/**
	 * 已播放时长
	 */
	private int playedMs = 0;
	
	/**
	 * 系统播放的音频数据跟踪
	 */
	private AudioTrack audioTrack = null;
	
	/**
	 * 通知播放的间隔
	 */
	private int notificationPeriod;
	
	/**
	 * 播放状态
	 */
	private PlayState state = PlayState.UNINIT;
	
	/**
	 * 播放线程
	 */
	private Thread playThread;
	
	/**
	 * 播放状态回调
	 */
	private PlayerListener listener;
	
	/**
	 * 回调句柄
	 */
	private Handler handler = new PlaybackHandler(this);
	
	/**
	 * 控制播放速率，当streaming时，CPU可能会满载运行
	 */
	private boolean throttled = false;
	
	/**
	 * 播放完成标记
	 */
	private boolean completed = false;
	
	@Override
	public boolean isSupported(PlayerType type) {
		return type == PlayerType.TypePCM;
	}

	@Override
	public boolean isPrepared() {
		return false;
	}

	@Override
	public void init(Context context) {
		state = PlayState.READY;
	}

	@Override
	public void release() {
		stop();
	}

	@Override
	public int play(PlayableItem item) {
		if (item == null) {
			return -1;
		}
		// Reset so that this play can report completion again.
		completed = false;
		state = PlayState.OPENING;
		if (listener != null) {
			listener.onPlayStateChangedA();
		}
		
		// The cast requires a PcmItem; the playback position starts at the item's start offset in
		// milliseconds.
		source = (PcmItem) item;
		playedMs = source.getStartOffset();
		format = source.getFormat();
		if (format == null) {
			return -1;
		}
		// Stereo length is halved before the division. So 64000 bytes of 16-bit mono at 16000 Hz
		// and 128000 bytes of 16-bit stereo at 16000 Hz both give 64000 × 1000 × 8 / (16 × 16000)
		// = 2000 ms.
		long durationByte = source.getLength();
		if (format.channels == 2) {
			durationByte = durationByte / 2;
		}
		durationMs = (int) (durationByte * 1000 * 8 / (format.bitsPerSample * format.sampleRate));
		DebugLog.debug("jdoe", "PCM数据长度：" + durationByte);
		DebugLog.debug("jdoe", "PCM bits: " + format.bitsPerSample);
		DebugLog.debug("jdoe", "PCM 采样率：" + format.sampleRate);
		DebugLog.debug("jdoe", "PCM 时长： " + durationMs / 1000);
		//当时长小于1时，时间回调并不能25*10来触发，如1我们就无法知道播放的进度，播放完成也无法获得状态
        //因此，如果时长小于1秒钟就延时1秒钟来采集进度
		if (durationMs / 1000 <= 0) {
			handler.sendEmptyMessageDelayed(0, 1000);
		}
		//当时长减去播放时长小于一秒钟，因为时间回调最小的粒度是10ms，而秒钟又可能是小数，
		//所以事件回调无法回调到完成状态
		if (durationMs - playedMs < 1000) {
			handler.sendEmptyMessageDelayed(0, durationMs - playedMs);
		}
		
		if (format.bitsPerSample != 16 && format.bitsPerSample != 8) {
            DebugLog.warn("PCMPlayer", "注意：可能比特率传递错了，应该传递8或者16");
		}
		
		setupTrack();
		state = PlayState.PLAYING;
		if (listener != null) {
			listener.onPlaybackStart();
		}
		
		playThread = new Thread(this);
		playThread.start();

		return 0;
	}

	@Override
	public boolean pause() {
		// Only a PLAYING player pauses. Pending completion messages are removed so a paused clip
		// does not report completion, and the feeding thread waits in its pause loop.
		boolean paused = false;
		if (state == PlayState.PLAYING) {
			state = PlayState.PAUSED;
			try {
				audioTrack.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
			handler.removeMessages(0);
			if (listener != null) {
				listener.onPlaybackPaused();
			}
			paused = true;
		}
		return paused;
	}

	@Override
	public boolean resume() {
		if (state == PlayState.PAUSED) {
			audioTrack.play();
			state = PlayState.PLAYING;
			// pause removed the completion message, so it is queued again when less than a second
			// remains.
			if (durationMs - playedMs <= 1000) {
				handler.sendEmptyMessageDelayed(0, 1000);
			}
			if (listener != null) {
				listener.onPlaybackResume();
			}
			return true;
		}
		return false;
	}

	@Override
	public int stop() {
		try {
			// The field is cleared before the thread is interrupted; run keeps its own reference
			// and releases that track when it exits.
			if (audioTrack != null) {
				try {
					audioTrack.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				audioTrack = null;
			}
			if (playThread != null) {
				playThread.interrupt();
				playThread = null;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		if (source != null) {
			try {
				source.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			source = null;
		}
		state = PlayState.READY;
		if (listener != null) {
			listener.onPlayStateChangedB();
		}
		return 0;
	}

	@Override
	public PlayState getState() {
		return state;
	}

	@Override
	public void setListener(PlayerListener listener) {
		this.listener = listener;
	}

	@Override
	public int getDuration() {
		return durationMs;
	}

	@Override
	public int getPosition() {
		return playedMs;
	}

	private int setupTrack() {
		int channelConfiguration = format.channels == 1 ?
				AudioFormat.CHANNEL_CONFIGURATION_MONO :
				AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		int encodeFormat = format.bitsPerSample == 8 ?
				AudioFormat.ENCODING_PCM_8BIT:
				AudioFormat.ENCODING_PCM_16BIT;
		
		// The read buffer has the minimum size and the track buffer twice that, so each buffer
		// written fits.
		minBufferSize = AudioTrack.getMinBufferSize(format.sampleRate, channelConfiguration, encodeFormat);
		buffer = new byte[minBufferSize];
		
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
									format.sampleRate,
									channelConfiguration,
									encodeFormat,
									minBufferSize * 2,
									AudioTrack.MODE_STREAM);
		
		// Frames per 10 ms, e.g. 16000 Hz gives 160, matching the 10 ms added in
		// onPeriodicNotification.
		notificationPeriod = format.sampleRate * 10 / 1000;
		audioTrack.setPositionNotificationPeriod(notificationPeriod);
		
		// The marker sits at the end, counted in frames: 2000 ms at 16000 Hz is 32000 frames. The
		// long cast keeps the product from overflowing.
		int notificationFrame = (int) (((long) format.sampleRate) * durationMs / 1000);
		audioTrack.setNotificationMarkerPosition(notificationFrame);
		audioTrack.setPlaybackPositionUpdateListener(this);
		
		onTrackReady();
		return 0;
	}

	@Override
	public void run() {
		
		AudioTrack track = audioTrack;
		try {
			// The first buffer is written before play() so the track starts with data.
			int count = source.read(buffer);		
			track.write(buffer, 0, count);
			track.play();
			count = source.read(buffer);
			
			while (count > 0 && playThread != null && !Thread.interrupted()) {
				try {
					if (throttled) {
						Thread.sleep(10);
						continue;
					}
					Thread.sleep(0);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					break;
				}
				
				synchronized (this) {
					if (track == null) {
						return;
					}
					track.write(buffer, 0, count);
				}
				count = source.read(buffer);
				// While paused, the next buffer is held and the thread polls every 100 ms; an
				// interrupt during this sleep ends the thread through the outer catch.
				while (state == PlayState.PAUSED) {
					Thread.sleep(100);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (track != null) {
			track.release();
		}
	}

	@Override
	public void onMarkerReached(AudioTrack track) {
		DebugLog.error("jdoe", "play complete1");
		state = PlayState.READY;
		onPlaybackComplete();
	}

	@Override
	public void onPeriodicNotification(AudioTrack track) {
		// In the last second, each callback queues another completion one second out. The first to
		// fire completes, and onPlaybackComplete removes the rest.
		playedMs += 10;
		if (durationMs - playedMs <= 1000) {
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	@Override
	public void onProgress(int pos, int duration) {
		onTrackReady();
	}
	
	private void onTrackReady() {
		
	}
	
	/**
	 * 回调完成状态
	 */
	final void onPlaybackComplete() {
		// Reached from the marker callback and from PlaybackHandler. completed keeps the listener
		// from being told twice, while the state is set to READY every time.
		state = PlayState.READY;
		if (listener != null && !completed) {
			completed = true;
			listener.onPlaybackComplete();
			DebugLog.error("jdoe", "play complete");
		}
		handler.removeMessages(0);
	}
}
