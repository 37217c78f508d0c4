/*
 * Play item for a file packaged in the app's assets. The constructor opens the asset once and
 * keeps its descriptor, start offset and length, which AssetsPlayer hands to the media engine;
 * close releases the opened asset descriptor.
 */
package com.iflytek.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;

public class AssetsPlayItem extends PlayableItem {
	private String assetName;
	private FileDescriptor fileDescriptor;
	private AssetFileDescriptor assetFd;
	private long startOffset;
	private long length;
	
	public AssetsPlayItem(Context context, String name) {
		if(name == null) {
			throw new IllegalArgumentException("AssetsPlayItem: 文件名不能为空");
		} else {
			try {
				assetName = name;
				// Failure to open, such as a name not present in assets, surfaces as
				// IllegalArgumentException, so a constructed item has had its offset and length
				// read.
				assetFd = context.getAssets().openFd(name);
				fileDescriptor = assetFd.getFileDescriptor();
				startOffset = assetFd.getStartOffset();
				length = assetFd.getLength();
			} catch (IOException e) {
				e.printStackTrace();
				throw new IllegalArgumentException("AssetsPlayItem: 文件不存在");
			}
		}
	}
	
	public FileDescriptor getFileDescriptor() {
		return fileDescriptor;
	}
	
	@Override
	public void close() {
		if(assetFd != null) {
			try {
				assetFd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Nulling the handle makes a second close a no-op.
			assetFd = null;
		}
	}
	
	public long getStartOffset() {
		return startOffset;
	}
	
	public long getLength() {
		return length;
	}
	
	@Override
	public PlayableItemType getItemType() {
		return PlayableItemType.Type_Assets;
	}
	
	@Override
	public PlayerType getPlayerType() {
		return PlayerType.TypeAssets;
	}

	@Override
	protected boolean matchesSource(PlayableItem item) {
		// The cast relies on isSameItem having matched getItemType first; asset names compare
		// case-insensitively.
		AssetsPlayItem that = (AssetsPlayItem) item;
		return assetName != null && assetName.equalsIgnoreCase(that.assetName);
	}
}
