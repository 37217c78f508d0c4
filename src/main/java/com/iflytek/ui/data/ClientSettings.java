package com.iflytek.ui.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's client settings, kept in the app's preferences.
 */
public class ClientSettings
{
	private static final String PREFS_NAME = "client_settings";
	private static final String KEY_PLAY_START_AUDIO = "play_start_audio";
	private static final String KEY_POST_WEIBO = "post_weibo";

	private final boolean mPlayStartAudio;
	private final boolean mPostWeiBoOpen;

	private ClientSettings(SharedPreferences prefs)
	{
		mPlayStartAudio = prefs.getBoolean(KEY_PLAY_START_AUDIO, true);
		mPostWeiBoOpen = prefs.getBoolean(KEY_POST_WEIBO, false);
	}

	public static ClientSettings loadSettings(Context context)
	{
		return new ClientSettings(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
	}

	/** Whether the start sound plays when the app opens. */
	public boolean isPlayStartAudio()
	{
		return mPlayStartAudio;
	}

	/** Whether shares are also posted to the linked weibo accounts. */
	public boolean isPostWeiBoOpen()
	{
		return mPostWeiBoOpen;
	}
}
