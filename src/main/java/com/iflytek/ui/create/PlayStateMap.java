/*
 * Builds a table from each PlayState ordinal to a branch number from 1 to 4, so code can branch on
 * a play state by number. States not assigned below keep 0.
 */
package com.iflytek.ui.create;

import com.iflytek.player.PlayState;

/**
 * 播放状态到分支序号的映射表
 */
class PlayStateMap
{
    static final int[] PLAY_STATE_INDEX = new int[PlayState.values().length];

    static
    {
        // Each assignment has its own try, so a NoSuchFieldError for one constant skips only that
        // entry and leaves it 0.
        try
        {
            PLAY_STATE_INDEX[PlayState.UNINIT.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            PLAY_STATE_INDEX[PlayState.READY.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            PLAY_STATE_INDEX[PlayState.PLAYING.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            PLAY_STATE_INDEX[PlayState.PAUSED.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}
