/*
 * Abstract base that adds nothing to AbstractPlayer; CacheStreamPlayer extends it.
 */
package com.iflytek.player;

public abstract class BasePlayer extends AbstractPlayer {
}
