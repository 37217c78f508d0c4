/*
 * Uploads a set of files as one joined byte stream, cut into 200 KB blocks that are sent one at a
 * time. startUpload records the file sizes and the block count, then sends block 0. Each block's
 * result comes back through onResult or onResultV5: either the upload is finished or the next
 * block is sent. The server path from each result goes with the next request. MultiFileInputStream
 * maps one block's byte range onto the files, so a block may span the end of one file and the
 * start of the next.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.http.protocol.uploadscript.UploadScriptTask;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.TimeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MultiFileUploader implements UploadScriptTask.UploadListener {

	private List<String> filePaths = new ArrayList<String>();//要上传的文件列表
	private String serverPath;//上传到服务器路径地址

	/**
	 * Index of the block being sent. It is raised only after the server has accepted the block
	 * before it.
	 */
	private int uploadedBlocks = 0;//已经上传成功的块的个数

	private int blockSize  = 200*1024;//上传块的大小
	private int blockCount;//一共要上传块的个数
	private long[] fileSizes;
	private long totalSize;
	
	private UploadScriptTask uploader = new UploadScriptTask();

	private UploadCallback callback;
	private Context context;
	/**
	 * Nothing in this class reads or changes this field after it is set.
	 */
	private int pendingRetries = 0;
	
	public void setCallback(UploadCallback callback) {
		this.callback = callback;
	}
	
	public void setUploader(UploadScriptTask uploader) {
		if(uploader != null) {
			this.uploader = uploader;
			// The new task reports back to this uploader; startUpload sets the listener again each
			// time it runs.
			this.uploader.setListener(this);
		}
	}
	public void addFilePath(String filePath) {
		if(filePath != null) {
			File file = new File(filePath);
			if(file.exists()) {
				// Paths of files that do not exist when they are added are dropped without notice.
				filePaths.add(filePath);
			}
		}
	}
	/**
	 * 获取所有的文件大小
	 */
	private boolean loadFileSizes() {
	    int size = filePaths.size();
	    if(size > 0) {
			fileSizes = new long[size];
		    int j = 0;
	    	for (int i = 0; i < size; i++) {
				String filePath = filePaths.get(i);
				File file = new File(filePath);
			    // A missing or empty file fails the whole check and sets fileSizes to null, so no
			    // partial size list is left behind.
			    if(!file.exists() || file.length() <= 0) {
			    	DebugLog.error("fgtian", "文件" + filePath + "不存在");
			    	fileSizes = null;
			    	return false;
					
				} else {
					// j always equals i here, because the loop returns on the first failure.
					fileSizes[j] = file.length();
					j++;
				}
	    	}
	    } else {
	    	return false;
	    }
	    return true;
	}
	/***
	 * 开始上传
	 * @return 是否开始上传成功，如果是false可能是文件路径不正确或者参数错误
	 */
	public boolean startUpload(boolean bCheckFiles,Context context) {
		// The counters are reset so the same instance can run a new upload.
		uploadedBlocks = 0;
		blockCount = 0;
		this.context=context;
		uploader.setListener(this);
	    if(bCheckFiles) {
			if(!loadFileSizes()) {
				return false;
			}
	    } else {
	    	int size = filePaths.size();
		    if(size > 0) {
				fileSizes = new long[size];
			    int j = 0;
		    	for (int i = 0; i < size; i++) {
					String filePath = filePaths.get(i);
					File file = new File(filePath);
					fileSizes[j] = file.length();
					j++;
		    	}
		    } else {
		    	return false;
		    }
	    }
	    computeTotalSize();
		try {
			uploadNextBlock();
		} catch (IOException e) {
			e.printStackTrace();
			if(callback != null) {
				callback.onUploadError(-100);
			}
		}
		return true;
	}

	public void cancel() {
		if (uploader != null) {
			uploader.cancel();
		}
	}
	
	/**
	 * 计算总的文件大小和块数
	 */
	private void computeTotalSize() {
		totalSize = 0;
		for (int i = 0, len = fileSizes.length; i < len; i++) {
			totalSize += fileSizes[i];
		}
		
		// Rounds up. For example, 460800 bytes (450 KB) gives (460800 + 204799) / 204800 = 3
		// blocks, the last one holding 51200 bytes.
		blockCount = (int)((totalSize + blockSize - 1)/blockSize);
	}

	@Override
	public void onError(int errorCode) {
		if(callback != null) {
			callback.onUploadError(errorCode);
		}
	}

	@Override
	public void onResult(UploadScriptResult result) {
		if(!result.requestSuccess()) {
			onError(-1);
		} else {
		    serverPath = result.getPath();
		    if (serverPath == null || "".equalsIgnoreCase(serverPath.trim())) {
		    	DebugLog.error("liangma", "服务器返回的上传目录地址为空");
		    }

		    // The block just accepted was the last one when uploadedBlocks reaches blockCount - 1.
		    // With 3 blocks that is the result for block 2; with 0 blocks the first result already
		    // counts as done.
		    if(uploadedBlocks >= blockCount - 1) {//已经上传成功
		    	if(callback != null) {
					callback.onUploadComplete(result);
		    	}
			} else {//继续上传下一块
				// The index is raised before the next stream is built, because uploadNextBlock
				// reads uploadedBlocks to choose the byte range.
				uploadedBlocks++;
				try {
					if(!uploadNextBlock()) {
						onError(-1);
					}
				} catch (IOException e) {
					e.printStackTrace();
					onError(-1);
				}
			}
		}
	}
	

	/**
	 * Same block sequence as onResult; it differs only in taking the server path from
	 * mServerAudioUrl and reporting through onUploadV5Complete.
	 */
	@Override
	public void onResultV5(UploadScriptResultV5 result) {
		if(!result.requestSuccess()) {
			onError(-1);
		} else {
		    serverPath = result.mServerAudioUrl;
		    if (serverPath == null || "".equalsIgnoreCase(serverPath.trim())) {
		    	DebugLog.error("liangma", "服务器返回的上传目录地址为空");
		    }

		    if(uploadedBlocks >= blockCount - 1) {//已经上传成功
		    	if(callback != null) {
					callback.onUploadV5Complete(result);
		    	}
			} else {//继续上传下一块
				uploadedBlocks++;
				try {
					if(!uploadNextBlock()) {
						onError(-1);
					}
				} catch (IOException e) {
					e.printStackTrace();
					onError(-1);
				}
			}
		}
	}
	

	/**
	 * Exposes bytes [blockIndex * blockSize, blockIndex * blockSize + blockSize) of all the files
	 * joined together, clipped to the end of the last file. The uploader must read it through
	 * read(byte[]), because the other read methods do not return data.
	 */
	private class MultiFileInputStream extends InputStream {
		
		private int mMyBlkIndex;    //上传块索引
		private int mStartIndex;    //块起始索引
		private int mStartOffset;   //块起始偏移
		private int mEndIndex;      //块结束索引
		private int mEndOffset;     //块结束偏移
		private int mAvalable = 0;  //该块可供读取的字节数
		private int mCurFile;       //读取时的起始文件
		private int mReadOffset;    //读取时的已读字节数
		
		private FileInputStream mFileInputStream;  //当前正在读取的文件

		public MultiFileInputStream(int myBlkIndex) {
			mMyBlkIndex = myBlkIndex;
		    // Example with files of 307200 and 153600 bytes: block 1 covers 204800 to 409600. That
		    // maps to file 0 at offset 204800 through file 1 at offset 102400, so mAvalable is
		    // 102400 + 102400 = 204800.
		    int blkStartPos = mMyBlkIndex * MultiFileUploader.this.blockSize;
		    int blkEndPos = blkStartPos + MultiFileUploader.this.blockSize;
		
			mStartIndex = getFileIndex(blkStartPos, true);
			mStartOffset = getFileOffset(blkStartPos, true);
			
			mEndIndex = getFileIndex(blkEndPos, false);
			mEndOffset = getFileOffset(blkEndPos, false);
			
			if(mStartIndex == mEndIndex) {
				mAvalable = mEndOffset - mStartOffset;
			} else if (mStartIndex < mEndIndex){
				//起始文件的剩余部分、中间的整个文件与结束文件的前段之和
				mAvalable = ((int)fileSizes[mStartIndex]) - mStartOffset;
				for(int i = mStartIndex + 1; i < mEndIndex; i++) {
					mAvalable += ((int)fileSizes[i]); 
				}
				mAvalable += mEndOffset;
			} else {
				mAvalable = -1;
			}
			
			mCurFile = mStartIndex;
			mReadOffset = 0;
		}
		/**
		 * 根据inx查找first或者last字节所在的文件索引
		 * @param inx
		 * @param isFirst
		 * @return
		 */
		public int getFileIndex(int inx, boolean isFirst) {
			int index = 0;
			if(inx < totalSize) {
				int curTotal = (int)fileSizes[0];
				if(isFirst) {//起始文件
					while(true) {
						if(curTotal <= inx) {
							index++;
							if(index < fileSizes.length) {
								curTotal += fileSizes[index];
							} else {
								break;
							}
						} else {
							break;
						}
					}
				} else {
					while(true) {
						if(curTotal < inx) {
							index++;
							if(index < fileSizes.length) {
								curTotal += fileSizes[index];
							} else {
								break;
							}
						} else {
							break;
						}
					}
				}
			} else {
				index = fileSizes.length - 1;
			}
			return index;
		}

		
		/**
		 * 计算偏移
		 * @param inx
		 * @param isFirst
		 * @return
		 */
		public int getFileOffset(int inx, boolean isFirst) {
			int index = 0;
			if(inx >= totalSize) {
				inx = (int)fileSizes[fileSizes.length - 1];	
			} else {
				if(isFirst) {
					while(inx >= fileSizes[index]) {
						inx -= fileSizes[index++];
					}
				} else {
					while(inx > fileSizes[index]) {
						inx -= fileSizes[index++];
					}
				}
			}
			return inx;
		}

		@Override
		public int read(byte[] buffer) throws IOException {
			//读取包
			if(mReadOffset < mAvalable) {
				int rd;
				if(mFileInputStream == null) {
					if(mCurFile == mStartIndex) {//开始读取新文件
						DebugLog.error("liangma", "读取的文件索引" + mCurFile);
						mFileInputStream = new FileInputStream(filePaths.get(mCurFile));
						// Only the block's first file is entered partway through; files opened
						// later in the loop are read from their start.
						mFileInputStream.skip(mStartOffset); //跳过不属于该区块的数据
					} else {
						//多保护机制，当前文件失败是应该是读包的开始文件
						DebugLog.error("fgtian", "出错了");
						return -2;
					}
				}
				rd = this.mFileInputStream.read(buffer);
				// A read of 0 or less means the current file is used up, so reading moves on to
				// the next file, stopping after mEndIndex.
				while(rd <= 0) {
					//文件读取完毕
					this.mFileInputStream.close();
					mCurFile++;
					if(mCurFile <= mEndIndex) {
						this.mFileInputStream = new FileInputStream(filePaths.get(mCurFile));
						rd = this.mFileInputStream.read(buffer);
					} else {
						return -1;
					}
				}
				// The last read of a block can run past the block's end; the count returned is cut
				// so the caller never takes more than mAvalable bytes. For example, with 8192
				// bytes still due and 10000 read, 8192 is returned.
				if( mReadOffset + rd > mAvalable) {
					rd = mAvalable - mReadOffset;
					mReadOffset = mAvalable;
				} else {
					mReadOffset += rd;
				}
				return rd;
			} else {
				return -1;
			}
		}
		
		@Override
		public void close() throws IOException {
			super.close();
			if(mFileInputStream != null) {
				mFileInputStream.close();
			}
		}

		@Override
		public int read(byte[] buffer, int offset, int length) throws IOException {
			throw new IOException();
		}

		@Override
		public int read() {
			return 0;
		}
		
		@Override
		public int available() {
			// Returns the block's whole length, not the bytes still unread.
			return mAvalable;
		}
	}


	/**
	 * 上传下一块
	 * @throws IOException 
	 */
	private boolean uploadNextBlock() throws IOException {
		boolean ok = false;
		ConfigInfo configInfo=AppConfigManager.getInstance().getConfigInfo();
		// Without config info no request is made and false is returned; onResult and onResultV5
		// report that as error -1.
		if(configInfo==null)
		{
			return ok;
		}
        String serverUrl=configInfo.getBaseUrl();
		
		MultiFileInputStream blockStream = new MultiFileInputStream(uploadedBlocks);
		uploader.setInputStream(blockStream);
		String curTime =  TimeUtil.currentTimeHms();

		// serverPath is whatever the last result returned, and null before the first result of
		// this uploader; the block index and count let the server place each block.
		uploader.upload(context, serverUrl, curTime, MyApplication.appKey,configInfo.getUid(), serverPath, uploadedBlocks, blockCount);
		ok = true;
		return ok;
	}
	
	/**
	 * onUploadError gets -100 when the first block could not be started, -1 for a rejected result
	 * or a later block that could not be sent, and otherwise the upload task's own code.
	 */
	public  interface UploadCallback {
	
		void onUploadComplete(UploadScriptResult result);
		void onUploadError(int command);
		void onUploadV5Complete(UploadScriptResultV5 result);
	}

}
