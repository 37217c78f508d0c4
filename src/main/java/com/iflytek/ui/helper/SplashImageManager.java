/*
 * Keeps the latest splash image query result in memory and persists its raw XML in the private
 * "splash.xml" preferences under "content". The constructor re-parses that cached XML, and
 * updateSplash replaces the result and saves its XML. The query methods filter the image list
 * using each item's time and validity checks. cleanTimeoutImages and the static
 * deleteTimeoutImages remove the files of timed-out items.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.http.SplashDownloader;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResultParser;
import com.iflytek.http.protocol.querysplashimages.SplashImageItem;
import com.iflytek.voicemodel.FileHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 闪屏图片服务类.
 */
public class SplashImageManager {
	
	/**
	 * Null until cached XML parses or updateSplash supplies a result. The three query methods
	 * return null while it is null or empty.
	 */
	private QuerySplashImagesResult splashResult;

	public SplashImageManager(Context context){
		loadSplashCache(context);
	}

	private void loadSplashCache(Context context){
		SharedPreferences sp = context.getSharedPreferences("splash.xml", Context.MODE_PRIVATE);
		String xml = sp.getString("content", null);
		if(xml != null){
			ByteArrayOutputStream os = null;
			try{
				os = new ByteArrayOutputStream();
				
				// String.getBytes uses the platform default charset. The bytes go into an
				// in-memory stream because the parser takes an output stream.
				os.write(xml.getBytes());
				QuerySplashImagesResultParser parse = new QuerySplashImagesResultParser();
				// Any exception here is swallowed by the catch below, leaving splashResult
				// unchanged.
				QuerySplashImagesResult result = (QuerySplashImagesResult)parse.parse(os);
				
				if(result != null){
					// Attaches the cached XML to the parsed result so getXML returns it.
					result.setXML(xml);
					this.splashResult = result;
				}
			}
			catch(Exception e){}
			finally{
				try{
					if(os != null) os.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	public void saveSplashContent(Context context, String xml){
		if(xml != null){
			// A null XML is not saved, so the previous cache stays in place.
			SharedPreferences sp = context.getSharedPreferences("splash.xml", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("content", xml);
			// commit writes synchronously, and its success flag is not checked.
			editor.commit();
		}
	}

	public void updateSplash(Context context, QuerySplashImagesResult result){
		if(result != null){
			this.splashResult = result;
			// Memory is updated even when the result's XML is null; in that case the stored cache
			// keeps the older XML.
			saveSplashContent(context, result.getXML());
		}
	}

	public static final void deleteTimeoutImages(QuerySplashImagesResult result){
		if(result != null){
			List<SplashImageItem> splashs = result.getImageList();
			if(splashs != null){
				int size = splashs.size();
				for(int n = 0; n < size; ++n){
					SplashImageItem item = splashs.get(n);
					if(item != null && item.isTimeout()){
						String filePath = item.getFilePath();
						// Only the local file is removed; the item stays in the result list.
						if(filePath != null) FileHelper.deleteFile(filePath);
					}
				}
			}
		}
	}

	public final void cleanTimeoutImages(){
		deleteTimeoutImages(splashResult);
	}

	public SplashImageList getInTimeImageList(){
		if(splashResult == null || splashResult.isEmpty()){
			return null;
		}
		List<SplashImageItem> images = splashResult.getImageList();
		List<SplashImageItem> list = new ArrayList<SplashImageItem>();
		int size = images.size();
		for(int n = 0; n < size; ++n){
			SplashImageItem item = images.get(n);
			if(item != null && item.isInTime()) list.add(item);
		}
		// An empty selection returns null rather than an empty SplashImageList.
		return list.isEmpty() ? null : new SplashImageList(list);
	}

	public SplashImageList getValidImageList(){
		if(splashResult == null || splashResult.isEmpty()){
			return null;
		}
		List<SplashImageItem> images = splashResult.getImageList();
		List<SplashImageItem> list = new ArrayList<SplashImageItem>();
		int size = images.size();
		for(int n = 0; n < size; ++n){
			SplashImageItem item = images.get(n);
			// Stricter than getInTimeImageList: an item must also pass isValid.
			if(item != null && item.isValid() && item.isInTime()) list.add(item);
		}
		return list.isEmpty() ? null : new SplashImageList(list);
	}

	public List<SplashDownloader.DownloadTask> getInTimeFileItems(){
		if(splashResult == null || splashResult.isEmpty()){
			return null;
		}
		List<SplashDownloader.DownloadTask> list = new ArrayList<SplashDownloader.DownloadTask>();
		List<SplashImageItem> images = splashResult.getImageList();
		int size = images.size();
		for(int n = 0; n < size; ++n){
			SplashImageItem item = images.get(n);
			if(item != null && item.isInTime()){
				list.add(item.toFileItem());
			}
		}
		// Unlike the image-list queries, returns an empty list rather than null when a result
		// exists but no item is in time.
		return list;
	}

	public static final class SplashImageList{
		private List<SplashImageItem> images = null;
		public SplashImageList(List<SplashImageItem> images){
			this.images = images;
		}
		public SplashImageItem getImage(int index){
			// An index at or beyond the size gives null instead of throwing.
			return images != null && index < images.size() ? images.get(index) : null;
		}
		public int size(){
			return images == null ? 0 : images.size();
		}
		public String getFilePath2(int index){
			String path = null;
			try{
				// Any lookup failure, such as a null list or an out-of-range index, yields null.
				path = images.get(index).getFilePath();
			}catch(Exception e){}
			return path;
		}
		public String getLinkUrl(int index){
			String url = null;
			try{
				url = images.get(index).mLinkUrl;
			}catch(Exception e){}
			return url;
		}
	}//end class SplashImageList

}//end class SplashImageManager
