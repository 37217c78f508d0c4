/*
 * Shows a popup confirming that a call, SMS, alarm or contact ring was set, with the ring's name
 * and a play button that previews it through the shared PlayerService. show4 builds the view,
 * hands AudioInfoLoader to CacheForEverHelper to read the current system sound, and shows the
 * dialog; the loader then triggers refreshView. Playback state arrives as local broadcasts handled
 * by onBroadcast, which keeps the play icon in step, and dismissing unregisters the receiver and
 * stops a preview this dialog started.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.DiskCacheManager;
import com.iflytek.control.PlayButton;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalPlayableItem;
import com.iflytek.player.item.UrlItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

import java.io.File;

public class RingSetSuccessDialog implements DialogInterface.OnDismissListener,View.OnClickListener {

	/**
	 * All three start at -1: onClick sets requestedState, play stores the button key in
	 * pendingPosition, and onPlaying copies requestedState into ongoingState once playback is
	 * confirmed.
	 */
	private int ongoingState;
	private int requestedState;
	private int pendingPosition;
	private BackKeyDialog dialog;
	private ImageView iconView;
	private PlayButton playButton;
	private TextView nameText;
	private TextView titleText;
	private View okButton;
	private PlayStartListener listener;
	/**
	 * 0 call, 1 SMS, 2 alarm, 3 contact, as buildTitle and setIcon map it; read by
	 * AudioInfoLoader.
	 */
	int ringType;
	private ContactInfo contact;
	/**
	 * Written by AudioInfoLoader; stays null for type 3 and until the loader has run.
	 */
	AudioInfo audioInfo;
	/**
	 * The item this dialog last sent to the player, compared by reference with the player's
	 * current item.
	 */
	private PlayableItem playableItem;
	Activity activity;
	private boolean dismissOnStop=true;
	
	public RingSetSuccessDialog(Activity activity,int ringType,ContactInfo contact,PlayStartListener listener, boolean dismissOnStop){
		ongoingState = -1;
		requestedState = -1;
		pendingPosition = -1;
		this.activity = activity;
		this.listener = listener;
		this.ringType = ringType;
		this.contact = contact;
		// Field initializers, including receiver = null, run before this body, so the receiver is
		// registered once here and removed only in onDismiss.
		registerReceiver2();
		this.dismissOnStop = dismissOnStop;
	}
	
	private Runnable loadTask = new AudioInfoLoader(this);
	private int playResult = -1;
	private PlayStateReceiver receiver = null;
	
	
	private void createView(){
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.set_local_ring_sucess_layout, null, false);
		// The root view, name and OK button all reach the default branch of onClick and close the
		// dialog.
		view.setOnClickListener(this);
		
		nameText = (TextView) view.findViewById(R.id.ringtone_setting_true_name);
		playButton = (PlayButton) view.findViewById(R.id.ringtone_setting_true_playbutton);
		okButton = view.findViewById(R.id.ok_btn);
		titleText = (TextView)view.findViewById(R.id.sucess_title);
		titleText.setText(buildTitle());
		
		iconView = (ImageView)view.findViewById(R.id.ringtone_setting_true_icon);
		setIcon();
		okButton.setOnClickListener(this);
		nameText.setOnClickListener(this);
		playButton.setOnClickListener(this);
		
		dialog = new BackKeyDialog(activity);
		dialog.setOnDismissListener(this);
		dialog.getWindow().setWindowAnimations(R.style.dialog_pop_anim);
		dialog.setContentView(view);
	}
	
	
	/**
	 * Type 3 names the contact's ring; other types need audioInfo with both a path and a name,
	 * otherwise the name reads 未知 and the play button is hidden.
	 */
	void refreshView(){
		if(ringType == 3){
			nameText.setText(stripSuffix(contact.mRingName));
			playButton.setVisibility(View.VISIBLE);
		}else if(audioInfo != null && TextLayoutUtils.isNotBlank(audioInfo.mPath)&&TextLayoutUtils.isNotBlank(audioInfo.mName)) {
			nameText.setText(stripSuffix(audioInfo.mName));
			playButton.setVisibility(View.VISIBLE);
		}else{
			nameText.setText("未知");
			playButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Cuts the name at the first "_" plus appLabel: with appLabel "Ring", "Rain_Ring.mp3" becomes
	 * "Rain". A match at index 0 keeps the whole name, and blank input returns "".
	 */
	private String stripSuffix(String src) {
		if(TextLayoutUtils.isBlank(src)) {
			src = "";
		}
		
		String suffix = "_"+MyApplication.appLabel;
		int i = src.indexOf(suffix);
		
		String result;
		if(i > 0) {
			result = src.substring(0, i);
		}else {
			result = src;
		}
		return result;
	}
	
	private void loadAudioInfo(){
		CacheForEverHelper.submit(loadTask);
	}
	

	public  void show4(){
		// createView must come first because the loader's refreshView writes to nameText and
		// playButton.
		createView();
		loadAudioInfo();
		dialog.show();
	}
	
	public void dismissDialog(){
		// Does nothing before show4 has built the dialog or once it is already closed.
		if (dialog!=null&&dialog.isShowing()) {
			 dialog.dismiss();
		}
	}


	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.ringtone_setting_true_playbutton:
			// The play button always requests state 3, whatever the ring type.
			requestedState = 3;
			PlayableItem item = createPlayableItem();
			if(item != null){
				// The id is passed negated and kept in pendingPosition; onPlaying negates it back
				// so updatePlayIcon matches the real button id. A result of 1 means playback
				// started, 0 that a running preview was stopped, -1 that nothing could play.
				playResult = play(item,-R.id.ringtone_setting_true_playbutton);
				
				if(playResult==1){
					
					if(listener!=null){
						listener.onDialogPlayStart();
					}
				}
			}
			break;
		default:
			dismissDialog();
			break;
		}
	}
	
	/**
	 * Types 0 to 2 play audioInfo's path; type 3 plays the contact's ring path only when it is not
	 * blank, otherwise null is returned and the click plays nothing.
	 */
	private PlayableItem createPlayableItem(){
		LocalPlayableItem item = null;
		switch (ringType) {
		case 0:
		case 1:
		case 2:
			String path = audioInfo.mPath;
			item = new LocalPlayableItem(path);
			break;
		case 3:
			if(contact != null && !TextLayoutUtils.isBlank(contact.mRingPath)){
				item = new LocalPlayableItem(contact.mRingPath);
			}
			break;
		}
		return item;
	}
	
	/**
	 * Toggles the preview: a second press while the same item is preparing or playing stops it.
	 * Otherwise an existing local file plays directly after its disk-cache entry is dropped;
	 * anything else plays into the path plus ".tmp", with sourcePath and tempPath kept so the
	 * streamdata_end broadcast can move the finished file into place.
	 */
	protected int play(Object item, int playButtonId){
		if(item == null){
			return -1;
		}else{
			PlayerService player = getPlayerService();
			if(player == null){
				return -1;
			}else{
				PlayState state = player.getState();
				if(isSameItem(player.getCurrentItem(), playableItem, playButtonId)){
					if(state == PlayState.PREPARE || state == PlayState.PLAYING){
						player.stopPlayback();
						stopPlayback();
						return 0;
					}
				}
				
				//用于当前播放的信息
				sourcePath = null;
				tempPath = null;
				
				// resolvePath maps a UrlItem to its audio cache file and returns a
				// LocalPlayableItem's own path; a null path counts as not local.
				String url = resolvePath(item);
				final boolean isLocal;
				if(url != null){
					File file = new File(url);
					isLocal = file.exists();
				}else{
					isLocal = false;
				}
				
				pendingPosition = playButtonId;
				if(isLocal){
					playableItem = new LocalPlayableItem(url);
					DiskCacheManager.remove(url);
					player.playItem(playableItem);
					
				}else{
					String temp = tempPathOf(url);
					sourcePath = url;
					tempPath = temp;
					
					//删除已存在的临时文件
					if(tempPath != null){
						File file = new File(tempPath);
						if(file.exists()){
							file.delete();
						}
					}
					// castItem ignores the temp path and only casts, so an item that is not a
					// PlayableItem throws ClassCastException here.
					playableItem = castItem(item, temp);
					if(playableItem == null){
						return -1;
					}else{
						playableItem.setUrl(tempPath);
						player.playItem(playableItem);
						if (playableItem.isPlayable()) {
							onPlayPrepared(item, playButtonId, playableItem);
						}
					}
				}
			}
		}
		return 1;
	}

	protected final PlayerService getPlayerService() {
		return PlayerHelper.getPlayerService();
	}
	
	protected boolean isSameItem(PlayableItem src, PlayableItem dest, int playButtonId){
		// True only when the last confirmed state equals the requested one, the player holds this
		// exact object and the same button key is pending.
		return (ongoingState == requestedState)&&(src == dest)&&(pendingPosition == playButtonId);
	}
	
	
	protected String resolvePath(Object item){
		String path;
		if(item instanceof UrlItem){
			UrlItem urlItem = (UrlItem)item;
			String url = urlItem.resolveUrl();
			path = StoragePaths.getInstance().getAudioCacheFile(url);
		}else if(item instanceof LocalPlayableItem){
			path = ((LocalPlayableItem)item).resolveUrl();
		}else{
			path = null;
		}
		return path;
	}
	
	
	protected final PlayableItem castItem(Object item, String url){
		return (PlayableItem)item;
	}
	
	
	/**
	 * "/sd/a.mp3" becomes "/sd/a.mp3.tmp"; null stays null.
	 */
	protected String tempPathOf(String url){
		if(url!=null){
			url+=".tmp";
		}
		return url;
	}
	
	protected void onPlayPrepared(Object item, int playButtonId, PlayableItem playableItem){
		
	}
	
	/**
	 * Clears the pending key and restores the start icon; -1 is not a resource id, so
	 * updatePlayIcon takes its default branch.
	 */
	protected void stopPlayback(){
		if(pendingPosition != -1){
			pendingPosition = -1;
		}
		updatePlayIcon(-1);
	}
	
	private void updatePlayIcon(int playButtonId){
		// Only the real play-button id shows the stop icon with the player's current position as
		// progress; any other value shows the start icon.
		switch (playButtonId) {
		case R.id.ringtone_setting_true_playbutton:
			this.playButton.setPlayStatusIcon(R.drawable.btn_play_stop);
			int position = PlayerHelper.getPlayerService(null).getPosition();
			this.playButton.showProgress(position);
			break;
		default:
			this.playButton.setPlayStatusIcon(R.drawable.btn_play_start);
			break;
		}
	}
	
	
	private void registerReceiver2() {
		// The null check keeps the receiver from being registered twice with
		// LocalBroadcastManager.
		if (this.receiver == null) {
			this.receiver = new PlayStateReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.iflytek.ringdiy.requesturl.start");
			filter.addAction("com.iflytek.ringdiy.requesturl.end");
			filter.addAction("com.iflytek.ringdiy.playstatechanged");
			filter.addAction("com.iflytek.ringdiy.playbackcomplete");
			filter.addAction("com.iflytek.ringdiy.playbackprepare");
			filter.addAction("com.iflytek.ringdiy.playbackerror");
			filter.addAction("com.iflytek.ringdiy.volchenged");
			filter.addAction("com.iflytek.ringdiy.buffering");
			filter.addAction("com.iflytek.ringdiy.streamdata_end");
			LocalBroadcastManager.getInstance(this.activity).registerReceiver(
					receiver, filter);
		}
	}
	
	
	
	public class PlayStateReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			onBroadcast(context, intent);
		}
	}
	
	private String sourcePath;
	private String tempPath;
	protected void onBroadcast(Context context, Intent intent) {
		String action = intent.getAction();
		
		PlayerService player = getPlayerService();
		if(player == null || action == null){
			
		}else{
			PlayableItem currItem = player.getCurrentItem();
			// A broadcast while the player holds a different item, or none, resets this dialog's
			// button because the preview is no longer its own.
			if(playableItem == null
					|| currItem == null
					|| !(playableItem == currItem)) {
				stopPlayback();
				return;
			}
			
			if("com.iflytek.ringdiy.requesturl.start".equals(action)) {
			}else if("com.iflytek.ringdiy.requesturl.end".equals(action)) {
			}else if("com.iflytek.ringdiy.playstatechanged".equals(action)) {
				PlayState state = player.getState();
				
				// A null state is handled like a stop.
				if(state == null){
					stopPlayback();
				}else{
					switch(state){
					case PLAYING:
						if(playableItem.isSameItem(currItem)){
							onPlaying();
						}
						break;
					default:
						break;
				    }
				}
			}else if("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
				stopPlayback();
			}else if("com.iflytek.ringdiy.playbackprepare".equals(action)) {
				if(playableItem.isSameItem(currItem)){
					onPlaying();
				}
			}else if("com.iflytek.ringdiy.playbackerror".equals(action)){
				DebugLog.error("jdoe", "播放出错");
				if(playableItem.isSameItem(currItem)){
					String desc = intent.getStringExtra("playerrordesc");
					showError(desc);
					// Dropping the item makes later broadcasts take the reset branch above.
					playableItem = null;
				}
			}else if("com.iflytek.ringdiy.streamdata_end".equals(action)){
				// When the stream finishes, the temp file replaces the source file, its cache
				// entry is dropped, and both paths are cleared so this runs once per stream.
				if(sourcePath!=null&&tempPath!=null){
					File file = new File(sourcePath);
					if(file.exists()) {
						file.delete();
					}
					File temp = new File(tempPath);
					if(temp.exists()) {
						temp.renameTo(file);
						DiskCacheManager.remove(sourcePath);
					}
					sourcePath = null;
					tempPath = null;
				}
			}
			
		}
	}
	
	protected void onPlaying(){
		// Recording the confirmed state lets isSameItem treat the next press on the same button as
		// a stop.
		ongoingState = requestedState;
		switch (requestedState) {
		case 1:
		case 2:
		case 3:
			// pendingPosition holds the negated button id, so negating again gives the id
			// updatePlayIcon matches.
			updatePlayIcon(-pendingPosition);
			break;
		}
	}
	
	protected void showError(String desc){
		updatePlayIcon(-1);
		
		// Falls back to the playback_error string when the broadcast carries no playerrordesc.
		if(desc != null){
			Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(activity, activity.getResources().getString(R.string.playback_error),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	private void unregisterReceiver2() {
		if (this.receiver != null) {
			LocalBroadcastManager.getInstance(this.activity)
					.unregisterReceiver(receiver);
			this.receiver = null;
		}
	}
	private void onNoPlayerDismiss() {
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		// The receiver is removed first, so later broadcasts no longer reach this dialog.
		unregisterReceiver2();
		PlayerService player = getPlayerService();
		
		if(player == null){
			
			onNoPlayerDismiss();
		}else{
			
			PlayState state = player.getState();
			PlayableItem currItem = player.getCurrentItem();
			// Only a preview this dialog started that is still preparing or playing is stopped;
			// other playback keeps running.
			boolean sameItem = (ongoingState == requestedState)&&(currItem == playableItem);
			
			if(sameItem
					&& (state == PlayState.PREPARE || state == PlayState.PLAYING)){
				player.stopPlayback();
				stopPlayback();
			}else{
				if(dismissOnStop)
					onNoPlayerDismiss();
			}
		}
	}
	
	public interface PlayStartListener {

		public void onDialogPlayStart();
	}
	
	private String buildTitle(){
		String tempString = "";
		// Types outside 0 to 3 give an empty title.
		switch (ringType) {
		case 0:
			tempString = String.format(" %s 设置成功!", "来电铃声");
			break;
		case 1:
			tempString = String.format(" %s 设置成功!", "短信铃声");
			break;
		case 2:
			tempString = String.format(" %s 设置成功!", "闹钟铃声");
			break;
		case 3:
			tempString = String.format(" %s 设置成功!", "联系人铃声");
			break;
		}
		return tempString;
	}
	
	private void setIcon() {
		// Types outside 0 to 3 keep the layout's default icon.
		switch (ringType) {
		case 0:
			iconView.setImageResource(R.drawable.set_localring_dialog_ring);
			break;
		case 1:
			iconView.setImageResource(R.drawable.set_localring_dialog_sms);
			break;
		case 2:
			iconView.setImageResource(R.drawable.set_localring_dialog_alarm);
			break;
		case 3:
			iconView.setImageResource(R.drawable.set_localring_dialog_contact);
			break;
		}
	}
}
