/*
 * Plays a network audio stream through three stages: a stream source pushes raw bytes into a raw
 * chunk queue, a decode thread turns them into PCM chunks in a bounded decoded queue, and a play
 * thread writes those chunks to an AudioTrack. The public calls (open, prepare, play, pause, stop,
 * start) only queue Runnables on one shared single-thread executor, which runs the matching
 * do-method in submission order. targetState records what was requested, while playState follows
 * what actually ran. The audio format comes either from the format handler parsing buffered raw
 * bytes or from the decoder, and applyFormat then builds the AudioTrack that the play thread waits
 * for. Chunks are recycled through two pools, and calls must go open, then prepare, then play.
 */
package com.iflytek.player.streamplayer;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.player.PlayState;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.NetworkTypeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StreamAudioPlayer implements BaseStreamPlayer.PlaybackListener, BaseStreamPlayer.DataSink, DecodeCallback {
	
	/**
	 * Shared by every instance and created in the static block. Being single-threaded, it runs the
	 * queued open, prepare, play, pause, stop and release tasks one at a time, so each task sees
	 * the state left by the one before it.
	 */
	private static ExecutorService executor = null;
	
	/**
	 * 0 means no size has been chosen yet. In that case allocateBuffers takes the decoder's input
	 * size, and openStreamSource falls back to 4 * 1024.
	 */
	private int bufferSize = 0;// 缓冲长度
	
	private int duration = 0;// 时长
	private long currentTime = 0;// 当前时间
	/**
	 * Holds the timestamp of the chunk written before the current one; getCurrentPosition reports
	 * this value, so the reported position trails by one chunk.
	 */
	private long previousTime = 0;// 前一个时间
	private AudioTrack audioTrack;// 用于播放转好的PCM数据
	private BaseStreamPlayer streamSource;// 网络流处理
	private String dataSource;// 数据源
	private long fileLength;// 文件总长度
	private PlayState playState = PlayState.UNINIT;
	/**
	 * Set as soon as a task is queued, so getState reflects the request before the executor has
	 * run it.
	 */
	private PlayState targetState = PlayState.UNINIT;
	
	// 缓冲队列
	private StreamBufferQueue rawBuffer,// 原始流缓冲队列
			decodedBuffer;// 解码后缓冲队列
	private PlayThread playThread;// 播放线程
	private DecodeThread decodeThread;// 解码线程

	private Handler handler;

	/**
	 * Set only when openStreamSource succeeds and cleared only by release. doPlay, doPause,
	 * doStop, pause and stop all refuse to act while it is false.
	 */
	private boolean prepared = false;
	// 数据源是否接收完成
	private boolean dataEnded = false;
	// 解码线程是否已经执行完成
	private boolean decodeDone = false;
	
	/**
	 * Makes the play thread leave its loop and skip posting its completion runnable. It also ends
	 * the producer wait in writeData and drops the pending chunk.
	 */
	private boolean stopRequested = false;
	// 解码线程是否已经停止
	private boolean decodeStopped = false;
	// 音频信息
	private AudioParam audioParam;
	// 播放监听器
	private AudioDataListener audioListener = null;
	// 解码器
	private BaseAudioDecoder decoder = null;
	// 格式信息
	private AudioFormatHandler formatter = null;
	// 数据来源类别
	private int sourceType = 0;
	// 缓存数组
	private byte[] pcmBuffer = null,chunkBuffer;
	// 是否缓冲
	private boolean bufferingEnabled = true;
	// 正在播放
	private boolean audioFlowing = false;
	// 首次读取数据
	private boolean firstRead = true;
	// 是否已跳过文件头
	private boolean headerSkipped = false;
	// 音频音量
	private float leftVolume = 5,rightVolume = 5;
	// 输出流
	private OutputStream outputStream = null;
	/**
	 * Set when writeOutput throws and cleared by openStreamSource. While set, onResume does not
	 * fire the DataEndListener.
	 */
	private boolean outputFailed = false;// 输出是否失败
	// 数据项复用池
	private List<StreamChunk> rawItems = new ArrayList<StreamChunk>(),
			decodedItems = new ArrayList<StreamChunk>();
	private ResetListener resetListener;
	private ProgressListener progressListener;
	private PrepareListener prepareListener;
	private ErrorListener errorListener;
	private PlayStartListener playStartListener;
	private StopListener stopListener;
	private DataEndListener endListener;
	private int playMode;

	public StreamAudioPlayer( Handler callback) {
		handler = callback;
		dataEnded = false;
		// The queues are created here rather than in prepareSource so that writeData always has
		// queues to fill.
		initBuffers();
		// Read once per player. A value of 1 moves the play-start notification and the PLAYING
		// target state into DataBufferInputStream.read.
		playMode = NetworkTypeUtil.getNetworkTypeIndex(MyApplication.getInstance());
	}

	/**
	 * 提交加载音频资源任务
	 */
	public void open(String path) {
		// Passes 0 as the type, so prepareSource resolves no format; the formatter and decoder are
		// then created later by initDecoder.
		openAt(path, 0);
	}

	/**
	 * 提交加载音频资源任务
	 */
	public void openAt(String path, int position) {
		// The position argument reaches prepareSource as the source type, which selects a format
		// from FormatRegistry by id when it is nonzero.
		executor.execute(new OpenTask(path, position));
	}

	/**
	 * 加载音频资源
	 */
	public void prepareSource(String source, int type) {
			try {
				dataSource = source;
				this.sourceType = type;
				// Reset so that allocateBuffers reads the new decoder's input size instead of
				// keeping the previous stream's size.
				bufferSize = 0;
				if (sourceType != 0) {
					FormatRegistry.FormatInfo format = FormatRegistry
							.getInstance().findById(sourceType);
					if (format != null) {
						formatter = format.getHandler();
						decoder = format.createDecoder();
						allocateBuffers();
					}
				}
		} catch (Exception e) {
			// Failures are only printed. doPrepare still runs afterwards, and it fails only if
			// dataSource or a queue is null.
			e.printStackTrace();
		}
	}

	public void setBuffering(boolean buffering) {
		bufferingEnabled = buffering;
	}

	public void setOutputStream(OutputStream output) {
		// Closing the previous stream first means only one output stream receives copies of raw
		// blocks at a time.
		if (outputStream != null) {
			closeOutput();
		}
		outputStream = output;
	}
	/**
	 * 获取总的音频时间
	 */
	public int getProgressCount(){
		return duration;
	}
	
	/**
	 * 获取当前播放时间
	 */
	public int getCurrentPosition(){
		// Truncates the long timestamp to int.
		return (int) previousTime;
	}

	/**
	 * 提交准备播放任务
	 */
	public boolean prepare() {
		executor.execute(new PrepareTask());
		// The method returns true whatever happens later in doPrepare.
		targetState = PlayState.PREPARE;
		return true;
	}

	public boolean doPrepare() {
		try {
			if (dataSource == null || rawBuffer == null
					|| decodedBuffer == null) {
				// dataSource is null until the queued OpenTask has run, which is why prepare must
				// be called after open.
				return false;
			}
			previousTime = 0;
			int result = 0;
			// The guard means a second prepare only resets previousTime and does not open another
			// stream source.
			if (!prepared) {
				result = openStreamSource();
				if (result != 0)
					return false;
				prepared = true;
				setState(PlayState.PREPARE);
				// When isSupported is true the AudioParam comes from the decoder (see
				// updateFormat), so decoding must start now for the format to be learned.
				// Otherwise the decode thread starts in startPlayback.
				if (formatter != null && formatter.isSupported())
					startDecodeThread();

			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 提交释放播放器任务
	 */
	public boolean start() {
		// Queues StopTask, which runs release(), and sets the target state to READY.
		executor.execute(new StopTask());
		targetState = PlayState.READY;
		return true;
	}

	public boolean release() {
		try {
			// Stopping both threads and clearing the queues comes first, so the play thread is no
			// longer writing when the AudioTrack is released. prepared is cleared only afterwards
			// because doStop returns early when prepared is false.
			doStop(false);
			releaseAudioTrack();
			releaseStreamSource();
			prepared = false;
			setState(PlayState.UNINIT);
			if (decoder != null) {
				decoder.release();
				decoder = null;
			}
			closeOutput();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 提交开始播放任务
	 */
	public boolean play() {
		executor.execute(new PlayTask());
		// When playMode is 1 the target state is not set here; DataBufferInputStream.read sets it
		// to PLAYING once enough of the file has been buffered.
		if (playMode != 1) {
			targetState = PlayState.PLAYING;
		}
		return true;
	}

	private boolean doPlay() {
		try {
			if (!prepared) { // 没准备就绪，返回false
				return false;
			}
			DebugLog.error("StreamAudioPlayer", "开始播放");
			switch (playState) {
			// This case deliberately falls through into PAUSED, so starting from PREPARE resets
			// the clock and then starts the threads exactly as a resume does.
			case PREPARE: // 只有上次播放停止以后才能重新开始播放
				currentTime = 0;
				previousTime = 0;
			case PAUSED: // 暂停以后可以重新播放
				setState(PlayState.PLAYING);
				startPlayback();
				break;
			case PLAYING: // 如果在播放期间启动新的播放则无操作
				break;
			default:
				break;
			}
			// The listener fires on every prepared call, including when the state was already
			// PLAYING or READY.
			if (playMode != 1 && playStartListener != null) {
				playStartListener.onPlayStart(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 提交暂停播放任务
	 */
	public boolean pause() {
		if (!prepared) { // 没准备就绪，返回false
			return false;
		} else if (targetState == PlayState.PLAYING
				|| playState == PlayState.PLAYING) { // 只有在播放状态才能暂停播放
			executor.execute(new PauseTask());
			targetState = PlayState.PAUSED;
		}
		return true;
	}

	public boolean doPause() {
		try {
			if (!prepared) { // 没准备就绪，返回false
				return false;
			} else if (playState == PlayState.PLAYING) { // 只有在播放状态才能暂停播放
				setState(PlayState.PAUSED);
				// Passing false stops only the play thread and keeps the decode thread, both
				// queues and the pools. The decoder then stalls once the 8-chunk decoded queue is
				// full, and resume continues from the buffered PCM.
				resetPlayer(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 提交停止播放任务
	 */
	public boolean stop() {
		if (!prepared) { // 没准备就绪，返回false
			DebugLog.error("jdoe", "播放状态未就绪，停止播放失败...");
			return false;
		}
		targetState = PlayState.READY;
		// ResetTask runs doStop(true) on the executor after any earlier queued tasks.
		executor.execute(new ResetTask());
		return true;
	}

	public boolean doStop(boolean fileBuffer) {
		try {
			if (!prepared) { // 没准备就绪，返回false
				return false;
			}
			setState(PlayState.READY);
			// Both threads are stopped and joined before the queues and pools are cleared.
			resetPlayer(true);
			if (stopListener != null) {
				stopListener.onStop(this);
			}
			// These arrays are rebuilt only by allocateBuffers, which prepareSource and
			// initDecoder call.
			pcmBuffer = null;
			chunkBuffer=null;
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public PlayState getState() {
		return targetState;
	}

	/**
	 * Posts the new state as the message object. Direct writes to playState elsewhere (the play
	 * thread and finishReset) send no message.
	 */
	private synchronized void setState(PlayState state) {
		playState = state;
		if (handler != null) {
			handler.obtainMessage(8 << 1, 0, 0, playState).sendToTarget();
		}
	}

	private void createAudioTrack() {
		// The value from getSampleBit is passed to AudioTrack as the sample rate.
		int rate = audioParam.getSampleBit();
		int channel = audioParam.getChannel();
		int format = audioParam.getFormat();
		int minSize = AudioTrack.getMinBufferSize(rate, channel, format);
		// The track buffer is twice the platform minimum for this rate, channel and format.
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, rate, channel,
				format, minSize * 2, AudioTrack.MODE_STREAM);
		// The volumes start at 5 and are only applied when both are non-negative.
		if (leftVolume >= 0 && rightVolume >= 0) {
			audioTrack.setStereoVolume(leftVolume, rightVolume);
		}
	}

	private void releaseAudioTrack() {
		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
	    }
	 }

	private void startPlayThread() {
		// A new thread is created only when there is none or the previous one was told to stop, so
		// repeated play calls do not run two play threads.
		if (playThread == null || stopRequested) {
			stopRequested = false;
			playThread = new PlayThread();
			playThread.start();
	    }
	}

	private void onPrepareHook() {
	}

	private void startDecodeThread() {
		if (decodeThread == null || decodeStopped) {
			// decodeDone is cleared so the play thread does not treat the previous run's
			// completion as the end of this one.
			decodeDone = false;
			decodeStopped = false;
			decodeThread = new DecodeThread();
			decodeThread.start();
	    }
	}

	private void startPlayback() {
		onPrepareHook();
		// The decode thread starts first so PCM begins filling the decoded queue while the play
		// thread waits for the AudioTrack.
		startDecodeThread();
		DebugLog.error("StreamAudioPlayer", "启动播放线程");
		startPlayThread();
	}

	private void stopPlayThread() {
		Thread thread = playThread;
		// The field is cleared before joining so startPlayThread will create a fresh thread
		// afterwards. The join blocks until the thread has stopped the track; with stopRequested
		// set, it does not post its completion runnable.
		playThread = null;
		if (thread != null) {
			stopRequested = true;
			thread.interrupt();
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void onStopHook() {
	}

	private void stopDecodeThread() {
		// Stopping the decoder first lets decoder.start() in decodeRaw return. Interrupting the
		// thread then wakes any sleepQuietly wait.
		if (decoder != null)
			decoder.stop();
		Thread thread = decodeThread;
		decodeThread = null;
		if (thread != null) {
			decodeStopped = true;
			thread.interrupt();
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void resetPlayer(boolean reset) {
		stopPlayThread();
		onStopHook();

		if (reset) {
			stopDecodeThread();
			// Clearing happens after both threads are joined, so no thread can add a chunk after
			// the clear.
			rawBuffer.clear();
			decodedBuffer.clear();
			rawItems.clear();
			decodedItems.clear();

		}
	}

	final void finishReset() {
		// Both states are written directly, so the handler gets no state message here.
		playState = targetState = PlayState.READY;
		resetPlayer(true);
		pcmBuffer = null;
		chunkBuffer=null;
		System.gc();
		if (resetListener != null) {
			resetListener.onReset(this);
		}
	}

	private void updateFormat() {
		// This applies only while no format is known and the decoder supplies it. The decoder may
		// return null until it has seen enough data, which is why this is called after every
		// decoded block.
		if (formatter != null && formatter.isSupported() && audioParam == null) {
			AudioParam pm = decoder.getAudioParam();
			if (pm != null) {
				applyFormat(pm);
			}
		}
	}

	public void onPlayComplete() {
		resetPlayer(true);
		// Unless paused, the state returns to PREPARE so the next doPlay restarts from time 0.
		if (playState != PlayState.PAUSED) {
			setState(PlayState.PREPARE);
			targetState = PlayState.PREPARE;
		}
		DebugLog.debug("StreamAudioPlayer", "PlayAudio onPlayComplete ...");
	}

	public void writeData(byte[] data, int length) {
		StreamChunk item;
		if (audioParam != null) {
			int avgRate = rawBuffer.getChunkCount();
			// Once the format is known the producer waits while more than 256 raw chunks are
			// queued, checking every 100 ms. Before that there is no limit, because detectFormat
			// needs the raw bytes to accumulate.
			while (!stopRequested && !Thread.interrupted() && avgRate > 256) {
				DebugLog.error("StreamAudioPlayer", "超标，正在等待："
						+ "addRawDataItem::size=" + avgRate);
				if (!sleepQuietly(100))
					break;
				avgRate = rawBuffer.getChunkCount();
			}
			if (!stopRequested && (item = obtainRawItem(data, length)) != null)
				rawBuffer.addChunk(item);
		} else if ((item = obtainRawItem(data, length)) != null)
			rawBuffer.addChunk(item);
	}

	@Override
	public void initDecoder(String type) {
		try {
			// The decoder is built here only when prepareSource did not already resolve a format
			// by id. If findByType finds nothing, the resulting exception is caught and error 10
			// is reported below.
			if (formatter == null) {
				FormatRegistry.FormatInfo source = FormatRegistry.getInstance()
						.findByType(type);
				decoder = source.createDecoder();
				formatter = source.getHandler();
				allocateBuffers();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (decoder == null || formatter == null) {
			DebugLog.error("StreamAudioPlayer", "创建解码器失败");
			notifyError(10, -1);
		}
	}

	private void allocateBuffers() {
		// A nonzero bufferSize is kept. For example, a decoder input size of 4096 gives a
		// 4096-byte chunkBuffer and a pcmBuffer of getOutputBufferSize(4096).
		if (bufferSize == 0) {
			bufferSize = decoder.getInputBufferSize();
		}
		pcmBuffer = new byte[decoder.getOutputBufferSize(bufferSize)];
		chunkBuffer = new byte[bufferSize];
	}
	
	@Override
	public void write2(byte[] data, int length) {
		// A copy goes to the output stream before the data is queued. A length larger than the
		// array is clamped to data.length.
		writeOutput(data, length);

		if (length <= data.length)
			writeData(data, length);
		else
			writeData(data, data.length);
		int totalBytes = rawBuffer.getBufferedBytes();
		// The handler parses the format itself only when the decoder does not supply it
		// (isSupported is false).
		if (audioParam == null && formatter != null
				&& !formatter.isSupported()) {
			try {
				detectFormat(totalBytes);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (fileLength <= 0) {
			notifyProgress(0);
		} else {
			// For example, 512000 buffered bytes of a 2048000-byte file gives 25. An unknown
			// length (zero or less) reports 0.
			notifyProgress((int) (totalBytes * 100 / fileLength));
		}
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
		DebugLog.verbose("StreamAudioPlayer", "onDataSourceEnd: 数据下载完成了");
		// Treated as the end of data: read() stops waiting for chunks, decodeLoop ends once the
		// raw queue is drained, and recycleRawItem stops pooling.
		dataEnded = true;
		firstRead = false;
		headerSkipped = true;
		rawItems.clear();
		closeOutput();
		try {
			// -1 forces a parse of whatever has been buffered, which covers streams shorter than 8
			// KB.
			detectFormat(-1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (endListener != null && !outputFailed) {
			endListener.onDataEnd(this);
		}
	}

	private void detectFormat(int length) throws IOException {
		// Synchronized so that concurrent callers cannot both parse and apply a format. For
		// example, 6000 buffered bytes wait, while 9000 or a negative length trigger a parse. A
		// null result becomes an IOException, which callers only print.
		synchronized (this) {
			// 数据接收完成或已缓冲足够数据时解析音频格式
			if (audioParam == null
					&& (length < 0 || length >= 0 && length >= 8 * 1024)) {
				AudioParam param = formatter.parseParam(rawBuffer
						.toByteArray());
				if (param == null)
					throw new IOException("文件被破坏");
				applyFormat(param);
			}
		}
	}

	@Override
	public void onSeek(int errorCode) {
		DebugLog.error("StreamAudioPlayer", "网络连接出错");
		// Every call is reported as error type 0 with subcode -1.
		notifyError(0, -1);
	}

	@Override
	public void onPosition(long length) {
		// Used for progress, duration and the playMode 1 start threshold.
		fileLength = length;
		DebugLog.error("StreamAudioPlayer", "文件长度：" + fileLength);
	}

	// Runnables
	class OpenTask implements Runnable {
		String path;
		int position;

		OpenTask(String path, int position) {
			this.path = path;
			this.position = position;
		}

		@Override
		public void run() {
			prepareSource(path, position);
		}
	}

	class PrepareTask implements Runnable {
		@Override
		public void run() {
			doPrepare();
		}
	}

	class PlayTask implements Runnable {
		@Override
		public void run() {
			doPlay();
		}
	}

	class PauseTask implements Runnable {
		@Override
		public void run() {
			doPause();
		}
	}

	class ResetTask implements Runnable {
		@Override
		public void run() {
			// This is the task queued by stop().
			doStop(true);
		}
	}

	class StopTask implements Runnable {
		@Override
		public void run() {
			// This is the task queued by start().
			release();
		}
	}

	public void setResetListener(ResetListener listener) {
		resetListener = listener;
	}

	public void setProgressListener(ProgressListener listener) {
		progressListener = listener;
	}

	public void setPrepareListener(PrepareListener listener) {
		prepareListener = listener;
	}

	public void setErrorListener(ErrorListener listener) {
		errorListener = listener;
	}

	public void setPlayStartListener(PlayStartListener listener) {
		playStartListener = listener;
	}
	
	public void setStopListener(StopListener listener) {
		stopListener = listener;
	}

	public void setEndListener(DataEndListener listener) {
		endListener = listener;
	}

	public interface ResetListener {
		public void onReset(StreamAudioPlayer player);
	}

	public interface ProgressListener {
		public void onProgress(StreamAudioPlayer player, int percent);
	}

	public interface PrepareListener {
		public void onPrepared(StreamAudioPlayer player);
	}

	public interface ErrorListener {
		public void onError(StreamAudioPlayer player, int type, int subCode);
	}

	public interface PlayStartListener {
		public void onPlayStart(StreamAudioPlayer player);
	}
	
	public interface StopListener {
		public void onStop(StreamAudioPlayer player);
	}

	public interface DataEndListener {
		public void onDataEnd(StreamAudioPlayer player);
	}

	private void notifyProgress(int bufferedPercentage) {
		if (progressListener != null) {
			progressListener.onProgress(this, bufferedPercentage);
		}
	}

	private void notifyError(int what, int extra) {
		if (errorListener != null) {
			errorListener.onError(this, what, extra);
		}
	}

	private void closeOutput() {
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The field is cleared even when close fails, so the stream is never written
				// again.
				outputStream = null;
			}
		}
	}

	private void writeOutput(byte[] data, int length) {
		if (outputStream != null) {
			try {
				// A failed write marks outputFailed, but later blocks are still offered to the
				// stream.
				outputStream.write(data, 0, length);
			} catch (IOException e) {
				e.printStackTrace();
				outputFailed = true;
			}
		}
	}

	private void releaseStreamSource() {
		if (streamSource != null) {
			try {
				streamSource.stop();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The reference is dropped even when stop throws.
			streamSource = null;
		}
	}

	private int openStreamSource() {
		// Returns 0 on success, or -1 when the registry has no player for the source or open
		// throws.
		int result = -1;
		streamSource = SourcePlayerRegistry.getInstance().createPlayer(
				dataSource);
		if (streamSource != null) {
			// Per-stream flags are reset before open is called, and this player is registered as
			// event sink, data sink and listener.
			outputFailed = false;
			dataEnded = false;
			firstRead = true;
			headerSkipped = false;
			streamSource.setEventSink(this);
			streamSource.setDataSink(this);
			streamSource.setListener(this);
			try{
				DebugLog.error("StreamAudioPlayer", "正在缓冲:" + dataSource);
				if (bufferSize == 0) {
					bufferSize = 4 * 1024;
				}
				streamSource.open(dataSource, bufferSize, bufferingEnabled);
				result = 0;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private void initBuffers() {
		rawBuffer = new StreamBufferQueue();
		decodedBuffer = new StreamBufferQueue();
		// Only the decoded queue gets a capacity, of 8 chunks; the raw queue is throttled by
		// writeData instead.
		decodedBuffer.setCapacity(8);
	}

	private void applyFormat(final AudioParam val) {
		// audioParam is set before the track is built, so a failed createAudioTrack is not
		// retried. Error -1 is reported, and the prepared callback is skipped.
		audioParam = val;
		duration = formatter.computeDuration(audioParam, fileLength);
		DebugLog.error("StreamAudioPlayer", "Duration: " + duration);
		try {
			DebugLog.error("StreamAudioPlayer", "创建AudioTrack");
			createAudioTrack();
		} catch (Exception e) {
			e.printStackTrace();
			notifyError(-1, -1);
			return;
		}
		if (prepareListener != null) {
			prepareListener.onPrepared(this);
		}
	}

	class DecodeThread extends Thread {
		@Override
		public void run() {
			if (decoder != null) {
				// A decoder reporting a channel count of 1 is fed chunk by chunk by decodeLoop.
				// Any other decoder pulls and pushes through the stream adapters in decodeRaw.
				if (decoder.getChannelCount() == 1) {
					decodeLoop();
				} else {
					decodeRaw();
				}
			}
		}
	}

	class DecodeOutputStream extends OutputStream {
		@Override
		public void write(byte[] buffer) {
			StreamChunk item;
			// Data is dropped once decoding has stopped.
			if (decodeStopped || Thread.interrupted() || decoder == null
					|| decodedBuffer == null)
					return;
			if (duration <= 0) {
				duration = (int) decoder.getDuration();
				// When the decoder reports -6 and a format is known, the duration is computed by
				// the handler from the file length instead.
				if (duration == -6 && audioParam != null) {
					duration = formatter.computeDuration(audioParam, fileLength);
				}
			}
			updateFormat();
			if ((item = obtainDecodedItem(buffer, buffer.length)) != null) {
				item.setTimestamp(decoder.getDecodeProgress());
				// This waits while the decoded queue is full, blocking the decoder's output call
				// and so holding it back.
				while (!decodeStopped && !Thread.interrupted()
						&& !decodedBuffer.addChunk(item)) {
					if (!sleepQuietly(100))
						break;
				}
			}
		}

		@Override
		public void write(byte[] buffer, int off, int len) {
			// A sub-range is copied into its own array because write(byte[]) stores a chunk of the
			// whole array.
			write(off == 0 && len == buffer.length ? buffer : java.util.Arrays.copyOfRange(buffer, off, off + len));
		}

		/**
		 * Single bytes are ignored.
		 */
		@Override
		public void write(int oneByte) {
		}
	}

	class DataBufferInputStream extends InputStream {
		private StreamChunk mCurDataItem;// 当前数据
		/**
		 * The offset into mCurDataItem, so a chunk larger than one read can be consumed across
		 * calls.
		 */
		private int mPosition = 0;// 当前位置

		@Override
		public int read() {
			// Always returns 0; the decoder reads through read(byte[], int, int).
			return 0;

		}

		/**
		 * 为解码器读取原始数据
		 */
		@Override
		public int read(byte[] buffer, int off, int len) {
			if (rawBuffer == null) {
				return -1;
			}
			// The file header is dropped once, before the first read, when its length is known
			// from the format.
			if (!headerSkipped && audioParam != null)
				rawBuffer.discardBytes(audioParam.getFileHeaderLength());
			headerSkipped = true;
			if (playMode == 1) {
				// On the first read this spins until a fifteenth of the file is buffered. For
				// example, a 1,500,000-byte file waits for 100,000 bytes.
				while (firstRead && !decodeStopped && !Thread.interrupted()
						&& rawBuffer.getBufferedBytes() < fileLength / 15) {
				}
				if (firstRead) {
					targetState = PlayState.PLAYING;
					if (playStartListener != null) {
						playStartListener.onPlayStart(StreamAudioPlayer.this);
					}
				}
				firstRead = false;
			}
			// Fills len bytes unless stopped, interrupted, or the queue is empty after data end.
			// It returns the bytes copied, or -1 when none are left.
			int highWatermark = len;
			int totalRead = 0;
			while (totalRead < highWatermark && !decodeStopped
					&& !Thread.interrupted()) {
				if (mCurDataItem == null
						|| mPosition >= mCurDataItem.getLength()) {
					mCurDataItem = rawBuffer.pollChunk();
					if (mCurDataItem == null) {
						if (dataEnded || !sleepQuietly(100))
							break;
						continue;
					}
					mPosition = 0;
				}
				// For example, with len 4096, a 3000-byte chunk is copied whole and recycled, then
				// 1096 bytes of a 2000-byte chunk are copied and mPosition becomes 1096.
				int copyBytes = mCurDataItem.getLength() - mPosition;
				if (copyBytes >= highWatermark - totalRead) {
					System.arraycopy(mCurDataItem.getData(), mPosition,
							buffer, off + totalRead, highWatermark - totalRead);
					if (copyBytes == highWatermark - totalRead) {
						recycleRawItem(mCurDataItem);
						mCurDataItem = null;
						mPosition = 0;
					} else {
						mPosition += (highWatermark - totalRead);
					}
					totalRead += (highWatermark - totalRead);
					break;
				}
				System.arraycopy(mCurDataItem.getData(), mPosition,
						buffer, off + totalRead, copyBytes);
				totalRead += copyBytes;
				mPosition = 0;
				recycleRawItem(mCurDataItem);
				mCurDataItem = null;
			}
			// -1 is returned only when bytes were requested and none could be copied.
			return totalRead == 0 && len > 0 ? -1 : totalRead;
		}

		@Override
		public long skip(long byteCount) {

			// This waits for data without checking dataEnded, and returns 0 on stop or interrupt
			// even after a partial skip. For example, skipping 5000 over chunks of 3000 and 4000
			// recycles the first and sets mPosition to 2000.
			long location = 0L;
			while (location < byteCount) {
				if (decodeStopped || Thread.interrupted())
					return 0L;
				if (mCurDataItem == null
						|| mPosition >= mCurDataItem.getLength()) {
					mCurDataItem = rawBuffer.pollChunk();
					if (mCurDataItem == null) {
						if (!sleepQuietly(100))
							return 0L;
						continue;
					}
					mPosition = 0;
				}
				int length = mCurDataItem.getLength() - mPosition;
				if (length + location < byteCount) {
					location += length;
					mPosition = 0;
					recycleRawItem(mCurDataItem);
					mCurDataItem = null;
					continue;
				}
				if (length + location == byteCount) {
					mPosition = 0;
					recycleRawItem(mCurDataItem);
					mCurDataItem = null;
				} else {
					mPosition = (int) (byteCount - location + mPosition);
				}
				return byteCount;
			}
			return location;
		}
	}

	class PlayThread extends Thread {
		@Override
		public void run() {
			// Counts empty polls after all data has ended, been decoded and been drained; the
			// fourth such poll ends playback.
			int bufferEmptySize = 0;
			// audioTrack is created in applyFormat; the thread waits here until it exists.
			while (audioTrack == null && !stopRequested) {
				if (!sleepQuietly(100))
					break;
			}
			if (audioTrack != null) {
				audioTrack.play();
			}
			while (!stopRequested) {
				try {
					// Polls without sleeping, so the loop spins while the decoded queue is empty.
					StreamChunk chunk = decodedBuffer.pollChunk();
					if (chunk != null) {
						byte[] buffer = chunk.getData();
						if (buffer != null) {
							audioFlowing = true;
							playState = PlayState.PLAYING;
							// currentTime becomes the decoder's progress at the time this chunk
							// was produced.
							previousTime = currentTime;
							currentTime = chunk.getTimestamp();
							if (audioListener != null)
								audioListener.beforeWrite(chunk);
							audioTrack.write(buffer, 0, buffer.length);
							if (audioListener != null)
								audioListener.afterWrite(chunk);
							// The chunk goes back to the decoded pool after AudioTrack.write has
							// returned.
							queueDecodedItem(chunk);
							continue;
						}
					}
					audioFlowing = false;
					if (dataEnded && rawBuffer.isEmpty() && decodeDone) {
						if (++bufferEmptySize > 3) {
							DebugLog.debug("StreamAudioPlayer",
									"PlayAudioThread exit...");
							if (audioListener != null)
								audioListener.onComplete();
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					onPlayComplete();
					break;
				}
			}
			if (audioTrack != null) {
				audioTrack.stop();
			}
			// Only a natural end posts the owner runnable. stopPlayThread sets stopRequested, so
			// explicit stops skip it.
			if (!stopRequested) {
				handler.post(new OwnerRunnable(StreamAudioPlayer.this));
			}
			DebugLog.debug("StreamAudioPlayer", "PlayAudioThread complete...");
		}
	}

	private void decodeLoop() {
		while (!decodeStopped) {
			StreamChunk rawChunk;
			// This waits while there is no room or no input, and ends only when data has ended and
			// the raw queue is empty.
			if (decodedBuffer.isFull() || rawBuffer.isEmpty()) {
				if (dataEnded && rawBuffer.isEmpty()) {
					decodeStopped = true;
					break;
				}
				sleepQuietly(100);
				continue;
			} else {
				rawChunk = rawBuffer.pollChunk();
				if (rawChunk != null) {
					byte[] buffer = rawChunk.getData();
					if (buffer != null && buffer.length > 0) {
						// Chunks no larger than bufferSize are decoded directly into pcmBuffer.
						if (buffer.length <= bufferSize) {
							int decodeLength = decoder.decodeStream(buffer,
									buffer.length, pcmBuffer, false);
							if (pcmBuffer != null && decodeLength > 0) {
								updateFormat();
								StreamChunk decodedChunk = obtainDecodedItem(
										pcmBuffer, decodeLength);
								decodedChunk.setTimestamp(decoder
										.getDecodeProgress());
								while (!decodeStopped
										&& !decodedBuffer
												.addChunk(decodedChunk)) {
									DebugLog.error("StreamAudioPlayer",
											"填充满了，正在等待");
									if (!sleepQuietly(100)) {
										decodeStopped = true;
										break;
									}
								}
							}
						} else {
							// 数据超过缓冲长度时分段解码
							int srcPos = 0;
							int decodeLength = 0, totalDecodeLength = 0;
							// Larger chunks are split into bufferSize slices. For example, a
							// 10000-byte chunk with bufferSize 4096 decodes as 4096, 4096 and 1808
							// bytes, and each slice that yields PCM becomes its own chunk.
							while (srcPos < buffer.length) {
								int length = buffer.length - srcPos;
								if (length > bufferSize)
									length = bufferSize;
								System.arraycopy(buffer, srcPos, chunkBuffer, 0, length);
								srcPos += length;
								decodeLength = decoder.decodeStream(chunkBuffer, length, pcmBuffer, false);
								if (decodeLength > 0) {
									updateFormat();
									totalDecodeLength += decodeLength;
									StreamChunk decodedChunk = obtainDecodedItem(pcmBuffer, decodeLength);
									decodedChunk.setTimestamp(decoder.getDecodeProgress());
									while (!decodeStopped && !decodedBuffer.addChunk(decodedChunk)) {
										DebugLog.error("StreamAudioPlayer","填充满了，正在等待");
										if (!sleepQuietly(100)) {
											decodeStopped = true;
											break;
										}
									}
								}
							}
						}
					}
				}
			}
			// rawChunk may be null here; recycleRawItem ignores null.
			recycleRawItem(rawChunk);
		}
		decodeDone = true;
		DebugLog.debug("StreamAudioPlayer", "DecodeThread complete...");
	}

	private void decodeRaw() {
		// decoder.start() runs the decoder's own loop, which reads from DataBufferInputStream and
		// writes to DecodeOutputStream; decodeDone is set once it returns.
		decoder.registerInputStream(new DataBufferInputStream());
		decoder.registerOutputStream(new DecodeOutputStream());
		DebugLog.error("StreamAudioPlayer", "startDecoderLoop返回值：" + decoder.start());
		decodeDone = true;
		DebugLog.debug("StreamAudioPlayer", "DecodeThread complete...");
	}

	/**
	 * Returns false on interrupt. The exception clears the interrupt flag, so loops also rely on
	 * stopRequested or decodeStopped to exit.
	 */
	private boolean sleepQuietly(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			return false;
		}
		return true;
	}

	static {
		executor = Executors.newSingleThreadExecutor();
	}

	// Buffer maintenance
	private StreamChunk obtainRawItem(byte[] buffer, int n) {
		// Returns the first pooled item whose overwrite accepts the data, removing it from the
		// pool, or a new chunk if none does.
		synchronized (rawItems) {
			int size = rawItems.size();
			for (int i = 0; i < size; i++) {
				StreamChunk item = rawItems.get(i);
				if (item.overwrite(buffer, n)) {
					rawItems.remove(i);
					return item;
				}
			}
			return new StreamChunk(buffer, n);
		}
	}

	private void recycleRawItem(StreamChunk item) {
		if (item != null) {
			// Once data has ended, items are no longer pooled.
			if (dataEnded)
				return;
			synchronized (rawItems) {
				rawItems.add(item);
			}
		}
	}

	private StreamChunk obtainDecodedItem(byte[] buffer, int n) {
		synchronized (decodedItems) {
			int size = decodedItems.size();
			for (int i = 0; i < size; i++) {
				StreamChunk item = decodedItems.get(i);
				if (item.overwrite(buffer, n)) {
					decodedItems.remove(i);
					return item;
				}
			}
			return new StreamChunk(buffer, n);
		}
	}

	private void queueDecodedItem(StreamChunk item) {
		if (item != null) {
			// Items with zero capacity are not pooled, and none are pooled once decoding is done.
			if (item.getCapacity() == 0)
				return;
			if (decodeDone)
				return;
			synchronized (decodedItems) {
				int size = decodedItems.size();
				int capacity = item.getCapacity();
				// The pool is kept sorted by ascending capacity, so obtainDecodedItem's first-fit
				// scan tries smaller items first. For example, 4096 goes between 2048 and 8192.
				for (int i = 0; i < size; i++) {
					if (decodedItems.get(i).getCapacity() >= capacity) {
						decodedItems.add(i, item);
						return;
					}
				}
				decodedItems.add(item);
			}
		}
	}
}
