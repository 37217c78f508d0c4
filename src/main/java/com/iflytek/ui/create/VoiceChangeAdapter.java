/*
 * Supplies square Gallery cells for voice-change choices, each with a logo, a title and an
 * underline shown only for the selected position. Logos come either from a drawable resource named
 * by the item or from an HTTP URL loaded through the application's shared ImageCache. For URL
 * logos, getView tags the ImageView with a fresh load id and the URI. When the cache has nothing
 * ready, it records a weak reference under that id. onImageLoaded later matches both the id and
 * the URI before setting the drawable, so a recycled view does not show another item's image.
 */
package com.iflytek.ui.create;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.DimenUtils;
import com.iflytek.utility.ScreenUtil;
import com.iflytek.utility.UrlUtils;
import com.iflytek.voiceshow22.R;
import com.iflytek.utility.ResourceUtil;
import com.iflytek.utility.IdGenerator;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public class VoiceChangeAdapter extends BaseAdapter implements ImageCache.OnImageLoadListener {

	/**
	 * Cell side in pixels: one fifth of the display width, e.g. 1080 / 5 = 216.
	 */
	private int mLength;
	/**
	 * -1 means no position is selected.
	 */
	private int mSelected = -1;
	private List<? extends VoiceChangeDataInterface> mList;
	private Context mContext;
	/**
	 * Title size in pixels, also used to measure the underline width.
	 */
	private int mNameTextSize;
	public static class VoicerNameIndex implements Serializable {
		private static final long serialVersionUID = 1L;
		public int id;
		public int index;
		
		public VoicerNameIndex(int id, int index) {
			this.id = id;
			this.index = index;
		}
	}

	
	
	private static final class ViewHolder {
		public ImageView logoView;
		public ImageView logoCoverView;
		public TextView nameView;
		public ImageView selectLineView;
		public RelativeLayout itemLayout;
	}
	
	/**
	 * Pending URL loads keyed by load id. Weak references let a discarded view be collected, and
	 * onImageLoaded then drops its entry.
	 */
	private final SparseArray<WeakReference<ImageView>> mImageViewsToLoad =
		new SparseArray<WeakReference<ImageView>>();
	private ImageCache mCache;

	/**
	 * The context must be an Activity, because the screen width is read through its window
	 * manager. The adapter also registers itself with the shared cache here.
	 */
	public VoiceChangeAdapter(Context context, List<? extends VoiceChangeDataInterface> objects) {
		mContext = context;
		mList = objects;
		
		int width = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();
		DebugLog.error("tester","屏幕宽度"+width);
		mLength = width / 5;
		mNameTextSize = DimenUtils.dpToPx(12, ScreenUtil.getDisplayContext(mContext));
		
		mCache = MyApplication.getInstance().getImageCache();
		mCache.registerOnImageLoadListener(this);


	}

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * Returns the position itself rather than the data item.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Redraws only when the selection changes; selecting the current position again does nothing.
	 */
	public void setSelectItem(int position, Gallery gallery)
	{
		if(mSelected != position)
		{
			mSelected = position;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if(view == null)
		{
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.voice_change_item, null);
			holder.itemLayout = (RelativeLayout) view.findViewById(R.id.voice_item);
			holder.logoView = (ImageView) view.findViewById(R.id.voice_logo);
			holder.logoCoverView = (ImageView) view.findViewById(R.id.voice_logo_cover);
			holder.nameView = (TextView) view.findViewById(R.id.voice_text);
			holder.selectLineView = (ImageView) view.findViewById(R.id.voice_select_line);
			view.setTag(holder);
		}else
		{
			holder = (ViewHolder) view.getTag();
		}
		
		VoiceChangeDataInterface data = mList.get(position);
		
		int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.voicecahnger_padding);
		holder.itemLayout.setLayoutParams(new Gallery.LayoutParams(mLength, mLength));
		
		if(data.getPicType() == VoiceChangeDataInterface.PIC_TYPE_RESOURCE)
        {
            // Clearing the URI tag stops an earlier pending load from painting over this resource
            // image when the view is recycled.
            holder.logoView.setTag(R.id.ic__uri, null);
            holder.logoView.setImageResource(ResourceUtil.getDrawableId(mContext, data.getPicName()));
        }else if(data.getPicType() == VoiceChangeDataInterface.PIC_TYPE_HTTP)
        {
        	String url = data.getPicName();
        	if(UrlUtils.isHttpUrl(url))
        	{
        		url= FreeFlowHelper.rewriteUrlForFreeFlow(mContext, url);
        		final Uri uri = Uri.parse(url);
        		// Each bind gets a new id, and the URI tag set next is what onImageLoaded compares
        		// against.
        		int id = IdGenerator.getInstance().nextRangeZeroId();
		    	holder.logoView.setTag(R.id.ic__load_id, Integer.valueOf(id));
		    	holder.logoView.setTag(R.id.ic__uri, uri);
		
		    	Drawable d = null;
		    	try {
		    		d = mCache.loadImage(id, uri, mLength, mLength);
				} catch (IOException e1) {
					e1.printStackTrace();
					holder.logoView.setTag(R.id.ic__uri, null);
					holder.logoView.setImageDrawable(null);
				}
		    	// A null drawable without an error means the image is not ready, so the view waits
		    	// under its id. After an IOException the URI tag is cleared, so the equality check
		    	// skips registering.
		    	if (d != null) {
		    		holder.logoView.setImageDrawable(d);
				} else if (uri.equals(holder.logoView.getTag(R.id.ic__uri))) {
					
					mImageViewsToLoad.put(id, new WeakReference<ImageView>(holder.logoView));
				}
		    }
        }
		
		Paint pFont = new Paint();
		pFont.setTextSize(mNameTextSize);
		Rect rect = new Rect();
		// The title is measured at mNameTextSize so the underline below it spans the text width.
		pFont.getTextBounds(data.getTitle(), 0, data.getTitle().length(), rect);
		int width = rect.width();
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.selectLineView.getLayoutParams();
		params.width = width;
		
        // The selected cell drops the logo padding and uses the selected text style with a visible
        // underline. Other cells are padded by voicecahnger_padding.
        if(mSelected == position)
        {
        	holder.logoView.setPadding(0, 0, 0, 0);
        	holder.logoCoverView.setImageResource(R.drawable.transparent_background);
        	holder.nameView.setTextAppearance(mContext, R.style.voice_select_ts);
        	holder.selectLineView.setVisibility(View.VISIBLE);
        }
		else
		{
			holder.logoView.setPadding(padding, padding, padding, padding);
			holder.logoCoverView.setImageResource(R.drawable.transparent_background);
			holder.nameView.setTextAppearance(mContext, R.style.voice_normal_ts);
			holder.selectLineView.setVisibility(View.INVISIBLE);
		}
        	
 	 	holder.logoView.setBackgroundResource(R.drawable.transparent_background);
        holder.nameView.setText(data.getTitle());
	
		return view;
	}
	
	/**
	 * Items report PIC_TYPE_RESOURCE or PIC_TYPE_HTTP from getPicType, which chooses how getView
	 * loads getPicName. Other values leave the logo untouched.
	 */
	public interface VoiceChangeDataInterface {
	    public static final int PIC_TYPE_RESOURCE = 0;
        public static final int PIC_TYPE_HTTP = 1;
        
        public String getTitle();
        public int getId();
        public String getPicName();
        public int getPicType();
        public Bitmap getBitmap();
        public void setBitmap(Bitmap bitmap);
	}

	@Override
	public void onImageLoaded(int id, Uri uri, Drawable d) {
		// An id not in the map was never registered by getView or was already handled, so it is
		// ignored.
		WeakReference<ImageView> viewToLoadRef = mImageViewsToLoad.get(id);
        if (viewToLoadRef == null) {
            return;
        }
        ImageView imageViewToLoad = viewToLoadRef.get();
        if (imageViewToLoad == null) {
            mImageViewsToLoad.remove(id);
            return;
        }

        Object tag = imageViewToLoad.getTag(R.id.ic__uri);
        // The view may have been rebound to another URI since the request. Only a matching URI tag
        // gets the drawable, and the entry is removed either way.
        if (uri.equals(tag)) {
            imageViewToLoad.setImageDrawable(d);
        }

        mImageViewsToLoad.remove(id);
	}

}
